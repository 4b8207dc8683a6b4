/*
 * Retrofit callback base that handles every result on the main thread after a 500 ms delay,
 * updates the loading and request-count state of an optional DialogViewModel, and routes outcomes:
 * successful bodies to onSuccessful, bodies that report failure to the view model, and HTTP or
 * transport errors to onFail.
 */
package com.valroto.foxapp.api;

import android.os.Handler;
import android.os.Looper;

import com.valroto.foxapp.ui.viewModel.DialogViewModel;
import com.valroto.foxapp.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallbackNext<T> implements Callback<T> {

    private DialogViewModel mDialogViewModel;

    public CallbackNext(DialogViewModel dialogViewModel) {
        this.mDialogViewModel = dialogViewModel;
    }

    public abstract void onSuccessful(Call<T> call, T body);

    /**
     * Empty by default; for a non-200 response t is null, and for a transport failure response is
     * null.
     */
    protected void onFail(Call<T> call, Throwable t, Response<T> response) {
    }

    @Override
    public void onResponse(Call<T> call, final Response<T> response) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // While a request count is being tracked, finishRequest is called; when there is
                // no count, loading is simply switched off.
                if(mDialogViewModel != null && mDialogViewModel.requestCountLiveData.getValue()!=null){
                    mDialogViewModel.finishRequest();
                }
                if (mDialogViewModel != null && mDialogViewModel.requestCountLiveData.getValue() == null)
                    mDialogViewModel.loadingLiveData.setValue(false);

                if (response.code() == 200) {//200响应
                    // The body is cast to BaseResponse, so T must be a BaseResponse type.
                    BaseResponse mBaseResponse = (BaseResponse) response.body();//返回
                    if (mBaseResponse.isSuccess()) {
                        onSuccessful(call, response.body());
                    } else {
                        if (mDialogViewModel != null)
                            mDialogViewModel.responseLiveData.setValue(mBaseResponse);

                    }
                } else {
                    // Non-200 responses reach onFail with no throwable, then the HTTP reason
                    // phrase is shown as a toast.
                    onFail(call, null, response);
                    ToastUtils.show(response.message());
                }
            }
        }, 500);


    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // Loading is switched off and the throwable is posted to errorLiveData before
                // subclasses see the failure.
                if (mDialogViewModel != null) {
                    mDialogViewModel.loadingLiveData.setValue(false);
                    mDialogViewModel.errorLiveData.setValue(t);
                }
                onFail(call, t, null);
            }
        }, 500);
    }
}
