/*
 * This activity provisions a device onto a chosen Wi-Fi network over a local WebSocket. Tapping
 * the sweep icon opens ScannerActivity for a serial number. That serial starts a Wi-Fi scan, and
 * the scan receiver joins the access point whose name matches the serial's tail. After a short
 * delay it connects the WebSocket to the device. A "netInit" reply reveals the network fields and
 * fills the picker list, and pressing the sure button sends a "netSet" request. The shared timer
 * field holds a 40-second timeout that shows a connection error unless an open socket or a final
 * result cancels it first.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.ShapeRoundTextView;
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

/**
 * Implements the EasyPermissions callbacks so the camera permission result is routed back through
 * onRequestPermissionsResult.
 */
public class LocalConfigNetworkActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.et_pass_layout)
    LinearLayout mEtPassLayout;
    @BindView(R.id.et_wifi_layout)
    LinearLayout mEtWifiLayout;
    /**
     * Target network name, filled from the SSID picker; its view handler is also used to run
     * connectWebSocket on the UI thread.
     */
    @BindView(R.id.et_wifi)
    AppCompatEditText mEtWifi;
    /**
     * Shows the device access point name that findMatchingSsid matched.
     */
    @BindView(R.id.md_wifi)
    AppCompatEditText mMdWifi;
    @BindView(R.id.tv_sweep)
    IconTextView mTvSweep;
    @BindView(R.id.et_psw)
    AppCompatEditText mEtPsw;
    @BindView(R.id.tv_sure)
    ShapeRoundTextView mTvSure;
    /**
     * Set from the scanner result extra "sn"; findMatchingSsid compares its part from index 8
     * onward against scanned network names.
     */
    private String deviceSn;
    private JWebSocketClient webSocket;
    /**
     * Assigned only in onActivityResult, so every method that reads it depends on a scan result
     * having arrived first.
     */
    WifiManager wifiManager;
    private LocalNetworkModel networkModel;
    /**
     * Empty until the device sends "netInit", then replaced by a fixed-size Arrays.asList view of
     * the device's SSID array.
     */
    private List<String> ssidList = new ArrayList<>();
    /**
     * Each startTimeoutTimer call replaces this reference, so cancel calls reach only the most
     * recently started timeout.
     */
    private Timer timer;
    /**
     * Set just before startScan and cleared once a scan broadcast has been handled, so later
     * broadcasts fall through to onScanFailed.
     */
    private boolean awaitingScanResults = false;
    /**
     * Guards the single registration on the application context so onDestroy unregisters exactly
     * once.
     */
    private boolean scanReceiverRegistered = false;

    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_RESULTS_UPDATED is false when the system could not refresh the results, so
            // stale lists are not searched.
            boolean success = intent.getBooleanExtra(
                    WifiManager.EXTRA_RESULTS_UPDATED, false);
            if (success && awaitingScanResults) {
                    /*  The scan over with success*/
                System.out.println("扫描成功");
                String ssid = findMatchingSsid();
                // No scanned network matched the serial, so waiting stops and nothing is joined.
                if (ssid == null) {
                    awaitingScanResults = false;
                    onScanFailed();
                    return;
                }
                // Joining comes before the name is shown; connectToSsid may instead send the user
                // to Wi-Fi settings.
                connectToSsid(ssid);
                mMdWifi.setText(ssid);
                System.out.println( wifiManager.getConnectionInfo());
                awaitingScanResults = false;
                scanResultReceiver.clearAbortBroadcast();
            } else {
                onScanFailed();
            }
        }
    };


    /**
     * Sets resumeConnectPending so that onResume, run when the user returns from settings,
     * schedules the socket connection.
     */
    private void openWifiSettings() {
        showToast(getString(R.string.select_model_wifi));
        Timber.i("用户需要打开wifi开关");
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        resumeConnectPending = true;
        /*在onResume中连接*/
    }

    private boolean resumeConnectPending = false;

    /**
     * The O-and-later branch and the older branch take the same steps: try to join, else open
     * settings, else wait 3000 ms so the network can associate before connectWebSocket is posted
     * to the UI thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void connectToSsid(final String ssid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!ensureWifiConnected(ssid)) {
                /*未成功连接*/
                openWifiSettings();
                return;
            }
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mEtWifi.post(() -> connectWebSocket());
                }
            }, 3000);
        } else {
            if (!ensureWifiConnected(ssid)) {
                /*未成功连接*/
                openWifiSettings();
                return;
            }


            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mEtWifi.post(() -> connectWebSocket());
                }
            }, 3000);
        }
    }

    /**
     * The finally block nulls the field even when close throws, so the sure button's null check
     * treats the socket as gone.
     */
    private void closeWebSocket() {

        try {
            if (webSocket != null) {
                webSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webSocket = null;
        }
    }

    /**
     * After 40000 ms (40 s) without a cancel, the timer thread posts showConnectError to the UI
     * thread.
     */
    private void startTimeoutTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showConnectError();
                    }
                });
            }
        }, 40000);
    }

    /**
     * getSSID reports UTF-8 names wrapped in double quotes, so "AB" is compared as "\"AB\""; a
     * match means the phone is already on the device network and nothing is added.
     */
    private boolean ensureWifiConnected(String ssid) {
        if (wifiManager.getConnectionInfo().getSSID().equals("\"" + ssid + "\"")) {
            return true;
        }
        WifiConfiguration wc = new WifiConfiguration();

        // The earlier check failed, so this one, against the bare name, succeeds whenever the
        // reported name carries quotes; the sets are then cleared and Wi-Fi is switched on.
        if (!wifiManager.getConnectionInfo().getSSID().equals(ssid)) {
            wc.allowedAuthAlgorithms.clear();
            wc.allowedGroupCiphers.clear();
            wc.allowedKeyManagement.clear();
            wc.allowedPairwiseCiphers.clear();
            wc.allowedProtocols.clear();
            wifiManager.setWifiEnabled(true);
        }
        // Quoted SSID and passphrase are the WifiConfiguration form for ASCII names and keys; both
        // TKIP and CCMP are allowed so either cipher the access point uses is accepted under
        // WPA-PSK.
        wc.SSID = "\"" + ssid + "\"";
        wc.preSharedKey = "\"YOUR_DEVICE_WIFI_PASSWORD\"";
        wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wc.status = WifiConfiguration.Status.ENABLED;

        // Returns only whether enableNetwork accepted the request, not whether the phone has
        // actually associated.
        return addAndEnableNetwork(wc);

    }

    /**
     * Uses the foxapp.module.ws system property when set, else the built-in default URI; the
     * anonymous client reacts to the device's replies on the socket thread.
     */
    private void connectWebSocket() {
        URI uri = URI.create(System.getProperty("foxapp.module.ws", "ws://192.168.1.1:80"));
        String ssid = wifiManager.getConnectionInfo().getSSID();
        System.out.println(wifiManager.getConnectionInfo().getSSID());
        webSocket = new JWebSocketClient(uri, new HashMap<String, String>()) {
            @Override
            public void onMessage(String result) {
                Timber.d("JWebSocketClient onMessage=%s", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The "fun" field tells the initial "netInit" message apart from the result
                    // replies to "netSet".
                    String fistResult = jsonObject.getString("fun");
                    if (fistResult.equals("netInit")) {
                        dismissProgress();
                        // Posted because onMessage runs on the socket thread and views may only
                        // change on the UI thread.
                        mEtPassLayout.post(() -> {
                            mEtPassLayout.setVisibility(View.VISIBLE);
                            mEtWifiLayout.setVisibility(View.VISIBLE);
                        });
                        // The same payload is parsed by Gson a second time so the SSID array can
                        // feed the picker list.
                        networkModel = new Gson().fromJson(result, LocalNetworkModel.class);
                        ssidList = java.util.Arrays.asList(networkModel.getResult().getSsid());
                    } else {
                        // Result codes: 0 keeps waiting, 1 is success and closes the screen, 2 is
                        // failure and keeps the screen open; other values are ignored.
                        int status = jsonObject.getInt("result");
                        mTvSure.post(new Runnable() {
                            public void run() {
                                if (status == 0) {
                                    showWaiting();
                                } else if (status == 1) {
                                    // Cancels the pending timeout so its error dialog cannot
                                    // appear after the result is already known.
                                    timer.cancel();
                                    dismissProgress();
                                    showToast(getString(R.string.success_c86));
                                    finish();
                                } else if (status == 2) {
                                    timer.cancel();
                                    dismissProgress();
                                    showToast(getString(R.string.error_a64));
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // A successful handshake cancels the connection timeout started right after
                // connect.
                timer.cancel();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);

            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                System.out.println(wifiManager.getConnectionInfo().getSSID());
                // Any socket error shows the retry warning; showConnectError posts itself, so this
                // is safe to call off the UI thread.
                showConnectError();

            }
        };
        System.out.println(ssid + "connect");
            /*加上下面这句话，是设置掉线时间*/
        webSocket.setConnectionLostTimeout(600);
        webSocket.connect();
        // The timeout starts once connect has been called; onOpen cancels it when the handshake
        // succeeds.
        startTimeoutTimer();
        showWaiting();
    }

    /**
     * Posted through mTvSure so the timer thread and the socket thread can both call it; the
     * dismiss listener does nothing on close.
     */
    private void showConnectError() {
        mTvSure.post(new Runnable() {
            public void run() {
                dismissProgress();
                showWarning(getString(R.string.local_environment_error_a48) + getString(R.string.try_again));
                dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        });

    }

    /**
     * Only logs; the user can scan the code again to restart the search.
     */
    private void onScanFailed() {
        scanResultReceiver.clearAbortBroadcast();
        /* Scan fail*/
        System.out.println(wifiManager.getConnectionInfo());
        System.out.println("ssid is false");
    }

    /**
     * Looks for the scanned network whose name matches the scanned device serial number.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String findMatchingSsid() {
        // With serial "ABCDEFGH1234", the part from index 8 is "1234", which matches scanned name
        // "XX1234" because its part from index 2 is also "1234". The length guards keep both
        // substring calls in range, and break keeps the first match.
        String ssid = null;
        List<ScanResult> results = wifiManager.getScanResults();
        for (int i = 0; i < results.size(); i++) {
            ScanResult tmpScanResult = results.get(i);
            String candidate = tmpScanResult.SSID;
            if (candidate.length() > 5 && deviceSn.length() > 10) {
                if (deviceSn.substring(8).equals(candidate.substring(2))) {
                    ssid = candidate;
                    System.out.println("对比WiFi成功");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        System.out.println("建议WiFi使用");
                    }
                    break;
                }
            }
        }
        return ssid;

    }

    /**
     * Full-width bottom dialog; before "netInit" arrives it is given the still-empty list.
     */
    private void showSsidPicker(AppCompatEditText wifiEdit, List<String> items1) {
        k12CommonDialogHelper.Builder builder = new k12CommonDialogHelper.Builder(this, R.layout.dialog_select_type);
        k12CommonDialogHelper dialog = builder.setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new SsidPickerInitializer(this, items1, wifiEdit))
                .builder();
        dialog.show();
    }

    /**
     * The preference flag defaults to true, so the system prompt is shown only on the first call
     * and later calls just show a toast. AfterPermissionGranted(1) runs this again once request
     * code 1 is granted.
     */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (SharePrefUtil.getBoolean(this, "request_permissions_camera", true)) {
                SharePrefUtil.saveBoolean(this, "request_permissions_camera", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失相机权限，请您赋予。",
                        1, perms);
            } else {
                Toast.makeText(this, "APP缺失相机权限，请您赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * enableNetwork with true asks the system to connect to netId, which is -1 if addNetwork
     * rejected the configuration; reconnect then starts association.
     */
    public boolean addAndEnableNetwork(WifiConfiguration wc) {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        int netId = wifiManager.addNetwork(wc);
        /*连接网络*/
        boolean result = wifiManager.enableNetwork(netId, true);
        /*重新连接*/
        wifiManager.reconnect();
        return result;
    }

    protected void showDistributionTitle() {
        setTitleText(getString(R.string.local_distribution_network_a46));
    }


    /**
     * Request code 2 is the scanner launched from the sweep icon. awaitingScanResults is set
     * before startScan so the receiver acts on the broadcast that follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            deviceSn = data.getStringExtra("sn");
            System.out.println("开启扫描设备");
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            if (!scanReceiverRegistered) {
                // Registered on the application context, so onDestroy must unregister it from that
                // same context.
                getApplicationContext().registerReceiver(scanResultReceiver, intentFilter);
                scanReceiverRegistered = true;
            }
            awaitingScanResults = true;
            wifiManager.startScan();
            System.out.println("ssid is");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_distribution_network);
        // Views must be bound before anything else in the activity touches them.
        ButterKnife.bind(this);
        //判断用户权限（相机）
        requestCodeQRCodePermissions();
        showDistributionTitle();
    }

    /**
     * Unregisters the receiver, cancels the timeout and closes the socket so no callback reaches
     * this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        if (scanReceiverRegistered) {
            getApplicationContext().unregisterReceiver(scanResultReceiver);
            scanReceiverRegistered = false;
        }
        if (timer != null) {
            timer.cancel();
        }
        closeWebSocket();
        super.onDestroy();
    }

    /*相机权限动态申请*/
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Denial takes no action here; later calls of requestCodeQRCodePermissions only show a toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Forwards the result so EasyPermissions can run the callbacks and the AfterPermissionGranted
     * method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set by openWifiSettings; it is reset at once so only the first resume after leaving
        // settings starts a 2000 ms delayed connection.
        if (resumeConnectPending) {
            resumeConnectPending = false;
            System.out.println("扫描yi");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mEtWifi.post(() -> connectWebSocket());
                }
            }, 2000);
        }
    }

    @OnClick({R.id.et_wifi, R.id.tv_sweep, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_wifi:
                showSsidPicker(mEtWifi, ssidList);
                break;
            case R.id.tv_sweep:
                Intent intent = new Intent(this, ScannerActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_sure:
                // A network must be picked before anything is sent.
                if (TextUtils.isEmpty(mEtWifi.getText().toString())) {
                    showToast(getString(R.string.choose_wifi_a47));
                } else {
                    // Without an open socket the screen shows the error and closes, so the user
                    // must scan again to retry.
                    if (webSocket != null && webSocket.isOpen()) {
                        String ssid = mEtWifi.getText().toString();
                        String psw = mEtPsw.getText().toString();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("fun", "netSet");
                        jsonObject.addProperty("ssid", ssid);
                        jsonObject.addProperty("password", psw);
                        String request = jsonObject.toString();
                        Timber.d("JWebSocketClient request ssid=%s", ssid);
                        // Sends, for example, {"fun":"netSet","ssid":"Home","password":"pw"}; the
                        // device replies with a "result" code.
                        webSocket.send(request);

                        // Starts a fresh 40-second wait for that result reply.
                        startTimeoutTimer();
                    } else {
                        showToast(getString(R.string.local_environment_error_a48) + getString(R.string.try_again));
                        finish();
                    }
                }
                break;
        }
    }
}
