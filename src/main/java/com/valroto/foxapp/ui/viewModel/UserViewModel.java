/*
 * Runs the account and app-setup requests. Each method enqueues one Retrofit call through the
 * ApiManager singleton, on either getApi() or getApiToken(), and in CallbackNext's onSuccessful
 * hook stores the BaseResponse in a MutableLiveData that a getter exposes. Two methods also change
 * state outside this class: login2 stores the returned token in ApiManager, and loadErrorList
 * copies the server's message table into CommonBuffer. Five account actions share commonResult, so
 * their outcomes arrive through one stream.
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
import com.valroto.foxapp.api.CommonBuffer;
import com.valroto.foxapp.api.model.CodeModel;
import com.valroto.foxapp.api.model.CountriesModel;
import com.valroto.foxapp.api.model.ErrorMessageModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.NoticeModel;
import com.valroto.foxapp.api.model.UserInfoModel;
import com.valroto.foxapp.api.model.VersionCheckModel;
import com.valroto.foxapp.api.request.CheckAccountRequest;
import com.valroto.foxapp.api.request.MailEditRequest;
import com.valroto.foxapp.api.request.SignupRequest;
import com.valroto.foxapp.api.request.UserCancelRequest;

import retrofit2.Call;

public class UserViewModel extends AndroidViewModel {
    private DialogViewModel dialog;
    /**
     * Shared by logout2, resetPassword, cancelUser, checkAccount and signUp. An observer cannot
     * tell which request produced a value, so a screen should have only one of these pending and
     * know which one it sent.
     */
    private MutableLiveData<BaseResponse> commonResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<String>> captchaResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<LoginModel>> loginResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<CodeModel>> invitationCodeResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<ErrorMessageModel>> errorListResult = new MutableLiveData<>();
    /**
     * Like every field here, it starts empty, so getValue() is null until the first successful
     * reply.
     */
    private MutableLiveData<BaseResponse<VersionCheckModel>> versionResult = new MutableLiveData<>();//版本升级
    private MutableLiveData<BaseResponse<CountriesModel>> countriesResult = new MutableLiveData<>();//国家列表
    private MutableLiveData<BaseResponse<UserInfoModel>> userInfoResult = new MutableLiveData<>();//用户信息
    /**
     * Kept separate from commonResult, so a mail change never looks like a logout or signup
     * outcome to an observer.
     */
    private MutableLiveData<BaseResponse> mailEditResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<NoticeModel>> noticeResult = new MutableLiveData<>();

    /**
     * Needs a factory that passes both arguments, because the default AndroidViewModel factory
     * only calls an Application-only constructor.
     */
    public UserViewModel(@NonNull Application application, DialogViewModel dialog) {
        super(application);
        this.dialog = dialog;
    }




    /**
     * Sends the credentials through getApi(), the client used before any token exists. On success
     * it publishes the response, then passes the token from getResult() to ApiManager.setTOKEN. It
     * relies on getResult() being non-null whenever onSuccessful runs.
     */
    public void login2(String user, String password) {
        ApiManager.getInstance().getApi().login(user, password).enqueue(new CallbackNext<BaseResponse<LoginModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<LoginModel>> call, BaseResponse<LoginModel> response) {
                // setValue notifies active observers immediately, so a loginResult observer runs
                // before the next line has stored the token.
                loginResult.setValue(response);
                ApiManager.getInstance().setTOKEN(response.getResult().getToken());
            }
        });
    }
    public void logout2() {
        ApiManager.getInstance().getApiToken().logout().enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                commonResult.setValue(response);
            }
        });
    }

    /**
     * Wraps the address in a MailEditRequest body before sending it on the getApiToken() client.
     */
    public void editMail(String mail) {
        MailEditRequest mailEditRequest=new MailEditRequest();
        mailEditRequest.setEmail(mail);
        ApiManager.getInstance().getApiToken().mailEdit(mailEditRequest).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                mailEditResult.setValue(response);
            }
        });
    }

    /**
     * The user string is forwarded to noticeAll() on the getApi() client; the reply replaces
     * noticeResult.
     */
    public void loadNotice(String user) {
        ApiManager.getInstance().getApi().noticeAll(user).enqueue(new CallbackNext<BaseResponse<NoticeModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<NoticeModel>> call, BaseResponse<NoticeModel> response) {
                noticeResult.setValue(response);
            }
        });
    }



    public void resetPassword(String user, String pwd ,String captcha) {
        // Passes the captcha second and the password third, the reverse of this method's own
        // parameter order.
        ApiManager.getInstance().getApi().reset(user,captcha,pwd).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                commonResult.setValue(response);
            }
        });
    }



    public void sendCaptcha2(String authKey) {
        // The authKey is forwarded unchanged; the reply payload is a plain String stored in
        // captchaResult.
        ApiManager.getInstance().getApi().sendCaptcha(authKey).enqueue(new CallbackNext<BaseResponse<String>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<String>> call, BaseResponse<String> response) {
                captchaResult.setValue(response);
            }
        });
    }

    //用户注销
    public void cancelUser(  UserCancelRequest userCancelRequest){
        // Reports through commonResult, like logout2, so an observer of that stream must know
        // which of the two it started.
        ApiManager.getInstance().getApiToken().userCancel(userCancelRequest).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                commonResult.setValue(response);
            }
        });
    }

    public void loadInvitationCode(String a){
        // The string argument goes unchanged to getInvitationCode(); each call overwrites
        // invitationCodeResult.
        ApiManager.getInstance().getApiToken().getInvitationCode(a).enqueue(new CallbackNext<BaseResponse<CodeModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<CodeModel>> call, BaseResponse<CodeModel> response) {
                invitationCodeResult.setValue(response);
            }
        });
    }
    public void checkAccount(CheckAccountRequest editPwdRequest){
        // Sends the CheckAccountRequest through the endpoint method Next() and reports through the
        // shared commonResult.
        ApiManager.getInstance().getApi().Next(editPwdRequest).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                commonResult.setValue(response);
            }
        });
    }
    public void signUp(SignupRequest editPwdRequest){
        // The SignupRequest goes to SignUp() on the getApi() client; the outcome lands in
        // commonResult, not in loginResult.
        ApiManager.getInstance().getApi().SignUp(editPwdRequest).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                commonResult.setValue(response);
            }
        });
    }
    //检测版本
    public void checkVersion(String platform, String versionNum, String clientName){
        ApiManager.getInstance().getApi().getVersion(clientName).enqueue(new CallbackNext<BaseResponse<VersionCheckModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<VersionCheckModel>> call, BaseResponse<VersionCheckModel> response) {
                versionResult.setValue(response);
            }
            // Calls only the parent's failure handling. versionResult is private to this class, so
            // a failed check leaves its previous value in place.
            @Override
            public void onFailure(Call<BaseResponse<VersionCheckModel>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
    //国家列表
    public void loadCountries(){
        // Goes through getApi(), so it works without a token; the reply goes to this class's own
        // countriesResult.
        ApiManager.getInstance().getApi().countries().enqueue(new CallbackNext<BaseResponse<CountriesModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<CountriesModel>> call, BaseResponse<CountriesModel> response) {
                countriesResult.setValue(response);
            }
        });
    }
    public MutableLiveData<BaseResponse<String>> getCaptchaResult() {
        return captchaResult;
    }
    public MutableLiveData<BaseResponse<CountriesModel>> getCountriesResult() {
        return countriesResult;
    }


    public void loadErrorList() {
        // Assumes the result and its langs array are non-null; if either is null, an exception is
        // thrown before CommonBuffer is updated.
        ApiManager.getInstance().getApi().getErrorList().enqueue(new CallbackNext<BaseResponse<ErrorMessageModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<ErrorMessageModel>> call, BaseResponse<ErrorMessageModel> response) {
                errorListResult.setValue(response);
                String[] langs = response.getResult().getLangs();
                // The printing in this callback only writes to standard output and changes no
                // state.
                System.out.println(response.toString());
                for (int i = 0; i < langs.length; i++) {

                    System.out.println(langs[i] + "数组");
                }
                System.out.println(response.getResult().getMessages());
                // getValue() returns the response stored at the top of this callback, because
                // setValue updates the value synchronously.
                System.out.println("默认"+errorListResult.getValue().getResult().getDef());
                // Runs last, so if anything above throws, CommonBuffer keeps its earlier messages.
                CommonBuffer.setErrBuff(response.getResult().getMessages());
            }
        });
    }

    public MutableLiveData<BaseResponse<CodeModel>> getInvitationCodeResult() {
        return invitationCodeResult;
    }

    /**
     * This getter and getCommonResult return read-only LiveData, while the other getters hand out
     * the mutable object.
     */
    public LiveData<BaseResponse<LoginModel>> getLoginResult() {
        return loginResult;
    }
    public LiveData<BaseResponse> getCommonResult() {
        return commonResult;
    }
    //用户信息
    public void loadUserInfo() {
        // Same userInfo() endpoint as OrgansViewModel.loadUserInfo, but the result goes only to
        // this class's userInfoResult.
        ApiManager.getInstance().getApiToken().userInfo().enqueue(new CallbackNext<BaseResponse<UserInfoModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<UserInfoModel>> call, BaseResponse<UserInfoModel> response) {
                userInfoResult.setValue(response);
            }
        });
    }

    public MutableLiveData<BaseResponse<UserInfoModel>> getUserInfoResult() {
        return userInfoResult;
    }
    public MutableLiveData<BaseResponse> getMailEditResult() {
        return mailEditResult;
    }
    public MutableLiveData<BaseResponse<ErrorMessageModel>> getErrorListResult() {
        return errorListResult;
    }

    public MutableLiveData<BaseResponse<NoticeModel>> getNoticeResult() {
        return noticeResult;
    }

    public MutableLiveData<BaseResponse<VersionCheckModel>> getVersionResult() {
        return versionResult;
    }



}
