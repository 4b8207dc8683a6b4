/*
 * Holds the loading, response, error and pending-request state that screens share, exposed as
 * public LiveData fields. startRequest sets the pending count, and finishRequest lowers it by one
 * and clears it to null at zero or below. DevicetViewModel passes this object to each CallbackNext
 * and writes loadingLiveData directly.
 */
package com.valroto.foxapp.ui.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valroto.foxapp.api.BaseResponse;

import timber.log.Timber;

public class DialogViewModel extends ViewModel {
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<BaseResponse> responseLiveData = new MutableLiveData<>();
    public MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> requestCountLiveData = new MutableLiveData<>();

    /***
     * 结束一次请求
     */
    public void finishRequest() {
        // 请求计数器
        int requestCount = requestCountLiveData.getValue() - 1;
        // Example: a count of 2 becomes 1; a count of 1 gives 0, and the value becomes null.
        // finishRequest needs a prior startRequest, since unboxing a null count throws a
        // NullPointerException.
        if (requestCount <= 0) {
            requestCountLiveData.setValue(null);
        } else {
            requestCountLiveData.setValue(requestCountLiveData.getValue() - 1);
        }
        Timber.i("------------ del request: " + requestCountLiveData.getValue());
    }

    /***
     * 发起一次新请求
     * @param count  待完成的请求数
     */
    public void startRequest(int count) {
        Timber.i("------------ set request: " + count);
        // Overwrites any count still pending rather than adding to it.
        requestCountLiveData.setValue(count);
    }
}
