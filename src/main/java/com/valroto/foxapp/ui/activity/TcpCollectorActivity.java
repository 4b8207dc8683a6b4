/*
 * Runs a device self-check over Wi-Fi and TCP. A scanned serial number of at least 8 characters
 * gives the Wi-Fi name "W-" plus its characters from index 8. That network is joined directly or
 * through the system Wi-Fi settings. The self-check button then waits 2 s, checks the phone's
 * address, and opens a TCPSocket whose callbacks chain one request after another. Each step is
 * appended to checkInfo and shown in the text view. connectTimeoutTimer, selfCheckRunning and
 * shouldOpenDevice are shared by the UI thread, the socket callbacks and a polling thread.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.NetWorkUtil;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.TCPSocket;
import com.valroto.foxapp.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.valroto.foxapp.utils.AppLogger;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TcpCollectorActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.md_wifi)
    AppCompatEditText mMdWifi;
    @BindView(R.id.tv_check_info)
    TextView mTvCheckInfo;

    /**
     * Created only in startTcpConnection and set back to null by closeTcpSocket; a non-null value
     * makes startTcpConnection do nothing.
     */
    private TCPSocket tcpSocket;
    /**
     * Fetched only when a scan result arrives, so getLocalIpAddress returns "" until a serial
     * number has been scanned.
     */
    private WifiManager wifiManager;
    /**
     * The socket callbacks cancel this timer, so startConnectTimeout must run before
     * startTcpConnection creates the socket, as the self-check button does.
     */
    private Timer connectTimeoutTimer;
    private String serialNumber;
    /**
     * Set by openWifiSettings; together with wifiSettingsOpenTime it lets onResume recognise the
     * return from the Wi-Fi settings screen.
     */
    private boolean waitingForWifiSettings = false;
    private long wifiSettingsOpenTime = 0;
    /**
     * Gates the self-check button; set by a direct connect or by a later return from the settings
     * screen.
     */
    private boolean wifiConnected = false;
    /**
     * True from a successful lock open until a finished state report, onSuccess or closeTcpSocket;
     * the polling thread keeps sending state requests while it holds.
     */
    private boolean selfCheckRunning=false;
    /**
     * Makes the close request go out once per open: onOpenDevice(1) sets it and the first finished
     * state report clears it.
     */
    private boolean shouldOpenDevice=true;
    /**
     * Running log of the self-check; the self-check button resets it to a single line.
     */
    private String checkInfo = "";

    /**
     * Sends the user to the system Wi-Fi screen and records the time, so onResume can treat the
     * later return as the end of a manual connect.
     */
    private void openWifiSettings() {
        showToast(getString(R.string.select_model_wifi));
        AppLogger.info("用户需要打开wifi开关");
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
        waitingForWifiSettings = true;
        wifiSettingsOpenTime = System.currentTimeMillis();
    }

    /**
     * serialNumber must already be set, because both this method and onResume show the network
     * name derived from it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkWifiConnection(String ssid) {
        if (connectToWifi(ssid)) {
            wifiConnected = true;
            mMdWifi.setText("W-" + serialNumber.substring(8));
        } else {
            openWifiSettings();
        }
    }

    /**
     * NetWorkUtil.ping runs on a new thread, and the callback is invoked on that same worker
     * thread, not on the UI thread.
     */
    private void pingNetwork(PingCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean result = NetWorkUtil.ping();
                callback.onResult(result);
            }
        }.start();
    }

    public interface PingCallback {
        void onResult(boolean result);
    }

    /**
     * Fires onConnectTimeout on the UI thread after 40 000 ms unless onSuccess, onFailed or
     * onDestroy cancels it first. Each call replaces connectTimeoutTimer with a new Timer.
     */
    private void startConnectTimeout() {
        connectTimeoutTimer = new Timer();
        connectTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConnectTimeout();
                    }
                });
            }
        }, 40 * 1000);
    }

    /**
     * getSSID reports the current network name in double quotes, so the name is quoted before the
     * comparison. If the names match, the method returns true without changing anything. Otherwise
     * it builds a WPA-PSK configuration that allows TKIP and CCMP and returns the enableNetwork
     * result from addAndEnableNetwork.
     */
    private boolean connectToWifi(String ssid) {
        String currentSsid = wifiManager.getConnectionInfo().getSSID();
        if (currentSsid.equals("\"" + ssid + "\"")) {
            return true;
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();
        if (!wifiManager.getConnectionInfo().getSSID().equals(ssid)) {
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();
            wifiManager.setWifiEnabled(true);
        }
        // SSID and preSharedKey are both set as quoted strings, in the same form getSSID reports
        // names.
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.preSharedKey = "\"WIFI_PASSWORD\"";

        wifiConfig.allowedAuthAlgorithms.set(0);        //开放系统认证
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);     // 设置为wpa_psk
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.status = WifiConfiguration.Status.ENABLED;


        return addAndEnableNetwork(wifiConfig);

    }


    private void startTcpConnection() {
        if (tcpSocket == null) {
            tcpSocket = new TCPSocket(this);
            // Each reply appends a line and triggers the next request. The order is serial number,
            // then device type, then protocol, then lock open.
            tcpSocket.setmCollectorListener(new TCPSocket.OnCollectorReceiveListener() {
                @Override
                public void onDeviceNumber(byte[] data) {//获取序列号
                    checkInfo = checkInfo + "获取设备序列号 " + Arrays.toString(data) + "\r\n";
                    refreshCheckInfo();
                    tcpSocket.sendDeviceTypeRequest();
                }

                @Override
                public void onDeviceType(byte[] data) {//获取设备型号
                    checkInfo = checkInfo + "获取设备型号 " + Arrays.toString(data) + "\r\n";
                    refreshCheckInfo();
                    tcpSocket.sendAgreementRequest();
                }

                @Override
                public void onDeviceAgreement(byte[] data) {//获取设备通信协议
                    checkInfo = checkInfo + "获取设备通讯协议 " + Arrays.toString(data) + "\r\n";
                    refreshCheckInfo();
                    tcpSocket.sendLockOpenRequest();
                }

                @Override
                public void onDeviceData(byte[] data) {//获取设备数据
                    checkInfo = checkInfo + "获取设备数据 " + Arrays.toString(data) + " \r\n";
                    refreshCheckInfo();
                }

                @Override
                public void onDeviceState(int deviceState) {
                    // 0 means the self-check is still running, so polling goes on; any other value
                    // ends it.
                    if (deviceState == 0) {
                        checkInfo = checkInfo + "设备状态 自检运行中 \r\n";
                        refreshCheckInfo();

                    } else {
                        checkInfo = checkInfo + "设备状态 自检结束 \r\n";
                        refreshCheckInfo();
                        // Clearing the flag stops the polling loop at its next check; the close
                        // request is sent only if no close was sent since the last open.
                        selfCheckRunning=false;
                        if(shouldOpenDevice){
                            shouldOpenDevice=false;
                            tcpSocket.sendDeviceOpenOrCloseRequest(false);
                        }
                    }
                }

                @Override
                public void onOpenDevice(int openDevice) {
                    // 1 means the open succeeded. The polling thread started here only loops
                    // because onOpenLock(1) set selfCheckRunning before sending the open request.
                    if (openDevice == 1) {
                        checkInfo = checkInfo + "打开设备成功 \r\n";
                        refreshCheckInfo();
                        shouldOpenDevice=true;
                        //开启线程发送请求
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The flag is tested after each 10 s sleep, so the loop can run up
                                // to 10 s after selfCheckRunning is cleared.
                                while (selfCheckRunning) {
                                    tcpSocket.sendDeviceStateRequest();
                                    try {
                                        Thread.sleep(10 * 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } .start();

                    } else {
                        checkInfo = checkInfo + "打开设备失败 \r\n";
                        refreshCheckInfo();
                    }
                }

                @Override
                public void onCloseDevice(int closeDevice) {
                    // Here 0 means success, while onOpenDevice treats 1 as success. A successful
                    // close triggers the data request, whose reply onDeviceData logs.
                    if (closeDevice == 0) {
                        checkInfo = checkInfo + "关闭设备成功 \r\n";
                        refreshCheckInfo();
                        tcpSocket.sendDeviceDataRequest();
                    } else {
                        checkInfo = checkInfo + "关闭设备失败 \r\n";
                        refreshCheckInfo();
                    }
                }

                @Override
                public void onOpenLock(int openLock) {
                    if (openLock == 1) {
                        checkInfo = checkInfo + "开启意大利锁成功  \r\n";
                        refreshCheckInfo();
                        // Must be true before the open request, or the polling loop started in
                        // onOpenDevice would exit at once.
                        selfCheckRunning=true;
                        tcpSocket.sendDeviceOpenOrCloseRequest(true);
                    } else {
                        checkInfo = checkInfo + "开启意大利锁失败 \r\n";
                        refreshCheckInfo();
                    }

                }
            });
            tcpSocket.setOnConnectionStateListener(new TCPSocket.OnConnectionStateListener() {
                @Override
                public void onFailed(int state) {
                    // State 1 is logged as a failure to create the connection. State 2 is logged
                    // as a failed send with the link broken and also closes the socket. Other
                    // states are ignored.
                    if (state == 1) {
                        // Cancelling the timer keeps the 40 s timeout warning from appearing after
                        // the failure has already been reported.
                        connectTimeoutTimer.cancel();
                        dismissProgress();
                        checkInfo = checkInfo + "tcp连接创建失败 \r\n";
                        refreshCheckInfo();
                        AppLogger.info("tcp 创建失败");
                    } else if (state == 2) {
                        connectTimeoutTimer.cancel();
                        checkInfo = checkInfo + "tcp发送数据失败，连接断开 \r\n";
                        refreshCheckInfo();
                        AppLogger.info("tcp发送数据失败，连接断开");
                        dismissProgress();
                        closeTcpSocket();
                    }
                }

                @Override
                public void onSuccess() {

                    AppLogger.info("tcp 创建成功");
                    dismissProgress();
                    connectTimeoutTimer.cancel();
                    checkInfo = checkInfo + "tcp连接创建成功 \r\n";
                    refreshCheckInfo();
                    // The first request of the chain; every later request is sent from a reply
                    // callback.
                    tcpSocket.sendDeviceNumberRequest();
                    selfCheckRunning = false;
                    checkInfo = checkInfo + "开始自检 \r\n";
                    refreshCheckInfo();
                }
            });
            tcpSocket.startTcpSocket(System.getProperty("foxapp.tcp.host", "192.168.2.1"), System.getProperty("foxapp.tcp.port", "8080"));
        }
    }


    /**
     * Adds the configuration, enables it with disableOthers set to true, and asks for a reconnect.
     * The return value is only whether enableNetwork accepted the network, not whether the link is
     * up.
     */
    public boolean addAndEnableNetwork(final WifiConfiguration wcg) {
        final int wcgID = wifiManager.addNetwork(wcg);
        final boolean b = wifiManager.enableNetwork(wcgID, true);
        wifiManager.reconnect();
        return b;
    }

    private String getLocalIpAddress() {
        if (wifiManager == null) {
            return "";
        }
        // WifiInfo stores the first octet in the low byte. For example, 0x0102A8C0 yields
        // 192.168.2.1.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * Hides the waiting dialog and warns the user. The pending connection attempt is not closed
     * here.
     */
    private void onConnectTimeout() {
        runOnUiThread(() -> {
            dismissProgress();
            showWarning(getString(R.string.local_environment_error_a48) + getString(R.string.try_again));
            dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
        });

    }

    /**
     * Posts to the UI thread, so it may be called from any thread, including the polling and timer
     * threads.
     */
    private void refreshCheckInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCheckInfo.setText(checkInfo);
            }
        });

    }

    /**
     * EasyPermissions reruns this method after request code 1 is granted. A stored preference flag
     * means the system prompt is requested only once; later calls without permission just show a
     * toast.
     */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] per = {Manifest.permission.CAMERA};
        //1.检查是否已经授权
        if (!EasyPermissions.hasPermissions(this, per)) {
            //do not have permissions request them now
            boolean request_permissions_camera = SharePrefUtil.getBoolean(this, "request_permissions_camera", true);
            if (request_permissions_camera) {
                SharePrefUtil.saveBoolean(this, "request_permissions_camera", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失相机权限，请您赋予。", 1, per);
            } else {
                Toast.makeText(this, "APP缺失相机权限，请您赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void initViews() {
        setTitleText("TcpCollector");
        mTvCheckInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The error icon checks reachability: it shows the waiting dialog, pings on a worker
        // thread, then reports normal or abnormal network in a toast.
        showErrorIcon(R.mipmap.icon_wifi_setting, v -> {
            AppLogger.info("查询网络");
            showWaiting();
            pingNetwork(result -> {//网络异常，提示用户检查网络
                dismissProgress();
                if (result) {
                    ToastUtils.show("网络正常");
                } else {
                    ToastUtils.show("网络异常");
                }
            });
        });

    }

    /**
     * Does nothing when no socket exists, so onDestroy and the self-check button can call it
     * unconditionally.
     */
    public void closeTcpSocket() {
        if (tcpSocket != null) {
            tcpSocket.stopTcpConnection();
            tcpSocket = null;
            selfCheckRunning = false;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2, the scanner, is handled, and only with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String sn = data.getStringExtra("sn");
                    AppLogger.info("二维码扫描返回 ：" + sn);
                    // substring(8) needs at least 8 characters. For example, "ABCDEFGH123" gives
                    // the network name "W-123".
                    if (sn.length() < 8) {
                        break;
                    }
                    serialNumber = sn;
                    checkInfo = checkInfo + "二维码扫描返回 ：" + serialNumber + "\r\n";
                    mTvCheckInfo.setText(checkInfo);
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    checkWifiConnection("W-" + serialNumber.substring(8));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcp_collector);
        ButterKnife.bind(this);
        requestCodeQRCodePermissions();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only created when a self-check starts, so it may still be null here.
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
        }
        closeTcpSocket();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("onResume");
        // A return more than 1000 ms after openWifiSettings sets wifiConnected; the actual network
        // name is not checked here.
        if (waitingForWifiSettings) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - wifiSettingsOpenTime > 1000) {
                waitingForWifiSettings = false;
                wifiConnected = true;
                mMdWifi.setText("W-" + serialNumber.substring(8));
            }
        }

    }


    @OnClick({R.id.tv_sweep, R.id.tv_start_self_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sweep:
                // Request code 2 matches the case handled in onActivityResult.
                startActivityForResult(new Intent(this, ScannerActivity.class), 2);
                break;
            case R.id.tv_start_self_check:
                // startTcpConnection would keep any existing tcpSocket, connected or not, so
                // it is closed first.
                if (wifiConnected) {
                    if (tcpSocket != null) {
                        closeTcpSocket();
                    }
                    checkInfo = "tcp开始连接 \r\n";
                    refreshCheckInfo();
                    // The 40 s timeout starts before the 2 s delay, so the delay counts toward it.
                    startConnectTimeout();
                    showWaiting();
                    // 延迟2秒执行
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Waits 2 s, then starts TCP only if the phone's address is in
                                    // 192.168.2.x, the network of the collector at 192.168.2.1.
                                    if (getLocalIpAddress().startsWith("192.168.2.")) {//检测到已经连上网络,点击启动自检
                                        startTcpConnection();
                                    } else {
                                        dismissProgress();
                                        ToastUtils.show(getString(R.string.please_connect_device));
                                    }
                                }
                            });
                        }
                    }, 2000);

                } else {
                    ToastUtils.show(getString(R.string.please_connect_device));
                }
                break;
        }
    }
}
