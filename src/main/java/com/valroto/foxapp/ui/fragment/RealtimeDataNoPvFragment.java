/*
 * Shows a live power-flow diagram for one device and lets the user change its work mode and
 * peak-shaving limits. Live values come from a RealtimeFlowClient, which is built and connected on
 * a background thread at the end of onActivityCreated and closed in onDestroyView; the client
 * writes straight into the bound view fields. Setting changes go through DevicetViewModel in a
 * fixed chain. A pending value and pendingAction are stored, and a password dialog checks the MD5
 * of the entered password. The password result then sends the matching setting, and only a
 * successful command result copies the pending value into the current one.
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
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.LoginModel;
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
import java.util.Random;

import timber.log.Timber;

public class RealtimeDataNoPvFragment extends BaseFragment  {
    /**
     * Views bound by ButterKnife in onCreateView. RealtimeFlowClient reads these package-private
     * fields directly, so they are usable only between onCreateView and onDestroyView.
     */
    @BindView(R.id.iv_bat_arrows)
    ImageView bat_arrow;
    @BindView(R.id.iv_genarator)
    AppCompatImageView genaratorImage;
    @BindView(R.id.rl_center_grid)
    RelativeLayout centerGridLayout;
    @BindView(R.id.iv_ele_meter_power)
    AppCompatTextView ele_meter_power;
    @BindView(R.id.iv_ele_meter_arrows)
    ImageView ele_meter_arrow;
    @BindView(R.id.iv_ele_meter_round)
    IconTextView ele_meter_round;
    @BindView(R.id.tv_ele_meter)
    AppCompatTextView ele_meter_tv;
    @BindView(R.id.iv_ele_meter)
    AppCompatImageView ele_meter_iv;
    @BindView(R.id.iv_genarator_power)
    AppCompatTextView gen_power;
    @BindView(R.id.iv_genarator_arrows)
    ImageView gen_arrows;
    @BindView(R.id.iv_load_power)
    AppCompatTextView load_power;
    @BindView(R.id.iv_load_arrows)
    ImageView load_arrow;
    @BindView(R.id.iv_grid_power)
    AppCompatTextView grid_power;
    @BindView(R.id.iv_grid_arrows)
    ImageView grid_arrow;
    @BindView(R.id.iv_inv_power)
    AppCompatTextView inv_power;

    @BindView(R.id.iv_view)
    AppCompatImageView detail_view;
    @BindView(R.id.iv_bat_round)
    IconTextView bat_round;
    @BindView(R.id.iv_bat_power)
    AppCompatTextView bat_power;
    @BindView(R.id.iv_inv_round)
    IconTextView inv_round;

    @BindView(R.id.iv_grid_round)
    IconTextView grid_round;
    @BindView(R.id.iv_load_round)
    IconTextView load_round;
    @BindView(R.id.iv_genarator_round)
    IconTextView gen_round;
    @BindView(R.id.iv_inv_arrows)
    ImageView inv_arrow;
    @BindView(R.id.view2)
    View mView2;

    @BindView(R.id.cl_model_normal)
    LinearLayoutCompat clModelNormal;
    @BindView(R.id.ll_peak_shaving)
    LinearLayoutCompat llPeakShaving;
    @BindView(R.id.cl_model_smart)
    LinearLayoutCompat clModelSmart;
    @BindView(R.id.iv_work_model)
    AppCompatImageView ivWorkModel;
    @BindView(R.id.iv_charge)
    AppCompatImageView ivCharge;
    @BindView(R.id.iv_charge_warn)
    ImageView ivChargeWarn;
    @BindView(R.id.iv_charge_arrows)
    ImageView ivChargeArrows;

    /**
     * The system property foxapp.ws.url replaces the default host when it is set; the websocket
     * path is appended in both cases.
     */
    final URI wsUri = URI.create(System.getProperty("foxapp.ws.url", "wss://www.realtime.example:443") + "/c/v0/websocket");
    /**
     * Assigned on the background connect thread and cleared by disconnectWebSocket.
     * RealtimeFlowClient.onOpen checks that it is still set and open before sending its request.
     */
    JWebSocketClient socket;
    String deviceId;
    Unbinder unbinder;
    /**
     * Used both in the signature and as the path of the flow request sent after the socket opens,
     * so both carry the same path.
     */
    String flowPath = "/c/v0/device/real/flow";
    /**
     * Replaced by Utils.getLanguage() in onActivityCreated before connectInBackground runs, so the
     * signature, the lang header and the flow request all use that value.
     */
    String language = "en";
    /**
     * A value of 1 shows the meter views labelled master and 2 shows them labelled slave; any
     * other value hides them. RealtimeFlowClient also uses 1 or 2 to pick the parallel grid power.
     */
    int inParallel = 0;

    private DevicetViewModel viewModel;

    /**
     * Current values, as last read from or confirmed by the device. The pending counterparts hold
     * a change until the password check and the setting command have both succeeded.
     */
    private String workModel = "SelfUse";
    private String pendingWorkModel = "SelfUse";
    private String importLimit = "";
    private String pendingImportLimit = "";
    private String thresholdSoc = "";
    private String pendingThresholdSoc = "";
    /**
     * Selects which pending change the password and command results apply to: 1 for the work mode,
     * 2 for the peak-shaving settings.
     */
    private int pendingAction = 1;
    /**
     * The password dialog last shown, kept so that the password result can dismiss it.
     */
    private InputDialog inputDialog;

    // MD5 over path, token, language and timestamp, followed by a random suffix
    private String buildSignature(String token, String timestamp) {
        // The timestamp passed in is the same string later sent in the timestamp header, so the
        // hash and the header share one value. A new random suffix is drawn on every call.
        return Md5Util.parseStrToMd5L32(
                flowPath + "\\r\\n" + token + "\\r\\n" + language + "\\r\\n" + timestamp)
                + "." + Math.abs(new Random().nextInt());
    }

    private DevicetViewModel createViewModel() {
        // A custom factory is needed because DevicetViewModel takes the application and the
        // inherited dialogViewModel in its constructor.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getActivity().getApplication(), dialogViewModel);
            }
        };
        // Scoped to this fragment: ViewModelProvider returns the stored instance if one already
        // exists for this owner, and calls the factory only otherwise.
        return new ViewModelProvider(this, factory).get(DevicetViewModel.class);
    }

    private void connectWebSocket(String token, java.util.Map<String, String> headers) {
        socket = new RealtimeFlowClient(this, wsUri, headers, token);
    }

    /**
     * The arguments carry the id and the parallel mode, so onCreate can restore both when the
     * system recreates the fragment.
     */
    public static RealtimeDataNoPvFragment newInstance(String id, int inParallel) {
        Bundle args = new Bundle();
        RealtimeDataNoPvFragment fragment = new RealtimeDataNoPvFragment();
        fragment.deviceId = id;
        args.putString("device_id", id);
        args.putInt("device_inparallel", inParallel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends both peak-shaving values under the peak_shaving_set group. It is reached only from the
     * password result with pendingAction 2, and its outcome arrives through the command result
     * observer.
     */
    private void sendPeakShavingSettings() {
        java.util.Map<String, String> settings = new HashMap<>();
        settings.put("peak_shaving_set__import_limit", pendingImportLimit);
        settings.put("peak_shaving_set__thresholdsoc", pendingThresholdSoc);
        SettingSetRequest request = new SettingSetRequest(deviceId, "peak_shaving_set", settings);
        showWaitingProgress();
        viewModel.setSettings(request);
    }

    /**
     * Sends the pending work mode. It is reached only from the password result with pendingAction
     * 1, and it is committed in the command result observer.
     */
    private void sendWorkModelSetting() {
        java.util.Map<String, String> settings = new HashMap<>();
        settings.put("operation_mode__work_mode", pendingWorkModel);
        SettingSetRequest request = new SettingSetRequest(deviceId, "operation_mode__work_mode", settings);
        showWaitingProgress();
        viewModel.setSettings(request);
    }

    /**
     * Highlights the chosen charge-model tile by swapping the two backgrounds. Smart mode also
     * shows the charger image, its arrows and the warning icon; normal mode removes them from the
     * layout.
     */
    private void setChargeModel(boolean isSmart) {
        if (isSmart) {
            clModelSmart.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_bg));
            clModelNormal.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_normal_bg));
            ivCharge.setVisibility(View.VISIBLE);
            ivChargeArrows.setVisibility(View.VISIBLE);
            ivChargeWarn.setVisibility(View.VISIBLE);
        } else {
            clModelSmart.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_normal_bg));
            clModelNormal.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_bg));
            ivCharge.setVisibility(View.GONE);
            ivChargeArrows.setVisibility(View.GONE);
            ivChargeWarn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a new thread because connectBlocking waits for the handshake, and network work is
     * not allowed on the main thread.
     */
    private void connectInBackground() {
        new Thread(() -> {
            try {
                // The stored login supplies the token. If loading it or connecting throws, the
                // exception is only printed and no live data arrives.
                LoginModel loginModel = (LoginModel) SharePrefUtil.getObj(getActivity(), "user");
                String token = loginModel.getToken();
                String timestamp = String.valueOf(System.currentTimeMillis());
                String timezone = java.util.TimeZone.getDefault().getID();
                String signature = buildSignature(token, timestamp);

                // Handshake headers. The signature and the timestamp header are built from the
                // same timestamp string.
                java.util.Map<String, String> headers = new HashMap<>();
                headers.put("signature", signature);
                headers.put("timestamp", timestamp);
                headers.put("version", "v1.3.2");
                headers.put("lang", language);
                headers.put("timezone", timezone);

                // The socket field is assigned before connectBlocking, so onOpen can already find
                // it when the handshake completes.
                connectWebSocket(token, headers);
                socket.connectBlocking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Nulling the field also makes a late onOpen of a closed client skip sending its request.
     */
    public void disconnectWebSocket() {
        if (socket != null) {
            socket.close();
        }
        socket = null;
    }

    @OnClick
    public void chargeWarnClick() {
        ToastUtils.show(getString(R.string.charger_warn));
    }

    @OnClick
    public void normalClick() {
        // Persists the choice, so the next onActivityCreated restores normal mode.
        SharePrefUtil.saveBoolean(getActivity(), "REAL_MODEL_TYPE", false);
        setChargeModel(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied only when the app runs under one particular package name: the status bar is made
        // full-screen and mView2 gets a different background colour.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
            mView2.setBackgroundColor(getResources().getColor(R.color._4DFFFFFF));
        }

        // The observers below are tied to the view lifecycle, so they stop delivering once the
        // view is destroyed.
        viewModel = createViewModel();
        // One observer serves two requests: the work-mode fetch at start-up and the
        // peak_shaving_set fetch from peakShavingClick. Each response is recognised by the keys
        // present in its values.
        viewModel.getSettingGetLiveData().observe(getViewLifecycleOwner(), settingGetModelBaseResponse -> {
            if (settingGetModelBaseResponse.getResult().getValues().containsKey("operation_mode__work_mode")) {
                ivWorkModel.setVisibility(View.VISIBLE);
                workModel = settingGetModelBaseResponse.getResult().getValues().get("operation_mode__work_mode");
                // The peak-shaving entry is visible only while the device runs in PeakShaving
                // mode.
                if (workModel.equals("PeakShaving")) {
                    llPeakShaving.setVisibility(View.VISIBLE);
                } else {
                    llPeakShaving.setVisibility(View.GONE);
                }
            }
            // A response that holds peak-shaving values opens the editing dialog prefilled with
            // them. On confirm, the new values become pending and the password dialog starts the
            // change chain.
            if (settingGetModelBaseResponse.getResult().getValues().containsKey("peak_shaving_set__import_limit")) {
                importLimit = settingGetModelBaseResponse.getResult().getValues().get("peak_shaving_set__import_limit");
                thresholdSoc = settingGetModelBaseResponse.getResult().getValues().get("peak_shaving_set__thresholdsoc");
                final PeakShavingDialog peakShavingDialog = new PeakShavingDialog(getActivity(), importLimit, thresholdSoc);
                peakShavingDialog.setmCallBack(new PeakShavingDialog.PeakShavingCallBack() {
                    @Override
                    public void onEnsure(String importLimit, String thresholdSoc) {
                        pendingImportLimit = importLimit;
                        pendingThresholdSoc = thresholdSoc;
                        pendingAction = 2;
                        inputDialog = new InputDialog(getActivity(), getActivity().getString(R.string.password_c29), "");
                        inputDialog.setmCallBack(new InputDialog.InputDialogCallBack() {
                            @Override
                            public void onEnsure(String passWord) {
                                showWaitingProgress();
                                // Only the MD5 of the entered password is sent. The result arrives
                                // in the password result observer below.
                                viewModel.checkPassword(Md5Util.parseStrToMd5L32(passWord));
                            }
                        });
                        inputDialog.show();
                    }
                });
                peakShavingDialog.show();
            }
        });

        // Commits the pending change only when errno is 0. On any other errno the current values
        // stay as they were and no toast is shown.
        viewModel.getCommandResultLiveData().observe(getViewLifecycleOwner(), baseResponse -> {
            if (baseResponse.getErrno() == 0) {
                // Example: choosing PeakShaving sets pendingWorkModel, and a successful result
                // here makes it current and reveals the peak-shaving entry.
                if (pendingAction == 1) {
                    workModel = pendingWorkModel;
                    if (workModel.equals("PeakShaving")) {
                        llPeakShaving.setVisibility(View.VISIBLE);
                    } else {
                        llPeakShaving.setVisibility(View.GONE);
                    }
                }
                if (pendingAction == 2) {
                    importLimit = pendingImportLimit;
                    thresholdSoc = pendingThresholdSoc;
                }
                ToastUtils.show(getActivity().getString(R.string.success_c86));
            }
        });

        // Password verified: send the setting that was waiting for it
        viewModel.getPasswordResultLiveData().observe(getViewLifecycleOwner(), baseResponse -> {
            // The dialog is dismissed whatever the outcome. A missing or failed response ends the
            // chain without sending anything.
            if (inputDialog != null) {
                inputDialog.dismiss();
            }
            if (baseResponse == null || baseResponse.getErrno() != 0) {
                return;
            }
            if (pendingAction == 1) {
                sendWorkModelSetting();
            }
            if (pendingAction == 2) {
                sendPeakShavingSettings();
            }
        });
        // Initial fetch of the work mode; its response goes to the settings observer above.
        showWaitingProgress();
        viewModel.fetchSettingsWithThreeKeys("operation_mode__work_mode", deviceId, "1");

        // The charge-model preference defaults to normal when it has never been saved.
        boolean smart = SharePrefUtil.getBoolean(getActivity(), "REAL_MODEL_TYPE", false);
        setChargeModel(smart);

        detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full real-time screen for the same device.
                Intent stationDetailIntent = new Intent(getContext(), DeviceRealAllActivity.class);
                stationDetailIntent.putExtra("device_id", deviceId);
                startActivity(stationDetailIntent);
            }
        });

        language = Utils.getLanguage();

        if (inParallel == 1 || inParallel == 2) {
            ele_meter_iv.setVisibility(View.VISIBLE);
            ele_meter_tv.setVisibility(View.VISIBLE);
            if (inParallel == 1)
                ele_meter_tv.setText(getString(R.string.master));
            if (inParallel == 2)
                ele_meter_tv.setText(getString(R.string.slave));
            ele_meter_round.setVisibility(View.VISIBLE);
            ele_meter_arrow.setVisibility(View.VISIBLE);
            ele_meter_power.setVisibility(View.VISIBLE);

        } else {
            ele_meter_iv.setVisibility(View.GONE);
            ele_meter_tv.setVisibility(View.GONE);
            ele_meter_round.setVisibility(View.GONE);
            ele_meter_arrow.setVisibility(View.GONE);
            ele_meter_power.setVisibility(View.GONE);
        }

        // Started last, after the views are bound and configured, because the client's callbacks
        // write to them.
        connectInBackground();
        Timber.i("hello " + deviceId + " on activity created");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Both values are expected from the arguments set in newInstance and are read back on
        // every creation.
        deviceId = bundle.getString("device_id");
        inParallel = bundle.getInt("device_inparallel");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realtime_battery_nopv, container, false);
        // The unbinder is kept so that onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the socket together with the view, so flow frames stop being written into a
        // layout that is gone.
        unbinder.unbind();
        disconnectWebSocket();
    }

    @OnClick
    public void peakShavingClick() {
        showWaitingProgress();
        // The peak_shaving_set response opens the peak-shaving dialog through the settings
        // observer.
        viewModel.fetchSettingsWithThreeKeys("peak_shaving_set", deviceId, "1");
    }

    @OnClick
    public void smartClick() {
        // Persists smart mode for the next onActivityCreated.
        SharePrefUtil.saveBoolean(getActivity(), "REAL_MODEL_TYPE", true);
        setChargeModel(true);
    }

    @OnClick
    public void workModelClick() {
        // The dialog opens with the current mode, and choosing that same mode does nothing.
        WorkModelDialog workModelDialog = new WorkModelDialog(getActivity(), workModel);
        workModelDialog.setModelCallBack(new WorkModelDialog.WorkModelCallBack() {
            @Override
            public void onChoose(String model) {
                // A different mode becomes pending with action 1, and the password dialog starts
                // the chain that ends in sendWorkModelSetting.
                if (!model.equals(workModel)) {
                    pendingWorkModel = model;
                    pendingAction = 1;
                    inputDialog = new InputDialog(getActivity(), getActivity().getString(R.string.password_c29), "");
                    inputDialog.setmCallBack(new InputDialog.InputDialogCallBack() {
                        @Override
                        public void onEnsure(String passWord) {
                            showWaitingProgress();
                            viewModel.checkPassword(Md5Util.parseStrToMd5L32(passWord));
                        }
                    });
                    inputDialog.show();
                }
            }
        });
        workModelDialog.show();
    }
}
