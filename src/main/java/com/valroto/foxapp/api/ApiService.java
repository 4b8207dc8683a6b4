package com.valroto.foxapp.api;

import com.valroto.foxapp.api.model.BatteryInfoModel;
import com.valroto.foxapp.api.model.BatterySocGetModel;
import com.valroto.foxapp.api.model.BatteryTimeGetModel;
import com.valroto.foxapp.api.model.BluetoothDataModel;
import com.valroto.foxapp.api.model.CodeModel;
import com.valroto.foxapp.api.model.CountriesModel;
import com.valroto.foxapp.api.model.DeviceAddressBookModel;
import com.valroto.foxapp.api.model.DeviceListModel;
import com.valroto.foxapp.api.model.DeviceVariablesModel;
import com.valroto.foxapp.api.model.ErrorMessageModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.ModuleVersionModel;
import com.valroto.foxapp.api.model.NoticeModel;
import com.valroto.foxapp.api.model.OrgansJoinModel;
import com.valroto.foxapp.api.model.OrgansNewModel;
import com.valroto.foxapp.api.model.PdfResultModel;
import com.valroto.foxapp.api.model.PlantAlarmModel;
import com.valroto.foxapp.api.model.PlantCreateModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.api.model.PlantEarningDetailModel;
import com.valroto.foxapp.api.model.PlantEarningModel;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.model.PlantListoryRawModel;
import com.valroto.foxapp.api.model.PlantListoryReportModel;
import com.valroto.foxapp.api.model.PlantStatusModel;
import com.valroto.foxapp.api.model.PlantStatusSingle;
import com.valroto.foxapp.api.model.PricelistModel;
import com.valroto.foxapp.api.model.SetUiModel;
import com.valroto.foxapp.api.model.SettingGetModel;
import com.valroto.foxapp.api.model.SnModel;
import com.valroto.foxapp.api.model.TimezonesModel;
import com.valroto.foxapp.api.model.UserAgents;
import com.valroto.foxapp.api.model.UserInfoModel;
import com.valroto.foxapp.api.model.VersionCheckModel;
import com.valroto.foxapp.api.request.BatterySocSetRequest;
import com.valroto.foxapp.api.request.BatteryTimeRequest;
import com.valroto.foxapp.api.request.BluetoothDataRequest;
import com.valroto.foxapp.api.request.CheckAccountRequest;
import com.valroto.foxapp.api.request.CreatePlantResquest;
import com.valroto.foxapp.api.request.DeviceListRequest;
import com.valroto.foxapp.api.request.DeviceListoryRawResquest;
import com.valroto.foxapp.api.request.DeviceListoryReportResquest;
import com.valroto.foxapp.api.request.DeviceSettingClearRequest;
import com.valroto.foxapp.api.request.MailEditRequest;
import com.valroto.foxapp.api.request.PesswordRequest;
import com.valroto.foxapp.api.request.PlantAlarmResquest;
import com.valroto.foxapp.api.request.PlantDeviceListRequest;
import com.valroto.foxapp.api.request.PlantListResquest;
import com.valroto.foxapp.api.request.PlantListoryRawResquest;
import com.valroto.foxapp.api.request.PlantListoryReportResquest;
import com.valroto.foxapp.api.request.SelfTestRequest;
import com.valroto.foxapp.api.request.SettingSetRequest;
import com.valroto.foxapp.api.request.SignupRequest;
import com.valroto.foxapp.api.request.UserCancelRequest;

import java.util.List;

import k.Call;
import k.y.a_2;
import k.y.c_2;
import k.y.e_2;
import k.y.f_2;
import k.y.i_2;
import k.y.m;
import k.y.r;

public interface ApiService {

    @f_2("c/v0/user/agents")
    Call<BaseResponse<UserAgents>> userAgents();

    @f_2("c/v0/user/access")
    Call<BaseResponse> access();

    @f_2("c/v0/user/info")
    Call<BaseResponse<UserInfoModel>> userInfo();


    @m("c/v0/user/logout")
    Call<BaseResponse> logout();


    @e_2
    @m("c/v0/user/register")
    Call<BaseResponse> register(@c_2("user") String user,
                                @c_2("password") String password,
                                @c_2("email") String email);

    @m("c/v1/user/register")
    Call<BaseResponse> SignUp(@a_2 SignupRequest signupRequest);

