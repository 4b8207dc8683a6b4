/*
 * Puts a module onto a home Wi-Fi network over a local WebSocket link. The user first joins the
 * module's Wi-Fi in system settings; on return, after a 3 s delay, the screen connects under a 40
 * s timeout. A netInit reply starts the heartbeat and fills the SSID picker. Confirming sends
 * netSet, and a result of 1 or 2 ends the wait with a result dialog. Socket callbacks, heartbeat
 * and timers run off the UI thread and share wifiList, lastHeartbeatTime, networkSet and
 * timeoutTimer with the screen.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.LocalNetworkModel;
import com.valroto.foxapp.JWebSocketClient;
import com.valroto.foxapp.ui.activity.BaseActivity;
import com.valroto.foxapp.utils.HeartbeatTimer;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.EnsureDialog;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LocalModuleConfigActivity extends BaseActivity {
    @BindView(R.id.et_password)
    AppCompatEditText etPassword;

    @BindView(R.id.tv_sn)
    AppCompatTextView tvSn;

    @BindView(R.id.tv_wifi)
    AppCompatTextView tvWifi;

    private WifiManager wifiManager;

    private String sn = "";

    /**
     * Collects non-empty SSIDs from every netInit reply, without duplicates, and is never cleared.
     * The picker gets this same list object, so entries added later appear the next time it opens.
     */
    private List<String> wifiList = new ArrayList<>();

    private LocalNetworkModel localNetworkModel;

    private HeartbeatTimer heartbeatTimer;

    /**
     * Set by either button of the settings dialog; onResume uses it together with
     * settingsDialogTime to reconnect once.
     */
    private boolean awaitingSettingsReturn = false;
    private long settingsDialogTime = 0;

    private Timer timeoutTimer;
    /**
     * Stays 0 until a "beat" or netInit arrives. startHeartbeat is only called on netInit, which
     * also sets this, so the first tick never compares against 0.
     */
    private long lastHeartbeatTime = 0; // 上次收到心跳的时间
    /** Set by a result of 1: the module then leaves this link to join the network, which is no error. */
    private boolean networkSet = false;

    private JWebSocketClient webSocketClient;

    /**
     * Called from onClose, from a heartbeat timeout and from onDestroy. The finally nulls the
     * client even if close throws, so sureClick then takes its not-open branch.
     */
    private void closeConnection() {
        try {
            if (webSocketClient != null) {
                webSocketClient.close();
            }
            if (heartbeatTimer != null) {
                heartbeatTimer.exit();
                heartbeatTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webSocketClient = null;
        }
    }
    /**
     * Each call overwrites timeoutTimer, so later cancel() calls stop only the latest one. Unless
     * cancelled by onOpen, by a result of 1 or 2 or by leaving the screen, it shows the error after
     * 40 s.
     */
    private void scheduleTimeout() {
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnectionError();
                    }
                });
            }
        }, 40000); // 40秒后触发超时
    }
    private void connectWebSocket() {

        // The endpoint comes from the system property foxapp.module.ws, with a fixed default when
        // it is unset; the SSID read here is only logged.
        URI uri = URI.create(System.getProperty("foxapp.module.ws", "ws://192.168.1.1:80"));
        String  ssid =    wifiManager.getConnectionInfo().getSSID();
        Map<String,String> data= new HashMap<>();
        System.out.println(wifiManager.getConnectionInfo().getSSID());
        webSocketClient = new JWebSocketClient( uri,data ) {
            @Override
            public void onClose(int i, String s, boolean b) {
                super.onClose(i, s, b);
                // Stops the heartbeat and drops the socket before the error is shown, so no
                // further "heart" is sent on a closed client. After a successful setup the close is
                // expected and shows nothing.
                LocalModuleConfigActivity.this.closeConnection();
                if (!networkSet) {
                    showConnectionError();
                }
            }

            @Override
            public void onError(Exception ex) {
                // Every error shows the warning, whether or not a close follows it.
                super.onError(ex);
                Timber.i(wifiManager.getConnectionInfo().getSSID());
                showConnectionError();
            }

            @Override
            public void onMessage(String message) {
                System.out.println("JWebSocketClient onMessage=" + message);
                // A plain "beat" only refreshes the liveness time; all other text must be JSON.
                if (message.equals("beat")) {
                    lastHeartbeatTime = System.currentTimeMillis();


                    return;
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // getString throws JSONException when fun is missing, and getInt does the
                        // same when result is missing; the catch below then drops that message and
                        // nothing else happens.
                        if (jsonObject.getString("fun").equals("netInit")) {
                            lastHeartbeatTime = System.currentTimeMillis();
                            startHeartbeat();
                            dismissProgress();

                            // Empty names and repeats are skipped, so a reply listing Home, an
                            // empty name and Home again adds only Home.
                            localNetworkModel = new Gson().fromJson(message, LocalNetworkModel.class);
                            for (String item : localNetworkModel.getResult().getSsid()) {
                                if (!item.equals("") && !wifiList.contains(item)) { // 检查项是否已存在于列表中
                                    wifiList.add(item);
                                }
                            }
                            // 显示 Wi-Fi 列表
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showWifiPicker(tvWifi, wifiList);


                                }
                            });
                        } else {
                            int result = jsonObject.getInt("result");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread. A 0, or any value other than 1 or 2,
                                    // leaves the waiting indicator and any pending timeout as they
                                    // are.
                                    switch (result) {
                                        case 0:
                                            break;
                                        case 1:
                                            networkSet = true;
                                            // This cancels the timer set by sureClick, so the 40 s
                                            // error does not appear over the result dialog.
                                            timeoutTimer.cancel();
                                            dismissProgress();
                                            showResultDialog(getString(R.string.success_c86), true);
                                            break;
                                        case 2:
                                            timeoutTimer.cancel();
                                            dismissProgress();
                                            showResultDialog(getString(R.string.error_a64), false);
                                            break;
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(ServerHandshake handshake) {
                super.onOpen(handshake);
                // Cancels the connect timeout started by reconnect; the waiting indicator stays up
                // until netInit arrives or an error is shown.
                timeoutTimer.cancel();
            }
        };
        Timber.i(ssid+"connect");
        // 600 is the library's lost-connection check in seconds, far longer than the 30 s
        // heartbeat limit, so the app's own check acts first.
        webSocketClient.setConnectionLostTimeout(600);
        webSocketClient.connect();



    }

    /**
     * Can be called from any thread; everything is posted to the UI thread, and dropped once the
     * screen is closing. The dismiss listener does nothing, so the screen stays open.
     */
    private void showConnectionError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissProgress();
                showWarning(getString(R.string.local_environment_error_a48) + getString(R.string.try_again));
                dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
            }
        });
    }

    private void showWifiPicker(AppCompatTextView target, List<String> items) {
        // WifiPickerInit fills the bottom sheet and writes the chosen name into target; the list
        // may still be empty if netInit has not arrived.
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_select_type)
                .setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new WifiPickerInit(this,items,target))
                .builder()
                .show();
    }

    /**
     * Both buttons arm the reconnect in onResume, but only confirm opens the system Wi-Fi
     * settings.
     */
    private void showWifiSettingsDialog(String wifi) {
        EnsureDialog mDialog = new EnsureDialog(this, wifi);
        mDialog.setmCallBack(new EnsureDialog.EnsureDialogCallBack() {
            @Override
            public void onCancel() {

                awaitingSettingsReturn = true;
                settingsDialogTime = System.currentTimeMillis();
            }

            @Override
            public void onEnsure() {
                awaitingSettingsReturn = true;
                settingsDialogTime = System.currentTimeMillis();
                // 跳转到系统 Wi-Fi 设置界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        mDialog.show();
    }

    private void showResultDialog(String result, boolean success) {
        // The size comes from the screen width alone: on a 1080 px wide screen the dialog is 540
        // by 324 px.
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_wifi_reslut)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.5), (int) (Utils.getWidthPixels(this) * 0.3))
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new ResultDialogInit(this,result,success))
                .builder()
                .show();
    }

    private void startHeartbeat() {
        // The timer object is reused while it exists; closeConnection nulls it, so a new one is
        // made after a drop.
        if (null == heartbeatTimer) {
            heartbeatTimer = new HeartbeatTimer();
        }
        heartbeatTimer.setOnScheduleListener(new HeartbeatTimer.OnScheduleListener() {
            @Override
            public void onSchedule() {
                System.out.println("tcp  timer is onSchedule...");
                // Each tick sends "heart" and then checks the gap since the last beat or netInit;
                // with the 30000 ms limit, a gap of 31 s closes the link and shows the error.
                webSocketClient.send("heart");//心跳
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastHeartbeatTime > 30000) { // 30秒没有收到心跳
                    Timber.e("心跳超时，对方已经下线");
                    closeConnection();
                    showConnectionError();
                }
            }
        });
        heartbeatTimer.startTimer(0, 8000);
    }
    private void reconnect() {
        // The 40 s timeout starts before the 3 s delay, so it covers both the wait and the
        // connect; onOpen cancels it.
        scheduleTimeout();
        showWaiting();
        Timer reconnectTimer = new Timer();

        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen left during the delay opens no link.
                        if (!isFinishing() && !isDestroyed()) {
                            connectWebSocket();
                        }
                    }
                });
            }
        }, 3000); // 延迟3秒后尝试连接
    }

    protected void initViews() {
        setTitleText(getString(R.string.local_distribution_network_a46));
        sn = getIntent().getStringExtra("sn");
        // Needs the sn extra with at least 8 characters: a 12-character serial shows as W- plus
        // its last 4, and a shorter or missing value throws.
        tvSn.setText("W-"+sn.substring(8));
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The settings dialog opens at once; the connection waits for the return handled in
        // onResume.
        showWifiSettingsDialog(getString(R.string.select_model_wifi));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_module_config);
        ButterKnife.bind(this);
        initViews();


    }

    @Override
    protected void onDestroy() {
        // The timeout is cancelled first so it cannot fire later, then the link and the heartbeat
        // are stopped.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        closeConnection();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume");
        // The 1000 ms gap keeps a resume right after the button press from counting: a resume 400
        // ms later is ignored and the flag stays set. The flag is cleared before reconnect, so one
        // return makes one connection.
        if (awaitingSettingsReturn&& (System.currentTimeMillis() - settingsDialogTime) > 1000){
            awaitingSettingsReturn = false;
            reconnect();
        }
    }

    @OnClick(R.id.tv_sure)
    public void sureClick() {
        // An SSID must be chosen first; the password may be empty.
        if (TextUtils.isEmpty(tvWifi.getText().toString())) {
            showToast(getString(R.string.choose_wifi_a47));
            return;
        }
        // With no open link the screen shows the error and closes instead of retrying.
        if (null != webSocketClient &&webSocketClient.isOpen()){
            String ssid = tvWifi.getText().toString();
            String password = etPassword.getText().toString();
            // Builds one object such as {"fun":"netSet","ssid":"Home","password":"…"}; the
            // module's reply is read as a result in onMessage.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("fun", "netSet");
            jsonObject.addProperty("ssid", ssid);
            jsonObject.addProperty("password", password);
            String request = jsonObject.toString();
            // 不记录密码
            Timber.e("JWebSocketClient request ssid=%s", ssid);
            showWaiting();
            webSocketClient.send(request);

            // This replaces timeoutTimer, so it is the timer that a result of 1 or 2 cancels.
            scheduleTimeout();
        }else{
            showToast(getString(R.string.local_environment_error_a48)  + getString(R.string.try_again));
            finish();
        }


    }

    @OnClick(R.id.ll_wifi)
    public void wifiModuleClick() {
        showWifiPicker(tvWifi,  wifiList);
    }
}
