/*
 * Gives plant screens one place to start each plant request and observe its outcome. Every load,
 * create, update or delete method enqueues one Retrofit call on the ApiManager singleton's
 * getApiToken() client. In CallbackNext's onSuccessful hook, it stores the full BaseResponse in a
 * MutableLiveData field that a matching getter exposes. The constructor's DialogViewModel goes
 * into every callback and can be read back through getDialog(). Each field keeps only the latest
 * response, and createPlant and createPlantV1 share one field, so observers see whichever of those
 * two finished last.
 */
package com.valroto.foxapp.ui.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valroto.foxapp.api.ApiManager;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.CallbackNext;
import com.valroto.foxapp.api.model.CountriesModel;
import com.valroto.foxapp.api.model.PlantAlarmModel;
import com.valroto.foxapp.api.model.PlantCreateModel;
import com.valroto.foxapp.api.model.PlantEarningDetailModel;
import com.valroto.foxapp.api.model.PlantEarningModel;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.model.PlantListoryRawModel;
import com.valroto.foxapp.api.model.PlantListoryReportModel;
import com.valroto.foxapp.api.model.PlantStatusModel;
import com.valroto.foxapp.api.model.TimezonesModel;
import com.valroto.foxapp.api.model.UserAgents;
import com.valroto.foxapp.api.request.CreatePlantResquest;
import com.valroto.foxapp.api.request.PlantAlarmResquest;
import com.valroto.foxapp.api.request.PlantListResquest;
import com.valroto.foxapp.api.request.PlantListoryRawResquest;
import com.valroto.foxapp.api.request.PlantListoryReportResquest;

import java.util.List;

import retrofit2.Call;

public class PlantViewModel extends AndroidViewModel {

    /**
     * Handed to every callback and returned by getDialog(); this class never reassigns it after
     * construction.
     */
    private DialogViewModel dialog;
    /**
     * Written by both createPlant and createPlantV1, so a value here does not say which of the two
     * requests produced it.
     */
    private MutableLiveData<BaseResponse<PlantCreateModel>> createResult = new MutableLiveData<>();

    /**
     * Replaced whole by each loadPlantList call, whatever PlantListResquest was sent; earlier
     * results are not merged.
     */
    private MutableLiveData<BaseResponse<PlantListModel>> listResult = new MutableLiveData<>();
    /**
     * Holds only the response envelope, because the delete reply is read without a typed payload.
     */
    private MutableLiveData<BaseResponse> deleteResult = new MutableLiveData<>();
    /**
     * Plant detail arrives as CreatePlantResquest, the same type that createPlant, createPlantV1
     * and updatePlant send, so a loaded detail can be edited and passed back to them without
     * conversion.
     */
    private MutableLiveData<BaseResponse<CreatePlantResquest>> detailResult = new MutableLiveData<>();
    /**
     * Filled only by updatePlant; the update reply is a list of DevicesBean rather than a plant
     * model.
     */
    private MutableLiveData<BaseResponse<List<PlantCreateModel.DevicesBean>>> devicesResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<PlantAlarmModel>> alarmResult = new MutableLiveData<>();
    /**
     * loadRaw fills this list and loadReport fills the one below; each call overwrites the
     * previous list.
     */
    private MutableLiveData<BaseResponse<List<PlantListoryRawModel>>> rawResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<List<PlantListoryReportModel>>> reportResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<UserAgents>> userAgentsResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<PlantStatusModel>> statusResult = new MutableLiveData<>();
    /**
     * Kept apart from earningDetailResult, so the summary from loadEarningsAll and the detail from
     * loadEarningDetail can be observed at the same time.
     */
    private MutableLiveData<BaseResponse<PlantEarningModel>> earningResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<TimezonesModel>> timezonesResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<CountriesModel>> countriesResult = new MutableLiveData<>();
    private MutableLiveData<BaseResponse<PlantEarningDetailModel>> earningDetailResult = new MutableLiveData<>();
    /**
     * Filled by loadEarningsCurrency with the strings the server returns.
     */
    private MutableLiveData<BaseResponse<List<String>>> currenciesResult = new MutableLiveData<>();
    /**
     * Needs a factory that supplies both the Application and the DialogViewModel, since the
     * default AndroidViewModel factory only calls an Application-only constructor.
     */
    public PlantViewModel(@NonNull Application application,DialogViewModel dialog) {
        super(application);
        this.dialog = dialog;

    }
    public MutableLiveData<BaseResponse<CreatePlantResquest>> getDetailResult() {
        return detailResult;
    }
    public MutableLiveData<BaseResponse<PlantEarningDetailModel>> getEarningDetailResult() {
        return earningDetailResult;
    }
    public MutableLiveData<BaseResponse<PlantEarningModel>> getEarningResult() {
        return earningResult;
    }
    public MutableLiveData<BaseResponse<List<String>>> getCurrenciesResult() {
        return currenciesResult;
    }
    public MutableLiveData<BaseResponse<PlantListModel>> getListResult() {
        return listResult;
    }
    public MutableLiveData<BaseResponse<List<PlantListoryRawModel>>> getRawResult() {
        return rawResult;
    }
    public MutableLiveData<BaseResponse<List<PlantListoryReportModel>>> getReportResult() {
        return reportResult;
    }
    public MutableLiveData<BaseResponse<PlantStatusModel>> getStatusResult() {
        return statusResult;
    }
    public MutableLiveData<BaseResponse<TimezonesModel>> getTimezonesResult() {
        return timezonesResult;
    }

