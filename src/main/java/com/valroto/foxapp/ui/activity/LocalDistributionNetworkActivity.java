/*
 * Provisions a device module onto a Wi-Fi network from the phone. A QR scan yields a serial
 * number, and the phone joins the module's own access point, named W- plus the serial from its
 * ninth character. Depending on the local address it is given, it then talks to the module over
 * WebSocket or over TCP. A 40-second timer, started before each wait, turns silence into a failure
 * warning and is cancelled when the link opens or a final result arrives. The module's list of
 * nearby SSIDs unlocks the SSID and password fields, and tapping confirm sends the choice over
 * whichever link exists, WebSocket first. If joining the access point fails, Wi-Fi settings open
 * and onResume retries the link step when the user comes back.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.LocalNetworkModel;
import com.valroto.foxapp.JWebSocketClient;
import com.valroto.foxapp.utils.HeartbeatTimer;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.TCPSocket;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.ShapeRoundTextView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LocalDistributionNetworkActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {
    @BindView(R.id.et_wifi)
    AppCompatEditText mEtWifi;
    @BindView(R.id.et_psw)
    AppCompatEditText mEtPsw;
    @BindView(R.id.tv_sweep)
    IconTextView mTvSweep;
    @BindView(R.id.tv_sure)
    ShapeRoundTextView mTvSure;
    @BindView(R.id.et_pass_layout)
    LinearLayout mEtPassLayout;
    @BindView(R.id.et_wifi_layout)
    LinearLayout mEtWifiLayout;
    @BindView(R.id.md_wifi)
    AppCompatEditText mMdWifi;

    private JWebSocketClient webSocketClient;
    private HeartbeatTimer heartbeatTimer;
    /**
     * Filled by Gson from the netInit message; only its SSID array is read here.
     */
    private LocalNetworkModel networkModel;
    /**
     * Scanned serial, at least 8 characters long; characters from index 8 onward form the access
     * point name and the label shown in mMdWifi.
     */
    private String deviceSn;

    WifiManager wifiManager;

    /**
     * SSID choices for the picker: the WebSocket path appends to this list without duplicates,
     * while the TCP path replaces it with the list it receives.
     */
    private List<String> wifiList = new ArrayList<>();
    /**
     * Replaced by a new Timer on every startTimeout call; the cancels elsewhere act on the most
     * recent one.
     */
    private Timer timeoutTimer;
    /** Set by a result of 1: the module then leaves this link to join the network, which is no error. */
    private boolean networkSet = false;
    private TCPSocket tcpSocket;
    /**
     * Time of the last "beat" or netInit from the module; startHeartbeat compares it against 30000
     * ms.
     */
    private long lastHeartbeatTime = 0;
    /**
     * Set together with settingsOpenTime when settings are opened, so onResume knows to retry the
     * link step once on return.
     */
    private boolean waitingForWifiSettings = false;
    private long settingsOpenTime = 0;

    /**
     * Fallback when the app cannot join the module's access point itself: the user picks the
     * network by hand, and onResume continues from there.
     */
    private void openWifiSettings() {
        showToast(getString(R.string.select_model_wifi));
        Timber.i("用户需要打开wifi开关");

        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        waitingForWifiSettings = true;
        settingsOpenTime = System.currentTimeMillis();
    }

    private boolean connectWifi(String ssid) {

        // getSSID reports the current network name wrapped in quotes, so the name is quoted before
        // comparing; if the phone is already on the module's network, nothing is added.
        if (wifiManager.getConnectionInfo().getSSID().equals("\"" + ssid + "\"")) {
            return true;
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();

        if(!wifiManager.getConnectionInfo().getSSID().equals(ssid)){
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();
            wifiManager.setWifiEnabled(true);
        }

        // WifiConfiguration also expects the SSID quoted, matching the form used in the check
        // above.
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.preSharedKey = "\"WIFI_PASSWORD\"";
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm
                .OPEN);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration
                .KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher
                .TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration
                .GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration
                .PairwiseCipher.CCMP);
        // Allows both TKIP and CCMP ciphers under WPA-PSK; the result of addAndEnableNetwork
        // becomes this method's return value, and false sends the caller to openWifiSettings.
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        //连接
        return addAndEnableNetwork(wifiConfig);
    }

    /**
     * Tears down the WebSocket side only; the TCP link is stopped separately by stopTcpSocket.
     */
    private void closeConnections(){
        try {
            if (webSocketClient != null ){
                webSocketClient.close();
            }
            if (heartbeatTimer != null){
                heartbeatTimer.exit();
                heartbeatTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Nulling in finally, even if close throws, keeps onViewClicked from treating a dead
            // client as open and lets startHeartbeat's task be replaced later.
            webSocketClient = null;
        }
    }

    /**
     * Arms a single 40-second failure: unless cancel is called first, showConnectFailed runs on
     * the UI thread.
     */
    private void startTimeout() {
        timeoutTimer = new Timer();

        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnectFailed();
                    }
                });
            }
        };
        timeoutTimer.schedule(tt, 40000);
    }

    /**
     * Both SDK branches run the same steps: join the access point, arm the timeout, show progress,
     * wait 3000 ms for an address, then choose the protocol.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void connectDeviceWifi(String devicename) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!connectWifi(devicename)) {
                openWifiSettings();
                return;
            }
            startTimeout();
            showWaiting();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run off the main thread, so the address check and UI work are
                    // posted through a view onto the UI thread.
                    mEtWifi.post(()->{
                        // The address decides the protocol: 192.168.1.x leads to WebSocket,
                        // 192.168.2.x to TCP, and anything else (including the empty string) asks
                        // the user to connect to the device.
                        if (getCurrentIpAddress().startsWith("192.168.1.")) {
                            connectWebSocket();
                        } else if (getCurrentIpAddress().startsWith("192.168.2.")) {
                            connectTcpSocket();
                        }else {
                            dismissProgress();
                            ToastUtils.show(getString(R.string.please_connect_device));
                        }
                    });
                }
            }, 3000);

        } else {
            if (!connectWifi(devicename)) {
                openWifiSettings();
                return;
            }
            startTimeout();
            showWaiting();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mEtWifi.post(()->{
                        if (getCurrentIpAddress().startsWith("192.168.1.")) {
                            connectWebSocket();
                        } else if (getCurrentIpAddress().startsWith("192.168.2.")) {
                            connectTcpSocket();
                        }else {
                            dismissProgress();
                            ToastUtils.show(getString(R.string.please_connect_device));
                        }
                    });
                }
            }, 3000);
        }
    }


    private void connectWebSocket() {
        // For sn "ABCDEFGH1234", substring(8) gives "1234", so the label reads W-1234.
        mMdWifi.setText("W-" + deviceSn.substring(8));
        // The module address can be overridden with the foxapp.module.ws system property;
        // otherwise the default here is used.
        URI uri = URI.create(System.getProperty("foxapp.module.ws", "ws://192.168.1.1:80"));
        String ssid = wifiManager.getConnectionInfo().getSSID();
        System.out.println(wifiManager.getConnectionInfo().getSSID());

        webSocketClient = new JWebSocketClient(uri,new HashMap<>()) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // The link is up, so the pending 40-second failure is dropped until a netSet
                // request arms a new one.
                timeoutTimer.cancel();
            }

            @Override
            public void onMessage(String message) {
                System.out.println("JWebSocketClient onMessage=" + message);
                // The module's plain-text heartbeat reply; it is not JSON, so it returns before
                // parsing.
                if (message.equals("beat")) {
                    lastHeartbeatTime = System.currentTimeMillis();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String fun = jsonObject.getString("fun");
                    // netInit is the module's first message: it seeds the heartbeat clock so the
                    // first check does not time out at once, reveals the input fields and collects
                    // the SSID list.
                    if (fun.equals("netInit")) {
                        lastHeartbeatTime = System.currentTimeMillis();
                        startHeartbeat();
                        dismissProgress();
                        mEtPassLayout.post(()->{
                            mEtPassLayout.setVisibility(View.VISIBLE);
                            mEtWifiLayout.setVisibility(View.VISIBLE);
                        });

                        Gson jsonHelper = new Gson();
                        networkModel = jsonHelper.fromJson(message,
                                LocalNetworkModel.class);

                        // Empty names and repeats are skipped; for ["HomeA", "", "HomeA",
                        // "Office"], only HomeA and Office are added.
                        String[] ss = networkModel.getResult().getSsid();
                        for (int i = 0; i < ss.length; i++) {
                            if (!ss[i].equals("")) {
                                if (!wifiList.contains(ss[i])) {
                                    wifiList.add(ss[i]);
                                }
                            }
                        }
                    } else {
                        // Any other fun is treated as a netSet reply; a missing result key throws
                        // JSONException, which is caught below, and codes other than 0, 1 and 2
                        // change nothing.
                        int result = jsonObject.getInt("result");
                        mTvSure.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (result) {
                                    case 0:
                                        showWaiting();
                                        break;
                                    case 1:
                                        networkSet = true;
                                        timeoutTimer.cancel();
                                        dismissProgress();
                                        showResultDialog(getString(R.string.success_c86));
                                        break;
                                    case 2:
                                        timeoutTimer.cancel();
                                        dismissProgress();
                                        showResultDialog(getString(R.string.error_a64));
                                        break;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                Timber.i(wifiManager.getConnectionInfo().getSSID());
                // Errors go straight to the warning; onClose may follow and warn again unless
                // networkSet is true.
                showConnectFailed();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                closeConnections();
                // After a result of 1 the close is expected, so no warning is shown.
                if (!networkSet) {
                    showConnectFailed();
                }
            }
        };
        Timber.i(ssid+"connect");
        // Java-WebSocket counts this in seconds, so its own lost-connection check waits 600 s; the
        // 30-second heartbeat check in startHeartbeat is the one that fires first.
        webSocketClient.setConnectionLostTimeout(600);

        webSocketClient.connect();
    }

    /**
     * Builds and starts the TCP client only when none exists; stopTcpSocket nulls it so that a
     * later call creates a fresh one.
     */
    private void connectTcpSocket(){
        mMdWifi.setText("W-" + deviceSn.substring(8));

        if (tcpSocket == null){
            tcpSocket = new TCPSocket(this);
            tcpSocket.setmWifiListener(new TCPSocket.OnWifiReceiveListener(){
                @Override
                public void onSetWifi(boolean success) {
                    if (success){
                        timeoutTimer.cancel();
                        dismissProgress();
                        showResultDialog(getString(R.string.success_c86));
                    }else {
                        timeoutTimer.cancel();
                        dismissProgress();
                        showResultDialog(getString(R.string.error_a64));
                    }
                }

                @Override
                public void onWifiLists(List<String> list) {
                    dismissProgress();
                    mEtPassLayout.post(()->{
                        mEtPassLayout.setVisibility(View.VISIBLE);
                        mEtWifiLayout.setVisibility(View.VISIBLE);
                    });
                    // Unlike the WebSocket path, the received list replaces wifiList outright.
                    wifiList = list;
                }
            });

            tcpSocket.setOnConnectionStateListener(new TCPSocket.OnConnectionStateListener() {
                @Override
                public void onSuccess() {
                    Timber.i("tcp 创建成功");
                    timeoutTimer.cancel();
                    // Once connected, the timeout is dropped and the module is asked for its SSID
                    // list, which comes back through onWifiLists.
                    tcpSocket.sendWifiRequest();
                }

                @Override
                public void onFailed(int error) {
                    // Code 1 is a failed connect and only dismisses progress; code 2 is a failed
                    // send, which warns the user and discards the socket.
                    switch (error){
                        case 1:
                            timeoutTimer.cancel();
                            dismissProgress();
                            Timber.i("tcp 创建失败");
                            break;
                        case 2:
                            timeoutTimer.cancel();
                            Timber.i("tcp发送数据失败，连接断开");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(getString(R.string.local_environment_error_a48)+getString(R.string.try_again));
                                }
                            });
                            stopTcpSocket();
                            break;
                    }
                }


            });
            // Host and port can be overridden by system properties; the port is passed as a
            // string.
            tcpSocket.startTcpSocket(System.getProperty("foxapp.tcp.host", "192.168.2.1"), System.getProperty("foxapp.tcp.port", "8080"));
        }
    }

    /**
     * Returns the empty string when wifiManager has not been set, so callers fall into the
     * please-connect branch.
     */
    private String getCurrentIpAddress() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // getIpAddress packs the lowest byte first: 0x0101A8C0 gives 192.168.1.1.
        final String formattedIpAddress = (ipAddress & 0xff) + "." +
                ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) +
                "." + ((ipAddress >> 24) & 0xff);
        return formattedIpAddress;
    }

    /**
     * Safe to call from any thread, since the work is posted to the UI thread.
     */
    private void showConnectFailed() {
        mTvSure.post(new Runnable() {
            @Override
            public void run() {
                // Timer and socket callbacks can arrive after onDestroy, and a dialog must not be
                // shown on a finishing activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissProgress();
                showWarning(getString(R.string.local_environment_error_a48)+getString(R.string.try_again));
                dialogHelper.setDialogDismissLisentner(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
            }
        });

    }

    /**
     * Bottom sheet with a wheel picker; WheelSelectInitializer receives the list and the field to
     * fill.
     */
    private void showWifiSelectDialog(final AppCompatEditText et,
                                      final List<String> list) {
        new k12CommonDialogHelper.Builder(
                LocalDistributionNetworkActivity.this, R.layout.dialog_select_type)
                .setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM).setAnimations(R.style.dialogAnimation)
                .setInitView(new WheelSelectInitializer(this, list, et)).builder().show();
    }

    protected void showInstructions() {
        setTitleText(getString(R.string.local_distribution_network_a46));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_distribution_network);
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);
        // The camera is needed by ScannerActivity, so permission is asked for on entry rather than
        // at scan time.
        requestCodeQRCodePermissions();
        showInstructions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 2 matches the ScannerActivity launch in onViewClicked.
            if (requestCode == 2) {
                String sn = data.getStringExtra("sn");
                Timber.i("二维码扫描返回 ："+sn);
                // Shorter serials are ignored, since substring(8) below needs at least 8
                // characters.
                if (sn.length() < 8) {
                    return;
                }
                deviceSn = sn;
                // wifiManager is first set here, before any method that uses it without a null
                // check can run.
                wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                connectDeviceWifi("W-" + deviceSn.substring(8));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so that the pending failure task cannot post a warning during teardown.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        closeConnections();
        stopTcpSocket();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume");
        // Only a resume more than 1000 ms after settings were opened counts as a return; an
        // earlier one leaves the flag set for the next resume.
        if (waitingForWifiSettings && System.currentTimeMillis() - settingsOpenTime > 1000) {
            waitingForWifiSettings = false;
            startTimeout();
            showWaiting();
            // Same protocol choice as in connectDeviceWifi, but with a 2000 ms wait for the new
            // network's address.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mEtWifi.post(()->{
                        if (getCurrentIpAddress().startsWith("192.168.1.")) {
                            connectWebSocket();
                        } else if (getCurrentIpAddress().startsWith("192.168.2.")) {
                            connectTcpSocket();
                        }else {
                            dismissProgress();
                            ToastUtils.show(getString(R.string.please_connect_device));
                        }
                    });
                }
            }, 2000);
        }
    }

    @OnClick({R.id.et_wifi, R.id.tv_sweep, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_wifi:
                showWifiSelectDialog(mEtWifi, wifiList);
                break;
            case R.id.tv_sweep:
                Intent intent = new Intent(this, ScannerActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_sure:
                // An SSID must be chosen; an empty password is still sent.
                if (TextUtils.isEmpty(mEtWifi.getText().toString())) {
                    showToast(getString(R.string.choose_wifi_a47));
                    return;
                }
                // An open WebSocket takes priority over TCP; with neither, the screen warns and
                // closes.
                if (webSocketClient != null && webSocketClient.isOpen()) {
                    String wifi = mEtWifi.getText().toString();
                    String psw = mEtPsw.getText().toString();

                    // Sent as {"fun":"netSet","ssid":...,"password":...}; the reply's result field
                    // is handled in onMessage.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("fun",
                            "netSet");
                    jsonObject.addProperty("ssid", wifi);
                    jsonObject.addProperty("password", psw);
                    String request = jsonObject.toString();
                    Timber.d("JWebSocketClient request ssid=%s", wifi);
                    webSocketClient.send(request);

                    // No progress is shown here; a result of 0 from the module shows it, and this
                    // timer covers a module that never answers.
                    startTimeout();
                }else if (tcpSocket != null){
                    String wifi = mEtWifi.getText().toString();
                    String psw = mEtPsw.getText().toString();

                    Timber.d("tcpSocket request "+wifi);
                    // Success or failure comes back through onSetWifi, which cancels this timeout.
                    tcpSocket.sendSetWifiRequest(wifi, psw);
                    startTimeout();
                    showWaiting();
                }else {
                    showToast(getString(R.string.local_environment_error_a48)+getString(R.string.try_again));
                    finish();
                }
                break;
        }
    }

    /*
     * 二维码权限适配
     * */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        // Asks at most once: the shared-preference flag is cleared on the first request, and later
        // calls only show a toast.
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            boolean request_permissions = SharePrefUtil.getBoolean(this,
                    "request_permissions_camera", true);
            if (request_permissions) {
                SharePrefUtil.saveBoolean(this,
                        "request_permissions_camera", false);
                // Request code 1 matches @AfterPermissionGranted(1), so EasyPermissions calls this
                // method again once the camera is granted.
                EasyPermissions
                        .requestPermissions(this,
                                "\nAPP缺失相机权限，请您赋予。",
                                1, perms);
            } else {
                Toast.makeText(this,
                        "APP缺失相机权限，请您赋予。",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Adds the configuration, enables it while disabling other networks (true argument), then
     * reconnects; only the enable result is returned.
     */
    public boolean addAndEnableNetwork(WifiConfiguration wcg) {
        wifiManager.getConnectionInfo().getSSID();
        // addNetwork returns -1 when the system refuses the configuration, and enabling -1 then
        // fails, which sends the caller to settings.
        int wcgID = wifiManager.addNetwork(wcg);
        boolean b = wifiManager.enableNetwork(wcgID, true);
        wifiManager.reconnect();
        return b;
    }

    private void showResultDialog(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sized from the screen width alone: on a 1080-pixel-wide screen the dialog is 540
                // by 324 pixels.
                new k12CommonDialogHelper.Builder(
                        LocalDistributionNetworkActivity.this,
                        R.layout.dialog_wifi_reslut).setWidthHeigth(
                        (int) (Utils
                                .getWidthPixels(LocalDistributionNetworkActivity.this) * 0.5),
                        (int) (Utils
                                .getWidthPixels(LocalDistributionNetworkActivity.this) * 0.3)
                )
                        .setAnimations(R.style.dialogAnimation)
                        .setInitView(new InitView() {
                            @Override
                            public void initView(Object dialogView) {
                                final k12CommonDialogHelper helper = (k12CommonDialogHelper) dialogView;
                                TextView
                                        sure =
                                        (TextView) helper
                                                .getView(R.id.tv_wifi_sure);
                                TextView
                                        result =
                                        (TextView) helper
                                                .getView(R.id.tv_wifi_result);
                                result.setText(content);
                                // The tap is routed through the helper to the OnViewClick below,
                                // which dismisses the dialog.
                                sure.setOnClickListener(helper);
                                helper.setOnViewClick(new OnViewClick() {
                                    @Override
                                    public void onViewClick(View view) {
                                        helper.dismiss();
                                    }
                                });

                            }
                        }).builder().show();
            }
        });

    }

    /**
     * 与web socket保持心跳包机制 每8秒发一次，30秒内若没收到心跳包，则连接断开
     */
    private void startHeartbeat() {
        // The timer object survives between calls unless closeConnections has cleared it; the
        // listener is set again on each call.
        if (heartbeatTimer == null) {
            heartbeatTimer = new HeartbeatTimer();
        }
        heartbeatTimer.setOnScheduleListener(new HeartbeatTimer.OnScheduleListener() {
            @Override
            public void onSchedule() {
                System.out.println("tcp  timer is onSchedule...");
                // Assumes webSocketClient is still set; closeConnections both clears the client
                // and stops this timer.
                webSocketClient.send("heart");
                // For example, a last beat 31 s ago exceeds 30000 ms, so the link is dropped and
                // the warning shown.
                if (System.currentTimeMillis() - lastHeartbeatTime > 30000) {
                    //连接超时，断开连接
                    Timber.d("心跳超时，对方已经下线");
                    closeConnections();
                    showConnectFailed();
                }
            }
        });
        heartbeatTimer.startTimer(0, 8000);
    }

    /**
     * Also called from the code-2 failure path, so the next connectTcpSocket call creates a new
     * client.
     */
    public void stopTcpSocket() {
        if (tcpSocket != null) {
            tcpSocket.stopTcpConnection();
            tcpSocket = null;
        }
    }
}