    @e_2
    @m("c/v0/user/reset")
    Call<BaseResponse> reset(@c_2("user") String user,
                             @c_2("captcha") String captcha,
                             @c_2("newPassword") String newPassword);

    @e_2
    @m("c/v0/user/sendcaptcha")
    Call<BaseResponse<String>> sendCaptcha(@c_2("user") String user);

    @e_2
    @m("c/v0/user/checkcaptcha")
    Call<BaseResponse> checkCaptcha(@c_2("contact") String contact,
                                    @c_2("captcha") String captcha);


    @e_2
    @m("c/v0/user/login")
    Call<BaseResponse<LoginModel>> login(@c_2("user") String user,
                                         @c_2("password") String password);

    @f_2("c/v1/map/countries")
    Call<BaseResponse<CountriesModel>> countries();

    @f_2("c/v0/map/timezones")
    Call<BaseResponse<TimezonesModel>> timeZones(@r("country") String country);

    @f_2("a/v0/version/check")
    Call<BaseResponse<VersionCheckModel>> getVersion(@i_2("appstore") String appstore);

    @f_2("c/v0/firmware/module/bluetooth/version")
    Call<BaseResponse<ModuleVersionModel>> moduleVersion(@r("sn") String sn,
                                                         @r("type") int type);
    @e_2
    @m("c/v0/device/checksn")
    Call<BaseResponse<List<SnModel>>> checkSn(@c_2("sn") String sn);

    @f_2("basic/v0/notice/all")
    Call<BaseResponse<NoticeModel>> noticeAll(@r("range") String range);


    @f_2("c/v0/organs/list")
    Call<BaseResponse<List<String>>> organsList();

    @f_2("c/v0/organs/info")
    Call<BaseResponse> organsInfo();

    @m("c/v0/organs/register")
    Call<BaseResponse> organsRegister(@a_2 OrgansNewModel organsNew);

    @m("c/v0/organs/join")
    Call<BaseResponse> organsJoin(@a_2 OrgansJoinModel organsJoin);

    @f_2("c/v0/organs/invitation")
    Call<BaseResponse<CodeModel>> getInvitationCode(@r("organType") String organType);

    @m("c/v0/user/check")
    Call<BaseResponse> Next(@a_2 CheckAccountRequest checkPhoneRequest);

    //--------------mailEdit-----------------
    @m("c/v0/user/mail/edit")
    Call<BaseResponse> mailEdit(@a_2 MailEditRequest mailEdit);

    @m("c/v0/user/password/check")
    Call<BaseResponse> passwordCheck(@a_2 PesswordRequest pesswordRequest);

    //delete account
    @m("/c/v0/user/cancel")
    Call<BaseResponse> userCancel(@a_2 UserCancelRequest userCancelRequest);

    @m("c/v0/module/bluetooth/data")
    Call<BaseResponse<BluetoothDataModel>> bluetoothData(@a_2 BluetoothDataRequest bluetoothDataRequest);

    @m("/c/v0/device/self/test")
    Call<BaseResponse<PdfResultModel>> selfTest(@a_2 SelfTestRequest selfTestRequest);


    //station

    @f_2("c/v0/plant/get")
    Call<BaseResponse<CreatePlantResquest>> plantGet(@r("stationID") String stationID);

    @f_2("c/v0/plant/status/single")
    Call<BaseResponse<PlantStatusSingle>> plantStatusSingle(@r("stationID") String stationID);

    @m("c/v1/plant/list")
    Call<BaseResponse<PlantListModel>> plantList(@a_2 PlantListResquest plantListResquest);

    @m("c/v0/plant/history/report")
    Call<BaseResponse<List<PlantListoryReportModel>>> PlantListoryReport(@a_2 PlantListoryReportResquest plantListoryResquest);

    @f_2("c/v0/plant/alarm/today")
    Call<BaseResponse> plantAlarmToday(@r("stationID") String stationID);

    @m("c/v0/plant/alarm/today/detail")
    Call<BaseResponse<PlantAlarmModel>> plantAlarmTodayDetail(@a_2 PlantAlarmResquest plantAlarmResquest);

    @m("c/v0/device/list")
    Call<BaseResponse<DeviceListModel>> deviceList(@a_2 DeviceListRequest deviceListResquest);

    @m("c/v0/plant/create")
    Call<BaseResponse<PlantCreateModel>> plantCreate(@a_2 CreatePlantResquest createPlantResquest);

