/*
 * Issues the device screens' network requests and publishes each response through its own
 * LiveData. Every request method builds a Retrofit call from ApiManager and enqueues it with a
 * CallbackNext that receives the shared DialogViewModel. In onSuccessful it stores the whole
 * BaseResponse in the matching LiveData with setValue, so a screen calls a fetch or set method and
 * observes the matching getter. Several write methods share commandResultLiveData, and both
 * settings reads share settingGetLiveData, so an observer sees whichever of those responses
 * arrived last. Only sendBluetoothData writes to DialogViewModel's loading state itself.
 */
package com.valroto.foxapp.ui.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.valroto.foxapp.api.ApiManager;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.CallbackNext;
import com.valroto.foxapp.api.model.BatteryInfoModel;
import com.valroto.foxapp.api.model.BatterySocGetModel;
import com.valroto.foxapp.api.model.BatteryTimeGetModel;
import com.valroto.foxapp.api.model.BluetoothDataModel;
import com.valroto.foxapp.api.model.DeviceAddressBookModel;
import com.valroto.foxapp.api.model.DeviceVariablesModel;
import com.valroto.foxapp.api.model.ModuleVersionModel;
import com.valroto.foxapp.api.model.PdfResultModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.api.model.PlantEarningDetailModel;
import com.valroto.foxapp.api.model.PlantListoryRawModel;
import com.valroto.foxapp.api.model.PlantListoryReportModel;
import com.valroto.foxapp.api.model.SetUiModel;
import com.valroto.foxapp.api.model.SettingGetModel;
import com.valroto.foxapp.api.request.BatterySocSetRequest;
import com.valroto.foxapp.api.request.BatteryTimeRequest;
import com.valroto.foxapp.api.request.BluetoothDataRequest;
import com.valroto.foxapp.api.request.DeviceListoryRawResquest;
import com.valroto.foxapp.api.request.DeviceListoryReportResquest;
import com.valroto.foxapp.api.request.DeviceSettingClearRequest;
import com.valroto.foxapp.api.request.PesswordRequest;
import com.valroto.foxapp.api.request.PlantDeviceListRequest;
import com.valroto.foxapp.api.request.SelfTestRequest;
import com.valroto.foxapp.api.request.SettingSetRequest;

import java.util.List;

import retrofit2.Call;

public class DevicetViewModel extends AndroidViewModel {
    /**
     * Passed to every CallbackNext created below; supplied by the creating factory and never
     * replaced.
     */
    private DialogViewModel dialogViewModel;
    private MutableLiveData<BaseResponse<BatteryInfoModel>> batteryInfoLiveData;
    /**
     * Observed by VersionInformationFragment after it calls fetchDeviceAddressBook.
     */
    private MutableLiveData<BaseResponse<DeviceAddressBookModel>> addressBookLiveData;
    private MutableLiveData<BaseResponse<DeviceVariablesModel>> variablesLiveData;
    private MutableLiveData<BaseResponse<List<PlantListoryRawModel>>> rawListLiveData;
    private MutableLiveData<BaseResponse<List<PlantListoryReportModel>>> reportListLiveData;
    private MutableLiveData<BaseResponse<SetUiModel>> setUiLiveData;
    /**
     * Declared as MutableLiveData but constructed as a MediatorLiveData; it is written only
     * through setValue in fetchDeviceList.
     */
    private MutableLiveData<BaseResponse<PlantDeviceListModel>> deviceListLiveData;
    private MutableLiveData<BaseResponse<SettingGetModel>> settingGetLiveData;
    private MutableLiveData<BaseResponse<PlantEarningDetailModel>> earningsLiveData;
    private MutableLiveData<BaseResponse<BatterySocGetModel>> batterySocLiveData;
    private MutableLiveData<BaseResponse<BatteryTimeGetModel>> batteryTimeLiveData;
    private MutableLiveData<BaseResponse<ModuleVersionModel>> moduleVersionLiveData;
    private MutableLiveData<BaseResponse<PdfResultModel>> selfTestLiveData;

    //write data
    private MutableLiveData<BaseResponse> commandResultLiveData;
    /**
     * Written only by checkPassword.
     */
    private MutableLiveData<BaseResponse> passwordResultLiveData;
    /**
     * Written only by clearSettings, kept apart from commandResultLiveData.
     */
    private MutableLiveData<BaseResponse> clearResultLiveData;
    //bluetooth
    private MutableLiveData<BaseResponse<BluetoothDataModel>> bluetoothLiveData;

