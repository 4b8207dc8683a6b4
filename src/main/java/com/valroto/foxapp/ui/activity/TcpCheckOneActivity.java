/*
 * Runs the first step of a device self-test. The user scans a QR code for a device serial number,
 * the activity derives the device's Wi-Fi name from it, and it tries to join that network, opening
 * the system Wi-Fi settings if it cannot. onCreate asks for the camera permission. scanQr starts
 * ScannerActivity with request code 2, and onActivityResult stores deviceSn and wifiManager for
 * the later steps. tcpNext moves on to TcpCheckTwoNewActivity only while the phone's Wi-Fi address
 * lies in 192.168.1.x. Before any scan, wifiManager is null, so getWifiIpAddress returns "" and
 * tcpNext just shows a toast.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.ToastUtils;

import java.util.List;

import com.valroto.foxapp.utils.AppLogger;

import pub.devrel.easypermissions.EasyPermissions;

public class TcpCheckOneActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_tcp_wifi)
    TextView mTvTcpWifi;
    private String deviceSn;
    private WifiManager wifiManager;
    /**
     * Set by openWifiSettings and cleared by onResume, so the label is refreshed once when the
     * user comes back from the settings screen.
     */
    private boolean waitingForWifiSettings = false;
    /**
     * onResume compares against this time, so a resume less than 1000 ms after opening settings is
     * not counted as a return.
     */
    private long wifiSettingsOpenTime = 0L;

    /**
     * 打开系统的WLAN设置
     */
    private void openWifiSettings() {
        showToast(getString(R.string.select_model_wifi));
        AppLogger.log("用户需要打开wifi开关");
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        // The flag is set after startActivity, so the next onResume, on return from settings, can
        // show the expected network name.
        waitingForWifiSettings = true;
        wifiSettingsOpenTime = System.currentTimeMillis();
    }


    /**
     * 处理二维码的逻辑！
     * 连接Device wifi
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleWifiSsid(String id) {
        if (connectToWifi(id)) {
            // The name keeps everything from index 8 on, e.g. sn "ABCDEFGH1234" gives "W-1234".
            mTvTcpWifi.setText("W-" + deviceSn.substring(8));
        } else {
            // 打开系统等WIFI 连接
            openWifiSettings();
        }
    }

    //连接wifi
    private boolean connectToWifi(String wifiname) {
        // getSSID reports the current network's name wrapped in double quotes, so a match with the
        // quoted name means the phone is already on the device network and no configuration is
        // added.
        if (wifiManager.getConnectionInfo().getSSID().equals("\"" + wifiname + "\"")) {
            return true;
        }

        WifiConfiguration wifiConfiguration = new WifiConfiguration();

        final String currentWifiSSID = wifiManager.getConnectionInfo().getSSID();
        // When the current SSID differs from the bare name, all bit sets are cleared and Wi-Fi is
        // switched on before the new configuration is filled in.
        if (!currentWifiSSID.equals(wifiname)) {
            wifiConfiguration.allowedAuthAlgorithms.clear();
            wifiConfiguration.allowedGroupCiphers.clear();
            wifiConfiguration.allowedKeyManagement.clear();
            wifiConfiguration.allowedPairwiseCiphers.clear();
            wifiConfiguration.allowedProtocols.clear();
            wifiManager.setWifiEnabled(true);
        }
        // WifiConfiguration reads quoted SSID and key values as text rather than hex.
        wifiConfiguration.SSID = "\"" + wifiname + "\"";
        wifiConfiguration.preSharedKey = "\"" + "DEVICE_WIFI_PASSWORD" + "\"";
        // Both TKIP and CCMP ciphers are allowed, so a WPA-PSK access point using either one can
        // match this configuration.
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        return addAndEnableNetwork(wifiConfiguration);
    }

    private String getWifiIpAddress() {
        if (wifiManager == null) {
            return "";
        }

        int ip = wifiManager.getConnectionInfo().getIpAddress();
        String ipString = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "."
                + (ip >> 24 & 0xff);
        return ipString;
    }

    public boolean addAndEnableNetwork(WifiConfiguration newWifiConfiguration) {
        // addNetwork returns -1 when it fails. enableNetwork with true disables the other saved
        // networks in favour of this one, and reconnect then asks the manager to connect.
        final int tempNetId = wifiManager.addNetwork(newWifiConfiguration);
        final boolean isEnabled = wifiManager.enableNetwork(tempNetId, true);
        wifiManager.reconnect();
        return isEnabled;
    }

    protected void initTitle() {
        setTitleText(getString(R.string.self_test_report));
    }

    /**
     * TCP 架构下扫码功能！
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches scanQr. A serial shorter than 8 characters is ignored, because
        // substring(8) would throw. Exactly 8 characters gives the name "W-".
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String sn = data.getStringExtra("sn");
            AppLogger.log("二维码扫描返回 ：" + sn);
            if (sn.length() < 8) {
                return;
            }
            deviceSn = sn;
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            handleWifiSsid("W-" + deviceSn.substring(8));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcp_check_one);
        ButterKnife.bind(this);
        requestCodeQRCodePermissions();
        initTitle();
    }

    /**
     * 请求调用摄像头权限！
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The preference defaults to true and is set to false before the first request, so the
            // system dialog is shown at most once. Later launches without the permission only get
            // a toast.
            if (SharePrefUtil.getBoolean(this, "request_permissions_camera", true)) {
                SharePrefUtil.saveBoolean(this, "request_permissions_camera", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失相机权限，请您赋予。", 1, perms);
            } else {
                Toast.makeText(this, "APP缺失相机权限，请您赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions lets it call the callbacks below and re-run methods marked
        // with @AfterPermissionGranted for the granted code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

    }


    /**
     * TCP 架构下点击下一步 进入第二页，并传递WiFi名称！
     */
    @OnClick({R.id.tv_tcp_one_next})
    public void tcpNext() {

        // Being on the device's network is judged only by the phone's address lying in
        // 192.168.1.x. finish drops this step from the back stack.
        if (getWifiIpAddress().startsWith("192.168.1.")) {
            final Intent intent = new Intent(this, TcpCheckTwoNewActivity.class);
            intent.putExtra("wifiname", "W-" + deviceSn.substring(8));
            startActivity(intent);
            finish();
        } else {
            ToastUtils.show(getString(R.string.please_connect_device));
        }

    }

    /**
     * 扫描二维码，获取设备SN
     */
    @OnClick(R.id.iv_tcp_scan_qr)
    public void scanQr() {
        Intent intent = new Intent(this, ScannerActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log("onResume");
        //用户已前往WLAN设置，并至少使用了一定毫秒才返回到了当前的APP
        if (waitingForWifiSettings && System.currentTimeMillis() - wifiSettingsOpenTime > 1000) {
            waitingForWifiSettings = false;
            mTvTcpWifi.setText("W-" + deviceSn.substring(8));
        }
    }


}