    @m("c/v0/plant/update")
    Call<BaseResponse<List<PlantCreateModel.DevicesBean>>> plantUpdate(@a_2 CreatePlantResquest createPlantResquest);

    @e_2
    @m("c/v0/plant/delete")
    Call<BaseResponse> plantDelet(@c_2("stationID") String stationID);

    @m("c/v0/plant/device/list")
    Call<BaseResponse<PlantDeviceListModel>> plantDeviceList(@a_2 PlantDeviceListRequest plantDeviceListRequest);

    @m("c/v0/plant/history/raw")
    Call<BaseResponse<List<PlantListoryRawModel>>> PlantListoryRaw(@a_2 PlantListoryRawResquest plantListoryRawResquest);

    @f_2("c/v0/device/variables")
    Call<BaseResponse<DeviceVariablesModel>> DeviceVariables(@r("deviceID") String deviceID);


    @m("c/v0/device/history/report")
    Call<BaseResponse<List<PlantListoryReportModel>>> DeviceListoryReport(@a_2 DeviceListoryReportResquest deviceListoryRawResquest);


    @m("c/v0/device/history/raw")
    Call<BaseResponse<List<PlantListoryRawModel>>> DeviceListoryRaw(@a_2 DeviceListoryRawResquest deviceListoryRawResquest);

    @f_2("c/v0/errors/message")
    Call<BaseResponse<ErrorMessageModel>> getErrorList();

    @f_2("c/v0/device/earnings")
    Call<BaseResponse<PlantEarningDetailModel>> DeviceEarnings(@r("deviceID") String deviceID);

    @f_2("c/v0/device/addressbook")
    Call<BaseResponse<DeviceAddressBookModel>> DeviceAddressBook(@r("deviceID") String deviceID);

    @f_2("c/v0/plant/status/all")
    Call<BaseResponse<PlantStatusModel>> plantStatusAll();

    @f_2("c/v0/plant/earnings/detail")
    Call<BaseResponse<PlantEarningDetailModel>> PlantEarningDetail(@r("stationID") String stationID);

    @f_2("c/v0/device/setting/get")
    Call<BaseResponse<SettingGetModel>> settingGet(@r("key") String key, @r("id") String deviceID);

    @f_2("c/v0/device/setting/get")
    Call<BaseResponse<SettingGetModel>> settingGet(@r("key") String key, @r("id") String deviceID, @r("hasVersionHead") String hasVersionHead);

    @f_2("c/v0/device/setting/ui")
    Call<BaseResponse<SetUiModel>> settingUI(@r("id") String deviceID);

    @f_2("c/v1/device/setting/ui")
    Call<BaseResponse<SetUiModel>> settingNewUI(@r("id") String deviceID);


    @m("c/v0/device/setting/set")
    Call<BaseResponse> settingSet(@a_2 SettingSetRequest request);


    @m("/c/v0/device/setting/clear")
    Call<BaseResponse> settingClear(@a_2 DeviceSettingClearRequest request);


    //BMS
    @f_2("c/v0/device/battery/info")
    Call<BaseResponse<BatteryInfoModel>> BatteryInfo(@r("id") String deviceID);


    @f_2("/c/v0/device/battery/soc/get")
    Call<BaseResponse<BatterySocGetModel>> batterySocGet(@r("sn") String sn);

    @m("/c/v0/device/battery/soc/set")
    Call<BaseResponse> batterySocSet(@a_2 BatterySocSetRequest bluetoothDataRequest);

    @f_2("c/v0/device/battery/time/get")
    Call<BaseResponse<BatteryTimeGetModel>> batteryTimeGet(@r("sn") String sn);

    @m("c/v0/device/battery/time/set")
    Call<BaseResponse> batteryTimeSet(@a_2 BatteryTimeRequest batteryTimeRequest);

    @f_2("c/v0/plant/earnings/all")
    Call<BaseResponse<PlantEarningModel>> plantEarningsAll();

    @f_2("c/v0/plant/earnings/currency")
    Call<BaseResponse<List<String>>> PlantEarningsCurrency();

    @f_2("c/v0/plant/earnings/pricelist")
    Call<BaseResponse<List<PricelistModel>>> PlantEarningsPricelist();

    @m("c/v1/plant/create")
    Call<BaseResponse<PlantCreateModel>> plantCreateV1(@a_2 CreatePlantResquest createPlantResquest);
}