    public DevicetViewModel(@NonNull Application application, DialogViewModel dialogViewModel) {
        super(application);
        this.dialogViewModel = dialogViewModel;
        MediatorLiveData<BaseResponse<PlantDeviceListModel>> liveData = new MediatorLiveData<>();
        // Every LiveData starts with no value, so observers are not called until the first
        // response is set.
        deviceListLiveData = new MediatorLiveData<>();

        rawListLiveData = new MutableLiveData<>();
        reportListLiveData = new MutableLiveData<>();
        addressBookLiveData = new MutableLiveData<>();
        variablesLiveData = new MutableLiveData<>();
        earningsLiveData = new MutableLiveData<>();
        batteryInfoLiveData = new MutableLiveData<>();
        setUiLiveData = new MutableLiveData<>();
        settingGetLiveData = new MutableLiveData<>();
        commandResultLiveData = new MutableLiveData<>();
        batteryTimeLiveData = new MutableLiveData<>();
        batterySocLiveData = new MutableLiveData<>();
        selfTestLiveData = new MutableLiveData<>();
        clearResultLiveData = new MutableLiveData<>();
        passwordResultLiveData = new MutableLiveData<>();
        bluetoothLiveData = new MutableLiveData<>();
        moduleVersionLiveData = new MutableLiveData<>();


    }

    /**
     * Getters return the mutable instances themselves, so callers can also set values on them.
     */
    public MutableLiveData<BaseResponse<BatteryInfoModel>> getBatteryInfoLiveData() {
        return batteryInfoLiveData;
    }

    public MutableLiveData<BaseResponse<DeviceAddressBookModel>> getAddressBookLiveData() {
        return addressBookLiveData;
    }

    public MutableLiveData<BaseResponse<DeviceVariablesModel>> getVariablesLiveData() {
        return variablesLiveData;
    }

    public MutableLiveData<BaseResponse<PlantDeviceListModel>> getDeviceListLiveData() {
        return deviceListLiveData;
    }

    public MutableLiveData<BaseResponse<PlantEarningDetailModel>> getEarningsLiveData() {
        return earningsLiveData;
    }

    public MutableLiveData<BaseResponse<List<PlantListoryRawModel>>> getRawListLiveData() {
        return rawListLiveData;
    }

    public MutableLiveData<BaseResponse<List<PlantListoryReportModel>>> getReportListLiveData() {
        return reportListLiveData;
    }

    public MutableLiveData<BaseResponse<SetUiModel>> getSetUiLiveData() {
        return setUiLiveData;
    }

    public MutableLiveData<BaseResponse<SettingGetModel>> getSettingGetLiveData() {
        return settingGetLiveData;
    }

    public MutableLiveData<BaseResponse> getCommandResultLiveData() {
        return commandResultLiveData;
    }

    public MutableLiveData<BaseResponse<BatterySocGetModel>> getBatterySocLiveData() {
        return batterySocLiveData;
    }

    public MutableLiveData<BaseResponse<BatteryTimeGetModel>> getBatteryTimeLiveData() {
        return batteryTimeLiveData;
    }

    public MutableLiveData<BaseResponse<BluetoothDataModel>> getBluetoothLiveData() {
        return bluetoothLiveData;
    }

    public MutableLiveData<BaseResponse<ModuleVersionModel>> getModuleVersionLiveData() {
        return moduleVersionLiveData;
    }

    public MutableLiveData<BaseResponse> getPasswordResultLiveData() {
        return passwordResultLiveData;
    }

    public MutableLiveData<BaseResponse<PdfResultModel>> getSelfTestLiveData() {
        return selfTestLiveData;
    }

    public MutableLiveData<BaseResponse> getClearResultLiveData() {
        return clearResultLiveData;
    }

