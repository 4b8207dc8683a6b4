/*
 * Hosts the realtime energy-flow screen for one device. It binds the diagram views, reads the
 * device id and parallel role from its arguments, and opens a signed WebSocket whose client draws
 * live values into those views. It also reads and changes device settings through
 * DevicetViewModel. A chosen work mode or peak-shaving value is first stored in pending fields,
 * then a password is asked for and its MD5 hash checked, and only a successful check sends the
 * setting; the pending values become current once the command result reports success.
 * pendingAction decides which submission the password result triggers, and the socket is built on
 * a background thread and closed when the view is destroyed.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.SettingGetModel;
import com.valroto.foxapp.api.request.SettingSetRequest;
import com.valroto.foxapp.JWebSocketClient;
import com.valroto.foxapp.ui.activity.DeviceRealAllActivity;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.InputDialog;
import com.valroto.foxapp.wideget.PeakShavingDialog;
import com.valroto.foxapp.wideget.WorkModelDialog;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import timber.log.Timber;

public class RealtimeDataTestFragment extends BaseFragment {

    @BindView(R.id.iv_genarator)
    AppCompatImageView genaratorImage;

    /**
     * The round dots are moved along their arrows by RealDataSocketClient, and each matching power
     * text shows that branch's value in kW.
     */
    @BindView(R.id.iv_genarator_round)
    IconTextView gen_round;

    @BindView(R.id.iv_genarator_power)
    AppCompatTextView gen_power;

    @BindView(R.id.iv_inv_round)
    IconTextView inv_round;

    @BindView(R.id.iv_inv_power)
    AppCompatTextView inv_power;

    @BindView(R.id.iv_bat_round)
    IconTextView bat_round;

    @BindView(R.id.iv_bat_power)
    AppCompatTextView bat_power;

    @BindView(R.id.iv_pv_round)
    IconTextView pv_round;

    @BindView(R.id.iv_pv_power)
    AppCompatTextView pv_power;

    @BindView(R.id.iv_load_round)
    IconTextView load_round;

    @BindView(R.id.iv_load_power)
    AppCompatTextView load_power;

    @BindView(R.id.iv_grid_round)
    IconTextView grid_round;

    @BindView(R.id.iv_grid_power)
    AppCompatTextView grid_power;

    /**
     * The arrow images supply the position and size that animateFlow uses to build each dot's
     * path.
     */
    @BindView(R.id.iv_inv_arrows)
    ImageView inv_arrow;

    @BindView(R.id.iv_bat_arrows)
    ImageView bat_arrow;

    @BindView(R.id.iv_pv_arrows)
    ImageView pv_arrow;

    @BindView(R.id.iv_load_arrows)
    ImageView load_arrow;

    @BindView(R.id.iv_grid_arrows)
    ImageView grid_arrow;

    @BindView(R.id.iv_genarator_arrows)
    ImageView gen_arrows;

    @BindView(R.id.iv_view)
    AppCompatImageView detail_view;

    @BindView(R.id.iv_ele_meter)
    AppCompatImageView ele_meter_iv;

    @BindView(R.id.tv_ele_meter)
    AppCompatTextView ele_meter_tv;

    @BindView(R.id.iv_ele_meter_round)
    IconTextView ele_meter_round;

    @BindView(R.id.iv_ele_meter_arrows)
    ImageView ele_meter_arrow;

    @BindView(R.id.iv_ele_meter_power)
    AppCompatTextView ele_meter_power;


    @BindView(R.id.view2)
    View mView2;

    @BindView(R.id.cl_model_smart)
    LinearLayoutCompat clModelSmart;

    @BindView(R.id.cl_model_normal)
    LinearLayoutCompat clModelNormal;


    @BindView(R.id.iv_work_model)
    AppCompatImageView ivWorkModel;

    @BindView(R.id.ll_peak_shaving)
    LinearLayoutCompat llPeakShaving;

    @BindView(R.id.iv_charge)
    ImageView ivCharge;

    @BindView(R.id.iv_charge_warn)
    ImageView ivChargeWarn;

    @BindView(R.id.iv_charge_arrows)
    ImageView ivChargeArrows;

    /**
     * Shown together with the generator image only when a data frame reports the second meter as
     * active.
     */
    @BindView(R.id.rl_center_grid)
    RelativeLayout centerGridLayout;


    Unbinder unbinder;

    /**
     * The unbinder is kept so that onDestroyView can release the bindings.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_realtime_battery_test, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * When the app's package name matches the one checked here, that build gets a full-screen
     * status bar and a translucent divider.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity().getPackageName().equals("com.example.partnerbrand")){
            StatusBarUtils.setFullScreen(getActivity(),false);
            mView2.setBackgroundColor(getResources().getColor(R.color._4DFFFFFF));
        }



        viewModel = createViewModel();

        // Fires for both the initial work-mode fetch and the peak-shaving fetch, and the keys
        // present decide what happens. It assumes the result and its values map are non-null; a
        // missing key leaves that part unchanged.
        viewModel.getSettingGetLiveData().observe(getViewLifecycleOwner(), new Observer<BaseResponse<SettingGetModel>>() {
            @Override
            public void onChanged(BaseResponse<SettingGetModel> settingGetModelBaseResponse) {
                if (settingGetModelBaseResponse.getResult().getValues().containsKey("operation_mode__work_mode")){
                    ivWorkModel.setVisibility(View.VISIBLE);
                    workMode = (String) settingGetModelBaseResponse.getResult().getValues().get("operation_mode__work_mode");
                    if (workMode.equals("PeakShaving")){
                        llPeakShaving.setVisibility(View.VISIBLE);
                    }else {
                        llPeakShaving.setVisibility(View.GONE);
                    }
                }
                if (settingGetModelBaseResponse.getResult().getValues().containsKey("peak_shaving_set__import_limit")){
                    importLimit = (String) settingGetModelBaseResponse.getResult().getValues().get("peak_shaving_set__import_limit");
                    thresholdSoc = (String) settingGetModelBaseResponse.getResult().getValues().get("peak_shaving_set__thresholdsoc");
                    // The dialog opens with the current values. Confirming does not apply them; it
                    // records them as pending, sets action 2 and asks for the password.
                    PeakShavingDialog peakShavingDialog = new PeakShavingDialog(getActivity(),importLimit,thresholdSoc);
                    peakShavingDialog.setmCallBack(new PeakShavingDialog.PeakShavingCallBack() {
                        @Override
                        public void onEnsure(String importLimitv, String thresholdSocv) {
                            pendingImportLimit = importLimitv;
                            pendingThresholdSoc = thresholdSocv;
                            pendingAction =2;

                            passwordDialog = new InputDialog(getActivity(),getActivity().getString(R.string.password_c29),"");
                            passwordDialog.setmCallBack(new InputDialog.InputDialogCallBack() {
                                @Override
                                public void onEnsure(String content) {
                                    showWaitingProgress();
                                    viewModel.checkPassword(Md5Util.parseStrToMd5L32(content));

                                }
                            });
                            passwordDialog.show();

                        }
                    });
                    peakShavingDialog.show();
                }
            }
        });

        // A non-zero errno leaves the current values unchanged and shows no toast; pendingAction
        // is kept until the next choice overwrites it.
        viewModel.getCommandResultLiveData().observe(getViewLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                if (baseResponse.getErrno()==0){
                    if (pendingAction==1){
                        workMode = pendingWorkMode;
                        if (workMode.equals("PeakShaving")){
                            llPeakShaving.setVisibility(View.VISIBLE);
                        }else {
                            llPeakShaving.setVisibility(View.GONE);
                        }
                    }
                    if (pendingAction==2){
                        importLimit = pendingImportLimit;
                        thresholdSoc = pendingThresholdSoc;
                    }
                    ToastUtils.show(getActivity().getString(R.string.success_c86));
                }

            }
        });

        // The password dialog is dismissed for any result, including failure, and only errno 0
        // goes on to submit the pending change.
        viewModel.getPasswordResultLiveData().observe(getViewLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                if (passwordDialog != null){
                    passwordDialog.dismiss();
                }
                if (baseResponse == null || baseResponse.getErrno() != 0){
                    return;
                }
                if (pendingAction==1){
                    submitWorkMode();
                }
                if (pendingAction==2){
                    submitPeakShaving();
                }


            }
        });


        // Fetches the current work mode so the settings observer can show the icon and, for
        // PeakShaving, the peak-shaving row.
        showWaitingProgress();
        viewModel.fetchSettingsWithThreeKeys("operation_mode__work_mode", deviceId, "1");

        // The charge panel mode is stored in shared preferences, with normal (false) as the
        // default.
        updateChargeModel(SharePrefUtil.getBoolean(getActivity(),"REAL_MODEL_TYPE",false));
        detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),DeviceRealAllActivity.class);
                intent.putExtra("device_id",deviceId);
                startActivity(intent);
            }
        });

        language = Utils.getLanguage();

        // Parallel index 1 shows the extra meter branch labelled master and 2 labels it slave; any
        // other value, including the default 0, hides the whole branch.
        if (parallelIndex ==1||parallelIndex==2){
            ele_meter_iv.setVisibility(View.VISIBLE);
            ele_meter_tv.setVisibility(View.VISIBLE);
            if (parallelIndex == 1){
                ele_meter_tv.setText(getString(R.string.master));
            }
            if (parallelIndex == 2){
                ele_meter_tv.setText(getString(R.string.slave));
            }
            ele_meter_round.setVisibility(View.VISIBLE);
            ele_meter_arrow.setVisibility(View.VISIBLE);
            ele_meter_power.setVisibility(View.VISIBLE);
        }else {
            ele_meter_iv.setVisibility(View.GONE);
            ele_meter_tv.setVisibility(View.GONE);
            ele_meter_round.setVisibility(View.GONE);
            ele_meter_arrow.setVisibility(View.GONE);
            ele_meter_power.setVisibility(View.GONE);
        }


        // Must come after language is read, because both the signature and the headers use it.
        connectSocketAsync();
        Timber.i("hello " + deviceId + " on activity created");
    }

    String deviceId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // deviceId is read from the arguments here because the field set in newInstance is not
        // kept when the system recreates the fragment.
        deviceId = getArguments().getString("device_id");
        parallelIndex = getArguments().getInt("device_inparallel");

    }

    public static RealtimeDataTestFragment newInstance(String deviceId,int parallelIndex) {
        Bundle args = new Bundle();
        RealtimeDataTestFragment fragment = new RealtimeDataTestFragment();
        fragment.deviceId = deviceId;
        args.putString("device_id", deviceId);
        args.putInt("device_inparallel", parallelIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A system property can override the base URL; the socket path is appended either way.
     */
    private final URI serverUri = URI.create(System.getProperty("foxapp.ws.url", "wss://www.energy-cloud.example:443") + "/c/v0/websocket");
    /**
     * connectWebSocket assigns this on a background thread and disconnectSocket clears it on the
     * main thread; the client checks it before sending.
     */
    JWebSocketClient socket;
    /**
     * Used in both the signature and the request body, so the two always match.
     */
    String flowPath = "/c/v0/device/real/flow";
    String language ="en";
    int parallelIndex=0;

    // The separators are the literal characters backslash-r-backslash-n, not a line break
    private String buildSignature(String token, String timestamp) {
        // The MD5 of path, token, language and timestamp, in that order, is followed by a dot and
        // a random number, so two signatures made for the same timestamp still differ.
        String body = flowPath + "\\r\\n" + token + "\\r\\n" + language + "\\r\\n" + timestamp;
        return Md5Util.parseStrToMd5L32(body) + "." + Math.abs(new Random().nextInt());
    }

    /**
     * Runs off the main thread because connectBlocking waits for the handshake. The token comes
     * from the saved login; if no user is saved, the exception is only printed and no socket
     * opens.
     */
    private void connectSocketAsync() {
        new Thread(() -> {
            try {
                String token = ((LoginModel) SharePrefUtil.getObj(getActivity(), "user")).getToken();
                // The same timestamp string is both signed and sent as a header.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String timezone = TimeZone.getDefault().getID();
                String signature = buildSignature(token, timestamp);

                Map<String, String> headers = new HashMap<>();
                headers.put("signature", signature);
                headers.put("timestamp", timestamp);
                headers.put("version", "v1.3.2");
                headers.put("lang", language);
                headers.put("timezone", timezone);

                connectWebSocket(token, headers);
                // socket is assigned before connecting, so onOpen finds it as fragment.socket.
                socket.connectBlocking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
    private void connectWebSocket(String token, Map<String, String> headers) {
        socket = new RealDataSocketClient(this, serverUri, headers, token);
    }

    private DevicetViewModel viewModel;

    /**
     * The factory passes the application and dialogViewModel into the view model;
     * ViewModelProvider calls it only when no instance is stored for this fragment yet.
     */
    private  DevicetViewModel createViewModel(){
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getActivity().getApplication(),dialogViewModel);
            }
        }).get(DevicetViewModel.class);
    }
    /**
     * A second call does nothing because of the null check.
     */
    public void disconnectSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @OnClick
    public void workModelClick(){
        // The dialog opens with the current mode. Picking the same mode does nothing; a different
        // one becomes pending as action 1 until the password check and the setting command both
        // succeed.
        WorkModelDialog workModelDialog = new WorkModelDialog(getActivity(),workMode);
        workModelDialog.setModelCallBack(new WorkModelDialog.WorkModelCallBack() {
            @Override
            public void onChoose(String workModel) {
                if (!workModel.equals(workMode)){
                    pendingWorkMode = workModel;
                    pendingAction =1;

                    passwordDialog = new InputDialog(getActivity(),getActivity().getString(R.string.password_c29),"");
                    passwordDialog.setmCallBack(new InputDialog.InputDialogCallBack() {
                        @Override
                        public void onEnsure(String content) {
                            showWaitingProgress();
                            viewModel.checkPassword(Md5Util.parseStrToMd5L32(content));

                        }
                    });
                    passwordDialog.show();
                }
            }
        });
        workModelDialog.show();
    }

    @OnClick
    public void smartClick(){
        // The choice is saved first, so onActivityCreated restores it the next time the view is
        // created.
        SharePrefUtil.saveBoolean(getActivity(),"REAL_MODEL_TYPE",true);
        updateChargeModel(true);

    }

    @OnClick
    public void peakShavingClick(){
        showWaitingProgress();
        // Once the peak-shaving group arrives, the settings observer opens its dialog.
        viewModel.fetchSettingsWithThreeKeys("peak_shaving_set", deviceId, "1");

    }

    private String workMode="SelfUse";
    private String pendingWorkMode = "SelfUse";
    private String importLimit = "";
    private String pendingImportLimit = "";

    private String thresholdSoc = "";
    private String pendingThresholdSoc = "";
    /**
     * 1 submits a work-mode change and 2 a peak-shaving change after a successful password check.
     */
    private int pendingAction = 1;
    @OnClick
    public void normalClick(){
        SharePrefUtil.saveBoolean(getActivity(),"REAL_MODEL_TYPE",false);
        updateChargeModel(false);


    }

    @OnClick
    public void chargeWarnClick(){
        ToastUtils.show(getString(R.string.charger_warn));
    }

    /**
     * Highlights the chosen mode's background; the charger image, arrows and warning icon are
     * shown only in smart mode.
     */
    private void updateChargeModel(boolean isSmart){
        if (isSmart){
            clModelSmart.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_bg));
            clModelNormal.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_normal_bg));
            ivCharge.setVisibility(View.VISIBLE);
            ivChargeArrows.setVisibility(View.VISIBLE);
            ivChargeWarn.setVisibility(View.VISIBLE);
        }else {
            clModelSmart.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_normal_bg));
            clModelNormal.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_bg));
            ivCharge.setVisibility(View.GONE);
            ivChargeArrows.setVisibility(View.GONE);
            ivChargeWarn.setVisibility(View.GONE);
        }
    }

    private InputDialog passwordDialog;

    /**
     * Sends the pending values, not the current ones; the current fields change only when the
     * command result reports success.
     */
    private void submitPeakShaving(){
       Map<String, String> settings = new HashMap<>();
        settings.put("peak_shaving_set__import_limit",pendingImportLimit);
        settings.put("peak_shaving_set__thresholdsoc",pendingThresholdSoc);
        SettingSetRequest setRequest = new SettingSetRequest(deviceId,"peak_shaving_set",settings);
        showWaitingProgress();
        viewModel.setSettings(setRequest);
    }

    private void submitWorkMode(){
        Map<String, String> settings = new HashMap<>();
        settings.put("operation_mode__work_mode",pendingWorkMode);
        SettingSetRequest setRequest = new SettingSetRequest(deviceId,"operation_mode__work_mode",settings);
        showWaitingProgress();
        viewModel.setSettings(setRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Closing the socket here stops new frames from arriving for views that are being torn
        // down.
        disconnectSocket();

    }
}
