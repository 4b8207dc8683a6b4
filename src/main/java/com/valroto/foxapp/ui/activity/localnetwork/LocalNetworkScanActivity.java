/*
 * Collects a device serial number, typed in or returned by the QR scanner screen, and picks a path
 * from characters 2 to 4 of it. Two families of codes start a Bluetooth LE scan for an advertised
 * name built from the end of the serial; any other serial opens the module configuration screen
 * directly. Scan results arrive through the scan callback, while a task on a single-thread
 * executor stops the scan after 20 seconds and reports a miss. A matching advertisement stops the
 * scan and opens the Wi-Fi or update screen, and an OK result from any of those screens closes
 * this activity.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.activity.BaseActivity;
import com.valroto.foxapp.ui.activity.ScannerActivity;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class LocalNetworkScanActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.et_sn)
    AppCompatEditText etSn;
    /**
     * Serial read from the input field each time the next button is tapped, or set from the QR
     * scanner result.
     */
    private String sn = "";
    private ExecutorService executor;
    private Future<Boolean> scanFuture;
    /**
     * Written on the UI thread when a scan starts and read from the scan callback and the timer
     * task, so volatile makes the latest start time visible to both.
     */
    private volatile long scanStartTime;
    private BleScanCallback scanCallback = new BleScanCallback();
    /**
     * Copy of the serial that the current scan matches against; it changes only when a new scan
     * starts.
     */
    private String targetSn = "";
    private String blPrefix = "BL_";
    private String foxEssPrefix = "fox_ess_";
    private String blePrefix = "BLE_";
    /**
     * Set by the callback on a match. The timer task checks it after stopping the scan to decide
     * whether to show the not-found message.
     */
    private boolean deviceFound = false;
    /**
     * Selects the matching rule in handleScanResult: 1 expects "BL_" plus the last 7 serial
     * characters, or any "fox_ess_" name; 3 expects "BLE_" plus the last 6 characters.
     */
    private int scanType = 1;

    /**
     * Request code 1 marks the QR scanner, so onActivityResult can copy its serial into the field.
     */
    @OnClick(R.id.iv_local_network_scan)
    public void scanClick() {
        startActivityForResult(new Intent(this, ScannerActivity.class), 1);
    }

    @OnClick(R.id.tv_local_network_next)
    public void nextClick() {
        sn = etSn.getText().toString().trim();
        // The 12-character minimum also keeps the substring calls below and the tail slices in
        // handleScanResult within range.
        if ("".equals(sn) || sn.length() < 12) {
            ToastUtils.show(getString(R.string.ble_scan_one));
            return;
        }
        // Example: "609M4ABC123456" has "9M4" at index 2, so the scan looks for "BL_C123456".
        if (sn.substring(2, 5).equals("9M4") || sn.substring(2, 5).equals("9M5")) {
            targetSn = sn;
            scanType = 1;
            startBleScan();
        } else if (sn.startsWith("9W5", 2) || sn.startsWith("9W6", 2) || sn.startsWith("9WL", 2) || sn.startsWith("9G2", 2) || sn.startsWith("9G3", 2) || sn.startsWith("9G4", 2)) {
            targetSn = sn;
            scanType = 3;
            startBleScan();
        } else {
            Intent intent = new Intent(this, LocalModuleConfigActivity.class);
            intent.putExtra("sn", sn);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the scanner request carries the "sn" extra. Its value replaces the field text,
            // and the user must still tap next to continue.
            if (requestCode == 1) {
                sn = data.getStringExtra("sn");
                Timber.i("二维码扫描返回 ：" + sn);
                etSn.setText(sn);
            }

        }

        // Request code 2 is shared by the configuration, Wi-Fi and update screens, so success on
        // any of them ends this flow.
        if (resultCode == RESULT_OK && requestCode == 2) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_network_scan);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scanner and cancels the timer task; shutdownNow then interrupts any task still
        // running on the executor.
        stopBleScan();
        executor.shutdownNow();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    protected void initData() {
        setTitleText(getString(R.string.local_distribution_network_a46));
        requestCodeQRCodePermissions();
        // Each scan submits one timer task, and tasks on this executor run one after another.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * EasyPermissions calls this method again once every permission in request 1 has been granted.
     */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.BLUETOOTH
                , Manifest.permission.BLUETOOTH_SCAN
                , Manifest.permission.BLUETOOTH_CONNECT
                , Manifest.permission.BLUETOOTH_ADVERTISE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The stored flag makes the system dialog appear only the first time. On later
            // launches with permissions still missing, only a short toast is shown.
            boolean isRequest = SharePrefUtil.getBoolean(this, "request_permissions_ble", true);
            if (isRequest) {
                SharePrefUtil.saveBoolean(this, "request_permissions_ble", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失相机，定位，蓝牙权限，请您在设置中赋予。", 1, perms);
            } else {
                Toast.makeText(this, "APP缺失相机，定位，蓝牙权限，请您在设置中赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both result callbacks lead to handleScanResult, and all view and navigation work is posted
     * with runOnUiThread.
     */
    private class BleScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleScanResult(result);
            }
        }


        /**
         * A failed scan hides the progress dialog and reports the device as not found. The timer
         * task keeps running until its 20 seconds end.
         */
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Timber.e("onScanFailed   " + errorCode);
            runOnUiThread(() -> {
                dismissProgress();
                ToastUtils.show(getString(R.string.device_is_not_found));

            });
        }

        private void handleScanResult(ScanResult result) {
            // On Android 12 and later, reading the device name needs BLUETOOTH_CONNECT, so results
            // are ignored without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(LocalNetworkScanActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String deviceName = result.getDevice().getName();
            int snLength = targetSn.length();
            // Time since startBleScan, used for the 10-second window below.
            long elapsed = SystemClock.elapsedRealtime() - scanStartTime;
            if (!TextUtils.isEmpty(deviceName)) {
                //忽略前10秒广播的fox_ess_portnumber设备，10秒后可添加任何设备
                if (elapsed < 10000 && deviceName.startsWith(foxEssPrefix)) {
                    return;
                }

                switch (scanType) {
                    case 1:
                        // For scanType 1, once the first 10 seconds pass, any "fox_ess_" name
                        // matches whatever the serial. With snLength 14, substring(7, 14) takes
                        // the last 7 characters.
                        if (deviceName.equals(blPrefix + targetSn.substring(snLength - 7, snLength)) || deviceName.startsWith(foxEssPrefix)) {
                            deviceFound = true;
                            // deviceFound is set before stopBleScan cancels the timer task, so
                            // that task skips the not-found message when it exits.
                            stopBleScan();
                            runOnUiThread(() -> {
                                dismissProgress();
                                Intent intent = new Intent(LocalNetworkScanActivity.this, LocalWifiActivity.class);
                                // The scanned BluetoothDevice is passed as a parcelable extra so
                                // the next screen receives the matched device.
                                intent.putExtra("bleDevice", result.getDevice());
                                intent.putExtra("sn", etSn.getText().toString());
                                startActivityForResult(intent, 2);
                            });
                        }
                        break;
                    case 3:
                        // This local shadows the sn field and reads the input again. Example:
                        // "609W5ABC123456" gives the expected name "BLE_123456".
                        String sn = etSn.getText().toString().trim();
                        if (TextUtils.equals(deviceName, blePrefix + sn.substring(sn.length() - 6))) {
                            deviceFound = true;
                            stopBleScan();
                            runOnUiThread(() -> {
                                dismissProgress();
                                Intent intent = new Intent(LocalNetworkScanActivity.this, BluetoothUpdateActivity.class);
                                intent.putExtra("bleDevice", result.getDevice());
                                intent.putExtra("sn", sn);
                                intent.putExtra("type", 2);
                                startActivityForResult(intent, 2);
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Checks the adapter state and location services first, returning with a toast before the
     * progress dialog is shown, and only then checks the scan permission.
     */
    private void startBleScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null when Bluetooth is off, so both conditions lead to the
        // same message.
        if (!adapter.isEnabled() || scanner == null) {
            Toast.makeText(this, getString(R.string.ble_scan_two), Toast.LENGTH_SHORT).show();
            return;
        }
        // 安卓 6 之后需要确认定位服务已经打开
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsOn = lm != null && LocationManagerCompat.isLocationEnabled(lm);
            if (!gpsOn) {
                Toast.makeText(this, getString(R.string.ble_scan_three), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Set before scanning, so the 10-second filter and the 20-second limit both count from
        // this moment.
        scanStartTime = SystemClock.elapsedRealtime();
        showWaiting();
        // Reset so that a match from an earlier scan does not suppress the not-found message.
        deviceFound = false;
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // Without BLUETOOTH_SCAN on Android 12 and later, the progress dialog just shown is
        // dismissed and no scan starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED) {
            dismissProgress();
            return;
        }
        Timber.d("Start scan ble");
        // A null filter list delivers every advertisement; names are filtered in handleScanResult.
        scanner.startScan(null, settings, scanCallback);
        // Stop the scan after 20 seconds or when interrupted
        scanFuture = executor.submit(() -> {
            // Checks about once a second. Example: with the scan started at 0 ms, the check after
            // about 21 seconds sees more than 20000 ms and leaves the loop.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (SystemClock.elapsedRealtime() - scanStartTime > 20000) {
                    break;
                }
            }
            // A null scanner here skips the stop call.
            BluetoothLeScanner leScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (leScanner != null) {
                leScanner.stopScan(scanCallback);
            }
            // Runs after both a timeout and an interruption, so a cancelled scan without a match
            // also posts the not-found task.
            if (!deviceFound) {
                runOnUiThread(new DeviceNotFoundTask(LocalNetworkScanActivity.this));
            }
            Timber.d("Scan ble thread is interrupted");
            return true;
        });
    }

    /**
     * Called on a match and from onDestroy. Without BLUETOOTH_SCAN on Android 12 and later, it
     * returns before cancelling the timer task, which then stops on its own after 20 seconds.
     */
    private void stopBleScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            scanner.stopScan(scanCallback);
        }
        if (scanFuture != null) {
            // cancel(true) interrupts the timer task's sleep, so the task exits promptly.
            scanFuture.cancel(true);
        }
        Timber.d("Stop scan ble");
    }
}
