/*
 * Fetches the current user's info and a list of strings, and sends a join request. Each of the
 * three action methods enqueues one Retrofit call on the ApiManager singleton's getApiToken()
 * client. In CallbackNext's onSuccessful hook, it stores the whole BaseResponse in its own
 * MutableLiveData. Results never come back as return values; they arrive later, only through the
 * getters, and each new response replaces the previous one.
 */
package com.valroto.foxapp.ui.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valroto.foxapp.api.ApiManager;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.CallbackNext;
import com.valroto.foxapp.api.model.OrgansJoinModel;
import com.valroto.foxapp.api.model.UserInfoModel;

import java.util.List;

import retrofit2.Call;

public class OrgansViewModel extends AndroidViewModel {


    /**
     * Passed unchanged into every CallbackNext, so all three requests report through the same
     * DialogViewModel; this class never reads it otherwise.
     */
    private DialogViewModel dialog;
    /**
     * Each MutableLiveData starts with no value, so getValue() returns null until its request has
     * succeeded once.
     */
    private MutableLiveData<BaseResponse> joinResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<UserInfoModel>> userInfo = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<List<String>>> organsList = new MutableLiveData<>();
    /**
     * The extra DialogViewModel argument means the default AndroidViewModel factory, which looks
     * only for an Application constructor, cannot build this class; a factory must pass both
     * arguments.
     */
    public OrgansViewModel(@NonNull Application application, DialogViewModel dialog) {
        super(application);
        this.dialog = dialog;

    }


    //加入
    public LiveData<BaseResponse> getJoinResult() {
        // Returned as read-only LiveData, unlike the other two getters, so callers can observe the
        // join outcome but cannot set it.
        return joinResult;
    }

    public MutableLiveData<BaseResponse<List<String>>> getOrgansList() {
        return organsList;
    }

    /**
     * Uses the same userInfo() endpoint as UserViewModel.loadUserInfo, but keeps its own LiveData,
     * so loading in one view model does not update the other.
     */
    public void loadUserInfo() {
        ApiManager.getInstance().getApiToken().userInfo().enqueue(new CallbackNext<BaseResponse<UserInfoModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<UserInfoModel>> call, BaseResponse<UserInfoModel> response) {
                // setValue notifies active observers at once and must run on the main thread,
                // which is where Retrofit's Android callbacks are delivered.
                userInfo.setValue(response);
            }
        });
    }

    public MutableLiveData<BaseResponse<UserInfoModel>> getUserInfo() {
        return userInfo;
    }

    public void joinOrgans( OrgansJoinModel f){
        // The OrgansJoinModel is sent as given; the reply carries no typed payload, only the
        // BaseResponse envelope.
        ApiManager.getInstance().getApiToken().organsJoin(f).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                joinResult.setValue(response);
            }
        });
    }

    public void loadOrgansList(){
        ApiManager.getInstance().getApiToken().organsList().enqueue(new CallbackNext<BaseResponse<List<String>>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<String>>> call, BaseResponse<List<String>> response) {
                organsList.setValue(response);
            }
        });
    }

}
