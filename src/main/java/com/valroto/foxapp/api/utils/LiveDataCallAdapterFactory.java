/*
 * Bridges Retrofit calls to LiveData. get accepts only parameterized LiveData return types and
 * builds an adapter that reports the inner type as the response type, so the converter parses the
 * body straight into it. adapt enqueues the call at once and posts the outcome from the callback
 * thread. Returning null from get lets Retrofit try its other factories for every other return
 * type.
 */
package com.valroto.foxapp.api.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a service method return LiveData&lt;T&gt;: the call is enqueued and its body (null on
 * failure) is posted. Any other return type, such as Call, is left to Retrofit's own adapter.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A raw LiveData without a type argument is declined too, since no body type can be read
        // from it.
        if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // For LiveData<? extends Foo> the upper bound Foo is taken, so a wildcard still yields a
        // concrete body type.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Object> adapt(Call<Object> call) {
                final MutableLiveData<Object> liveData = new MutableLiveData<>();
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A non-2xx response also lands here, and its body() is null, so observers
                        // see null for both HTTP errors and network failures.
                        liveData.postValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        liveData.postValue(null);
                    }
                });
                return liveData;
            }
        };
    }
}