    //=============================request=============================
    /***
     * write data
     * @param request
     */
    public void setBatterySoc(BatterySocSetRequest request) {
        // Only onSuccessful writes the LiveData, so a request that never reaches it leaves the
        // previous value in place. setValue must run on the main thread, so this relies on
        // onSuccessful being called there.
        ApiManager.getInstance().getApiToken().batterySocSet(request).enqueue(new CallbackNext<BaseResponse>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse baseResponse) {
                commandResultLiveData.setValue(baseResponse);
            }
        });
    }

    /***
     * read data
     * @param sn
     */
    public void fetchBatteryTime(String sn) {
        ApiManager.getInstance().getApiToken().batteryTimeGet(sn).enqueue(new CallbackNext<BaseResponse<BatteryTimeGetModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<BatteryTimeGetModel>> call, BaseResponse<BatteryTimeGetModel> baseResponse) {
                batteryTimeLiveData.setValue(baseResponse);
            }
        });
    }

    /***
     * write data
     * @param request
     */
    public void setBatteryTime(BatteryTimeRequest request) {
        // Same result channel as setBatterySoc, so an observer cannot tell these two responses
        // apart by where they land.
        ApiManager.getInstance().getApiToken().batteryTimeSet(request).enqueue(new CallbackNext<BaseResponse>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse baseResponse) {
                commandResultLiveData.setValue(baseResponse);
            }
        });
    }

    /***
     * send bluetooth data; hides the loading state when no result comes back
     * @param request
     */
    public void sendBluetoothData(BluetoothDataRequest request) {
        // Uses getApi() rather than getApiToken(), as do fetchModuleVersion and runSelfTest; every
        // other request here goes through getApiToken().
        ApiManager.getInstance().getApi().bluetoothData(request).enqueue(new CallbackNext<BaseResponse<BluetoothDataModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<BluetoothDataModel>> call, BaseResponse<BluetoothDataModel> baseResponse) {
                // The response is published first, even when its result is null.
                bluetoothLiveData.setValue(baseResponse);

                // Only a null result switches loading off here; with a non-null result this method
                // leaves the loading flag unchanged.
                if(baseResponse.getResult()==null){
                    dialogViewModel.loadingLiveData.setValue(false);
                }
            }
        });
    }

    /**
     * read data
     * @param sn
     * @param type
     */
    public void fetchModuleVersion(String sn, int type) {
        // sn and type are passed straight to the call; the response replaces any earlier value in
        // moduleVersionLiveData.
        ApiManager.getInstance().getApi().moduleVersion(sn, type).enqueue(new CallbackNext<BaseResponse<ModuleVersionModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<ModuleVersionModel>> call, BaseResponse<ModuleVersionModel> baseResponse) {
                moduleVersionLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * verify password
     * @param pwd
     */
    public void checkPassword(String pwd){
        // The password is wrapped in a PesswordRequest, and the response goes only to
        // passwordResultLiveData, never to commandResultLiveData.
        ApiManager.getInstance().getApiToken().passwordCheck(new PesswordRequest(pwd)).enqueue(new CallbackNext<BaseResponse>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse baseResponse) {
                passwordResultLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * run self-test
     * @param request
     */
    public void runSelfTest(SelfTestRequest request){
        // The PdfResultModel response is published unchanged to selfTestLiveData.
        ApiManager.getInstance().getApi().selfTest(request).enqueue(new CallbackNext<BaseResponse<PdfResultModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<PdfResultModel>> call, BaseResponse<PdfResultModel> baseResponse) {
                selfTestLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * write data
     * @param request
     */
    public void clearSettings(DeviceSettingClearRequest request){
        // Uses the same write style as setSettings but reports through clearResultLiveData, so
        // observers of command results are not notified.
        ApiManager.getInstance().getApiToken().settingClear(request).enqueue(new CallbackNext<BaseResponse>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse baseResponse) {
                clearResultLiveData.setValue(baseResponse);
            }
        });
    }

    /***
     * read data
     * @param sns
     * @param hold
     */
    public void fetchSettings(String sns,String hold){
        // Shares settingGetLiveData with fetchSettingsWithThreeKeys; if both are in flight, the
        // observer keeps whichever response finishes last.
        ApiManager.getInstance().getApiToken().settingGet(sns, hold).enqueue(new CallbackNext<BaseResponse<SettingGetModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<SettingGetModel>> call, BaseResponse<SettingGetModel> baseResponse) {
                settingGetLiveData.setValue(baseResponse);
            }
        });
    }
    /***
     * read data
     * @param sns
     */
    public void fetchBatteryInfo(String sns){
        ApiManager.getInstance().getApiToken().BatteryInfo(sns).enqueue(new CallbackNext<BaseResponse<BatteryInfoModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<BatteryInfoModel>> call, BaseResponse<BatteryInfoModel> baseResponse) {
                batteryInfoLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * Same as fetchSettings but calls the settingGet variant with a second key, and publishes to
     * the same LiveData.
     */
    public void fetchSettingsWithThreeKeys(String sns,String hold, String hold2){
        ApiManager.getInstance().getApiToken().settingGet(sns, hold, hold2).enqueue(new CallbackNext<BaseResponse<SettingGetModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<SettingGetModel>> call, BaseResponse<SettingGetModel> baseResponse) {
                settingGetLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * read data
     * @param sn
     */
    public void fetchDeviceAddressBook(String sn){
        // Called from VersionInformationFragment.onActivityCreated with that fragment's device id;
        // the response drives its thirteen-row table.
        ApiManager.getInstance().getApiToken().DeviceAddressBook(sn).enqueue(new CallbackNext<BaseResponse<DeviceAddressBookModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<DeviceAddressBookModel>> call, BaseResponse<DeviceAddressBookModel> baseResponse) {
                // setValue replaces any earlier response and re-notifies active observers even
                // when the content is identical, so a repeated fetch rebuilds the table.
                addressBookLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * read data
     * @param sn
     */
    public void fetchSetUi(String sn){
        ApiManager.getInstance().getApiToken().settingNewUI(sn).enqueue(new CallbackNext<BaseResponse<SetUiModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<SetUiModel>> call, BaseResponse<SetUiModel> baseResponse) {
                setUiLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * read data
     * @param sn
     */
    public void fetchEarnings(String sn){
        ApiManager.getInstance().getApiToken().DeviceEarnings(sn).enqueue(new CallbackNext<BaseResponse<PlantEarningDetailModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<PlantEarningDetailModel>> call, BaseResponse<PlantEarningDetailModel> baseResponse) {
                earningsLiveData.setValue(baseResponse);
            }
        });
    }




    /***
     * write data
     * @param request
     */
    public void setSettings(SettingSetRequest request){
        // Shares commandResultLiveData with setBatterySoc and setBatteryTime.
        ApiManager.getInstance().getApiToken().settingSet(request).enqueue(new CallbackNext<BaseResponse>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse> call, BaseResponse baseResponse) {
                commandResultLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * The request object carries the query; the list-typed result is published whole without
     * filtering.
     */
    public void fetchRawList(DeviceListoryRawResquest request){
        ApiManager.getInstance().getApiToken().DeviceListoryRaw(request).enqueue(new CallbackNext<BaseResponse<List<PlantListoryRawModel>>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<PlantListoryRawModel>>> call, BaseResponse<List<PlantListoryRawModel>> baseResponse) {
                rawListLiveData.setValue(baseResponse);
            }
        });
    }

    public void fetchReportList(DeviceListoryReportResquest request){
        ApiManager.getInstance().getApiToken().DeviceListoryReport(request).enqueue(new CallbackNext<BaseResponse<List<PlantListoryReportModel>>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<List<PlantListoryReportModel>>> call, BaseResponse<List<PlantListoryReportModel>> baseResponse) {
                reportListLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * read data
     * @param sn
     */
    public void fetchVariables(String sn){
        ApiManager.getInstance().getApiToken().DeviceVariables(sn).enqueue(new CallbackNext<BaseResponse<DeviceVariablesModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<DeviceVariablesModel>> call, BaseResponse<DeviceVariablesModel> baseResponse) {
                variablesLiveData.setValue(baseResponse);
            }
        });
    }

    /**
     * Writes the MediatorLiveData field through the setValue it inherits from MutableLiveData.
     */
    public void fetchDeviceList(PlantDeviceListRequest request){
       ApiManager.getInstance().getApiToken().plantDeviceList(request).enqueue(new CallbackNext<BaseResponse<PlantDeviceListModel>>(dialogViewModel) {
           @Override
           public void onSuccessful(Call<BaseResponse<PlantDeviceListModel>> call, BaseResponse<PlantDeviceListModel> baseResponse) {
               deviceListLiveData.setValue(baseResponse);
           }
       });
    }

    /***
     * read data
     * @param sn
     */
    public void fetchBatterySoc(String sn){
        ApiManager.getInstance().getApiToken().batterySocGet(sn).enqueue(new CallbackNext<BaseResponse<BatterySocGetModel>>(dialogViewModel) {
            @Override
            public void onSuccessful(Call<BaseResponse<BatterySocGetModel>> call, BaseResponse<BatterySocGetModel> baseResponse) {
                batterySocLiveData.setValue(baseResponse);
            }
        });
    }
}
