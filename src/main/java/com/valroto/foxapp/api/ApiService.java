/*
 * Declares the cloud API endpoints as Retrofit methods, each with a path resolved against
 * ApiManager's BASE_URL and returning a Call that the caller enqueues, for example with a
 * CallbackNext. The routes cover accounts, map data, firmware and module checks, organisations,
 * plants, device history and settings, batteries and earnings. Form-encoded methods send @Field
 * pairs; the others send a JSON body written by the service's Gson converter. Headers such as
 * lang, timestamp and signature come from ApiManager's interceptors, not from these declarations.
 */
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Which service instance, with or without a token, runs a call depends only on which
     * ApiManager getter the caller used.
     */
    @GET("c/v0/user/agents")
    Call<BaseResponse<UserAgents>> userAgents();

    /**
     * Raw BaseResponse: there is no type argument, so Gson parses any result into generic maps,
     * lists and numbers.
     */
    @GET("c/v0/user/access")
    Call<BaseResponse> access();

    @GET("c/v0/user/info")
    Call<BaseResponse<UserInfoModel>> userInfo();


    @POST("c/v0/user/logout")
    Call<BaseResponse> logout();


    /**
     * The v0 registration takes three form fields; the v1 route below takes a JSON SignupRequest
     * instead.
     */
    @FormUrlEncoded
    @POST("c/v0/user/register")
    Call<BaseResponse> register(@Field("user") String user,
                                @Field("password") String password,
                                @Field("email") String email);

    /**
     * Gson writes null request fields out of the JSON body by default, so unset SignupRequest
     * values are simply absent.
     */
    @POST("c/v1/user/register")
    Call<BaseResponse> SignUp(@Body SignupRequest signupRequest);

    @FormUrlEncoded
    @POST("c/v0/user/reset")
    Call<BaseResponse> reset(@Field("user") String user,
                             @Field("captcha") String captcha,
                             @Field("newPassword") String newPassword);

    /**
     * The result is a bare string rather than a model.
     */
    @FormUrlEncoded
    @POST("c/v0/user/sendcaptcha")
    Call<BaseResponse<String>> sendCaptcha(@Field("user") String user);

    /**
     * The field name here is contact, while sendCaptcha uses user.
     */
    @FormUrlEncoded
    @POST("c/v0/user/checkcaptcha")
    Call<BaseResponse> checkCaptcha(@Field("contact") String contact,
                                    @Field("captcha") String captcha);


    /**
     * Form post; the password is sent as given, with no hashing in this interface.
     */
    @FormUrlEncoded
    @POST("c/v0/user/login")
    Call<BaseResponse<LoginModel>> login(@Field("user") String user,
                                         @Field("password") String password);

    @GET("c/v1/map/countries")
    Call<BaseResponse<CountriesModel>> countries();

    /**
     * A null country drops the query parameter instead of sending an empty one.
     */
    @GET("c/v0/map/timezones")
    Call<BaseResponse<TimezonesModel>> timeZones(@Query("country") String country);

    /**
     * The appstore header is set per call and goes out alongside the headers the interceptor adds.
     */
    @GET("a/v0/version/check")
    Call<BaseResponse<VersionCheckModel>> getVersion(@Header("appstore") String appstore);

    /**
     * type is a primitive, so it is always sent, even as 0.
     */
    @GET("c/v0/firmware/module/bluetooth/version")
    Call<BaseResponse<ModuleVersionModel>> moduleVersion(@Query("sn") String sn,
                                                         @Query("type") int type);
    /**
     * Returns a list, one SnModel per entry the server reports for the serial number.
     */
    @FormUrlEncoded
    @POST("c/v0/device/checksn")
    Call<BaseResponse<List<SnModel>>> checkSn(@Field("sn") String sn);

    /**
     * range is sent as a free-form string query.
     */
    @GET("basic/v0/notice/all")
    Call<BaseResponse<NoticeModel>> noticeAll(@Query("range") String range);


    @GET("c/v0/organs/list")
    Call<BaseResponse<List<String>>> organsList();

    @GET("c/v0/organs/info")
    Call<BaseResponse> organsInfo();

    @POST("c/v0/organs/register")
    Call<BaseResponse> organsRegister(@Body OrgansNewModel organsNew);

    @POST("c/v0/organs/join")
    Call<BaseResponse> organsJoin(@Body OrgansJoinModel organsJoin);

    /**
     * organType is passed through as a string, not an enum.
     */
    @GET("c/v0/organs/invitation")
    Call<BaseResponse<CodeModel>> getInvitationCode(@Query("organType") String organType);

    /**
     * Posts a CheckAccountRequest despite the parameter name.
     */
    @POST("c/v0/user/check")
    Call<BaseResponse> Next(@Body CheckAccountRequest checkPhoneRequest);

    //--------------mailEdit-----------------
    @POST("c/v0/user/mail/edit")
    Call<BaseResponse> mailEdit(@Body MailEditRequest mailEdit);

    /**
     * The password check takes a JSON body, unlike the form-encoded login.
     */
    @POST("c/v0/user/password/check")
    Call<BaseResponse> passwordCheck(@Body PesswordRequest pesswordRequest);

    //delete account
    @POST("/c/v0/user/cancel")
    Call<BaseResponse> userCancel(@Body UserCancelRequest userCancelRequest);

    /**
     * The Bluetooth data upload returns a BluetoothDataModel.
     */
    @POST("c/v0/module/bluetooth/data")
    Call<BaseResponse<BluetoothDataModel>> bluetoothData(@Body BluetoothDataRequest bluetoothDataRequest);

    /**
     * A leading slash resolves against the host root, which gives the same URL only while
     * BASE_URL's path is just a slash; userCancel, settingClear and the battery SOC routes do the
     * same.
     */
    @POST("/c/v0/device/self/test")
    Call<BaseResponse<PdfResultModel>> selfTest(@Body SelfTestRequest selfTestRequest);


    //station

    @GET("c/v0/plant/get")
    Call<BaseResponse<CreatePlantResquest>> plantGet(@Query("stationID") String stationID);

    /**
     * Status for one station, keyed by stationID.
     */
    @GET("c/v0/plant/status/single")
    Call<BaseResponse<PlantStatusSingle>> plantStatusSingle(@Query("stationID") String stationID);

    /**
     * v1 list taking a JSON request.
     */
    @POST("c/v1/plant/list")
    Call<BaseResponse<PlantListModel>> plantList(@Body PlantListResquest plantListResquest);

    /**
     * Report history returns a list of PlantListoryReportModel; DeviceListoryReport shares this
     * result type.
     */
    @POST("c/v0/plant/history/report")
    Call<BaseResponse<List<PlantListoryReportModel>>> PlantListoryReport(@Body PlantListoryReportResquest plantListoryResquest);

    /**
     * Raw BaseResponse, so the alarm count or content reaches callers untyped.
     */
    @GET("c/v0/plant/alarm/today")
    Call<BaseResponse> plantAlarmToday(@Query("stationID") String stationID);

    /**
     * Detail takes a JSON body, while the summary above takes a query.
     */
    @POST("c/v0/plant/alarm/today/detail")
    Call<BaseResponse<PlantAlarmModel>> plantAlarmTodayDetail(@Body PlantAlarmResquest plantAlarmResquest);

    /**
     * Device list paged or filtered by the request body.
     */
    @POST("c/v0/device/list")
    Call<BaseResponse<DeviceListModel>> deviceList(@Body DeviceListRequest deviceListResquest);

    /**
     * CreatePlantResquest serves as the request body here and in plantUpdate and plantCreateV1,
     * and also as the result of plantGet, so a fetched plant can be edited and sent back.
     */
    @POST("c/v0/plant/create")
    Call<BaseResponse<PlantCreateModel>> plantCreate(@Body CreatePlantResquest createPlantResquest);

    /**
     * The update returns only the DevicesBean list nested inside PlantCreateModel.
     */
    @POST("c/v0/plant/update")
    Call<BaseResponse<List<PlantCreateModel.DevicesBean>>> plantUpdate(@Body CreatePlantResquest createPlantResquest);

    /**
     * Delete is a form post with one stationID field.
     */
    @FormUrlEncoded
    @POST("c/v0/plant/delete")
    Call<BaseResponse> plantDelet(@Field("stationID") String stationID);

    /**
     * Devices belonging to a plant, as a JSON body.
     */
    @POST("c/v0/plant/device/list")
    Call<BaseResponse<PlantDeviceListModel>> plantDeviceList(@Body PlantDeviceListRequest plantDeviceListRequest);

    /**
     * Plant and device raw history both return PlantListoryRawModel lists.
     */
    @POST("c/v0/plant/history/raw")
    Call<BaseResponse<List<PlantListoryRawModel>>> PlantListoryRaw(@Body PlantListoryRawResquest plantListoryRawResquest);

    /**
     * Device variables keyed by deviceID.
     */
    @GET("c/v0/device/variables")
    Call<BaseResponse<DeviceVariablesModel>> DeviceVariables(@Query("deviceID") String deviceID);


    /**
     * Device report history reuses the plant report model.
     */
    @POST("c/v0/device/history/report")
    Call<BaseResponse<List<PlantListoryReportModel>>> DeviceListoryReport(@Body DeviceListoryReportResquest deviceListoryRawResquest);


    /**
     * Device raw history, taking a DeviceListoryRawResquest body.
     */
    @POST("c/v0/device/history/raw")
    Call<BaseResponse<List<PlantListoryRawModel>>> DeviceListoryRaw(@Body DeviceListoryRawResquest deviceListoryRawResquest);

    /**
     * Error message table fetched from the server.
     */
    @GET("c/v0/errors/message")
    Call<BaseResponse<ErrorMessageModel>> getErrorList();

    /**
     * Device earnings reuse the plant earnings detail model.
     */
    @GET("c/v0/device/earnings")
    Call<BaseResponse<PlantEarningDetailModel>> DeviceEarnings(@Query("deviceID") String deviceID);

    /**
     * Device address book keyed by deviceID.
     */
    @GET("c/v0/device/addressbook")
    Call<BaseResponse<DeviceAddressBookModel>> DeviceAddressBook(@Query("deviceID") String deviceID);

    /**
     * Status summary across all plants, with no parameters.
     */
    @GET("c/v0/plant/status/all")
    Call<BaseResponse<PlantStatusModel>> plantStatusAll();

    /**
     * Earnings detail for one station.
     */
    @GET("c/v0/plant/earnings/detail")
    Call<BaseResponse<PlantEarningDetailModel>> PlantEarningDetail(@Query("stationID") String stationID);

    /**
     * The device id travels in a query named id, not deviceID.
     */
    @GET("c/v0/device/setting/get")
    Call<BaseResponse<SettingGetModel>> settingGet(@Query("key") String key, @Query("id") String deviceID);

    /**
     * Same path as above with an extra hasVersionHead query; passing null omits it and yields the
     * same request as the two-argument form.
     */
    @GET("c/v0/device/setting/get")
    Call<BaseResponse<SettingGetModel>> settingGet(@Query("key") String key, @Query("id") String deviceID, @Query("hasVersionHead") String hasVersionHead);

    /**
     * v0 and v1 settings UI share the path and result model and differ only in API version.
     */
    @GET("c/v0/device/setting/ui")
    Call<BaseResponse<SetUiModel>> settingUI(@Query("id") String deviceID);

    /**
     * v1 form of the settings UI.
     */
    @GET("c/v1/device/setting/ui")
    Call<BaseResponse<SetUiModel>> settingNewUI(@Query("id") String deviceID);


    /**
     * Writes settings with a SettingSetRequest body; the result is untyped.
     */
    @POST("c/v0/device/setting/set")
    Call<BaseResponse> settingSet(@Body SettingSetRequest request);


    /**
     * Leading slash: resolved from the host root.
     */
    @POST("/c/v0/device/setting/clear")
    Call<BaseResponse> settingClear(@Body DeviceSettingClearRequest request);


    //BMS
    @GET("c/v0/device/battery/info")
    Call<BaseResponse<BatteryInfoModel>> BatteryInfo(@Query("id") String deviceID);


    /**
     * Battery SOC get keyed by serial number, with a leading slash.
     */
    @GET("/c/v0/device/battery/soc/get")
    Call<BaseResponse<BatterySocGetModel>> batterySocGet(@Query("sn") String sn);

    /**
     * SOC set takes a BatterySocSetRequest body.
     */
    @POST("/c/v0/device/battery/soc/set")
    Call<BaseResponse> batterySocSet(@Body BatterySocSetRequest bluetoothDataRequest);

    /**
     * Battery time schedule get, keyed by sn.
     */
    @GET("c/v0/device/battery/time/get")
    Call<BaseResponse<BatteryTimeGetModel>> batteryTimeGet(@Query("sn") String sn);

    /**
     * Time schedule set takes a BatteryTimeRequest body.
     */
    @POST("c/v0/device/battery/time/set")
    Call<BaseResponse> batteryTimeSet(@Body BatteryTimeRequest batteryTimeRequest);

    /**
     * Earnings across all plants.
     */
    @GET("c/v0/plant/earnings/all")
    Call<BaseResponse<PlantEarningModel>> plantEarningsAll();

    /**
     * Currency codes as plain strings.
     */
    @GET("c/v0/plant/earnings/currency")
    Call<BaseResponse<List<String>>> PlantEarningsCurrency();

    /**
     * Price list entries as PricelistModel.
     */
    @GET("c/v0/plant/earnings/pricelist")
    Call<BaseResponse<List<PricelistModel>>> PlantEarningsPricelist();

    /**
     * v1 creation uses the same request and result types as the v0 plantCreate.
     */
    @POST("c/v1/plant/create")
    Call<BaseResponse<PlantCreateModel>> plantCreateV1(@Body CreatePlantResquest createPlantResquest);
}