    public MutableLiveData<BaseResponse<UserAgents>> getUserAgentsResult() {
        return userAgentsResult;
    }



    /**
     * The alarm detail arrives asynchronously in alarmResult; reading getAlarmResult() right after
     * this call still gives the previous value or null.
     */
    public void loadAlarmDetail(PlantAlarmResquest f){
        ApiManager.getInstance().getApiToken().plantAlarmTodayDetail(f).enqueue(new CallbackNext<BaseResponse<PlantAlarmModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantAlarmModel>> call, BaseResponse<PlantAlarmModel> response) {
                alarmResult.setValue(response);
            }
        });
    }

    /**
     * Sends the request to plantCreate(); the outcome goes to createResult, the same field
     * createPlantV1 writes.
     */
    public void createPlant(CreatePlantResquest f){
        ApiManager.getInstance().getApiToken().plantCreate(f).enqueue(new CallbackNext<BaseResponse<PlantCreateModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantCreateModel>> call, BaseResponse<PlantCreateModel> response) {
                createResult.setValue(response);
            }
        });
    }

    /**
     * Differs from createPlant only in calling plantCreateV1(); if both are pending, createResult
     * ends with whichever reply arrives last.
     */
    public void createPlantV1( CreatePlantResquest f){
        ApiManager.getInstance().getApiToken().plantCreateV1(f).enqueue(new CallbackNext<BaseResponse<PlantCreateModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantCreateModel>> call, BaseResponse<PlantCreateModel> response) {
                createResult.setValue(response);
            }
        });
    }

    /**
     * The string argument goes straight to plantDelet(). listResult is not touched here, so a
     * screen must call loadPlantList again to see the list without the deleted entry.
     */
    public void deletePlant(String f){
        ApiManager.getInstance().getApiToken().plantDelet(f).enqueue(new CallbackNext<BaseResponse>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse response) {
                deleteResult.setValue(response);
            }
        });
    }

    /**
     * Takes no request object; every call replaces earningResult with the newest summary.
     */
    public void loadEarningsAll(){
        ApiManager.getInstance().getApiToken().plantEarningsAll().enqueue(new CallbackNext<BaseResponse<PlantEarningModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantEarningModel>> call, BaseResponse<PlantEarningModel> response) {
                earningResult.setValue(response);
            }
        });
    }

    /**
     * Publishes to detailResult. An earlier detail stays there until this reply arrives, so an
     * observer may first see stale data for a previous string.
     */
    public void loadPlantDetail(String f){
        ApiManager.getInstance().getApiToken().plantGet(f).enqueue(new CallbackNext<BaseResponse<CreatePlantResquest>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<CreatePlantResquest>> call, BaseResponse<CreatePlantResquest> response) {
                detailResult.setValue(response);
            }
        });
    }

    /**
     * Reloading with a different PlantListResquest overwrites listResult even if an older request
     * is still pending, so the last reply to arrive wins.
     */
    public void loadPlantList(PlantListResquest f){
        ApiManager.getInstance().getApiToken().plantList(f).enqueue(new CallbackNext<BaseResponse<PlantListModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantListModel>> call, BaseResponse<PlantListModel> response) {
                listResult.setValue(response);
            }
        });
    }

    public void loadStatusAll(){
        ApiManager.getInstance().getApiToken().plantStatusAll().enqueue(new CallbackNext<BaseResponse<PlantStatusModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantStatusModel>> call, BaseResponse<PlantStatusModel> response) {
                statusResult.setValue(response);
            }
        });
    }

    /**
     * The reply is a list of DevicesBean published to devicesResult. detailResult keeps the
     * pre-update values until loadPlantDetail runs again.
     */
    public void updatePlant(CreatePlantResquest f){
        ApiManager.getInstance().getApiToken().plantUpdate(f).enqueue(new CallbackNext<BaseResponse<List<PlantCreateModel.DevicesBean>>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<PlantCreateModel.DevicesBean>>> call, BaseResponse<List<PlantCreateModel.DevicesBean>> response) {
                devicesResult.setValue(response);
            }
        });
    }

    /**
     * The string is forwarded unchanged to timeZones(); each call replaces the previous timezone
     * result.
     */
    public void loadTimezones(String f){
        ApiManager.getInstance().getApiToken().timeZones(f).enqueue(new CallbackNext<BaseResponse<TimezonesModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<TimezonesModel>> call, BaseResponse<TimezonesModel> response) {
                timezonesResult.setValue(response);
            }
        });
    }

    /**
     * Takes no input; the reply goes to userAgentsResult, which only this method writes.
     */
    public void loadUserAgents( ){
        ApiManager.getInstance().getApiToken().userAgents().enqueue(new CallbackNext<BaseResponse<UserAgents>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<UserAgents>> call, BaseResponse<UserAgents> response) {
                userAgentsResult.setValue(response);
            }
        });
    }

    //电站收益详情化
    public void loadEarningDetail(String f){
        // Writes earningDetailResult, leaving the summary in earningResult as it was.
        ApiManager.getInstance().getApiToken().PlantEarningDetail(f).enqueue(new CallbackNext<BaseResponse<PlantEarningDetailModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantEarningDetailModel>> call, BaseResponse<PlantEarningDetailModel> response) {
                earningDetailResult.setValue(response);
            }
        });
    }

    public void loadEarningsCurrency( ){
        ApiManager.getInstance().getApiToken().PlantEarningsCurrency().enqueue(new CallbackNext<BaseResponse<List<String>>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<String>>> call, BaseResponse<List<String>> response) {
                currenciesResult.setValue(response);
            }
        });
    }
    public void loadReport(PlantListoryReportResquest f){
        // Report rows go to reportResult, separate from the raw rows loadRaw stores, so both
        // histories can be held at once.
        ApiManager.getInstance().getApiToken().PlantListoryReport(f).enqueue(new CallbackNext<BaseResponse<List<PlantListoryReportModel>>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<PlantListoryReportModel>>> call, BaseResponse<List<PlantListoryReportModel>> response) {
                reportResult.setValue(response);
            }
        });
    }
    public void loadRaw(PlantListoryRawResquest f){
        // Raw history rows replace the whole rawResult list on every successful call.
        ApiManager.getInstance().getApiToken().PlantListoryRaw(f).enqueue(new CallbackNext<BaseResponse<List<PlantListoryRawModel>>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<PlantListoryRawModel>>> call, BaseResponse<List<PlantListoryRawModel>> response) {
                rawResult.setValue(response);
            }
        });
    }

    public void loadCountries( String f){
        // Uses the getApiToken() client, whereas UserViewModel.loadCountries uses getApi(). Each
        // class stores the reply in its own countriesResult, so the two view models never share
        // country data.
        ApiManager.getInstance().getApiToken().countries().enqueue(new CallbackNext<BaseResponse<CountriesModel>>(dialog) {
            @Override
            public void onSuccessful(Call<BaseResponse<CountriesModel>> call, BaseResponse<CountriesModel> response) {
                countriesResult.setValue(response);
            }
        });
    }
    public MutableLiveData<BaseResponse<CountriesModel>> getCountriesResult() {
        return countriesResult;
    }


    public MutableLiveData<BaseResponse> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<BaseResponse<List<PlantCreateModel.DevicesBean>>> getDevicesResult() {
        return devicesResult;
    }

    /**
     * Lets a screen observe the same DialogViewModel instance that every callback in this class
     * receives.
     */
    public DialogViewModel getDialog() {
        return dialog;
    }

    public MutableLiveData<BaseResponse<PlantAlarmModel>> getAlarmResult() {
        return alarmResult;
    }
    public MutableLiveData<BaseResponse<PlantCreateModel>> getCreateResult() {
        return createResult;
    }
}
