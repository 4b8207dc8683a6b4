/*
 * Sends Wi-Fi credentials to a BLE device through the Blufi client and reports the outcome.
 * initData() reads the device from the intent and calls connectBle(), which builds a new
 * BlufiClient whose GattCallback handles the link and its reconnects and whose DeviceCallback
 * handles Blufi replies. Tapping the SSID field asks the device for a Wi-Fi scan whose results
 * fill a popup, and the OK button then posts the chosen SSID and password. Three timers bound the
 * waits: scanTimer and configTimer hide the progress, and postTimer asks the device to close the
 * link. The flags scanIdle and configuring record whether a scan or a configure attempt awaits its
 * reply, and the callbacks check them before acting.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.activity.BaseActivity;
import com.valroto.foxapp.ui.adapter.SpinnerPopupAdapter;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import timber.log.Timber;

/**
 * Expects the target BluetoothDevice as the "bleDevice" parcelable extra and a serial number as
 * "sn"; a successful setup ends it with RESULT_OK through the result dialog.
 */
public class LocalWifiActivity extends BaseActivity {
    /**
     * Holds the chosen SSID and opens the scan when tapped; configureWifi sends its text and
     * refuses while it is empty.
     */
    @BindView(R.id.tv_ssid_list)
    TextView tvSsidList;
    /**
     * Its text is sent as the password unchanged and may be empty; showHidePSW() flips its input
     * type.
     */
    @BindView(R.id.et_password)
    AppCompatEditText etPassword;
    @BindView(R.id.iv_psw_show)
    AppCompatImageView ivPswShow;


    /**
     * Replaced on each connectBle() call and closed in onDestroy(); timer tasks and click handlers
     * read the field when they run, so they use whichever client is current.
     */
    private BlufiClient bleClient;
    /**
     * Read once in initData(); every reconnect targets this same device.
     */
    private BluetoothDevice bluetoothDevice;

    /**
     * Each timer is created by its schedule method and cancelled and nulled by its cancel method;
     * TimerTask bodies run on the timer's own thread, not the UI thread.
     */
    private Timer scanTimer;
    private Timer postTimer;
    private Timer configTimer;

    /**
     * Counts reconnects after a disconnect; at 3 no further reconnect is made. onGattPrepared() sets it to 3
     * once the service and both characteristics are found.
     */
    private int retryCount = 0;
    /**
     * True while no Wi-Fi scan reply is awaited: ssidListClick() clears it and showSsidPopup()
     * sets it again, so scan results arriving while it is true are dropped.
     */
    private boolean scanIdle = true;
    /**
     * Set from configureWifi until the first status response or status error, so onDeviceStatusResponse() reports a
     * single result per attempt.
     */
    private boolean configuring = false;

    /**
     * Null-checked so it can be called when no timer of this kind exists, as in onDestroy(), which
     * calls all three cancel methods.
     */
    private void cancelScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    private void cancelPostTimer() {
        if (postTimer != null) {
            postTimer.cancel();
            postTimer = null;
        }
    }

    private void cancelConfigTimer() {
        if (configTimer != null) {
            configTimer.cancel();
            configTimer = null;
        }
    }

    /**
     * Checks that Bluetooth is on and a BLE scanner is available, then from Android 6 that
     * location is on; a failed check posts a toast and finish() to the UI thread, because
     * reconnects call this from GattCallback off the UI thread. Otherwise it opens a new client
     * with a 5000 ms GATT write timeout and starts connecting; the progress shown by initData()
     * stays up until onGattPrepared() or a final disconnect hides it.
     */
    private void connectBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (!adapter.isEnabled() || scanner == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LocalWifiActivity.this, getString(R.string.ble_scan_two), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnable = locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
            if (!locationEnable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LocalWifiActivity.this, getString(R.string.ble_scan_three), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                return;
            }
        }

        // The previous client is closed and dropped, so every retry starts from a new BlufiClient
        // with new callbacks.
        if (bleClient != null) {
            bleClient.close();
            bleClient = null;
        }
        bleClient = new BlufiClient(getApplicationContext(), bluetoothDevice);
        bleClient.setGattCallback(new GattCallback());
        bleClient.setBlufiCallback(new DeviceCallback());
        bleClient.setGattWriteTimeout(5000L);
        bleClient.connect();
    }

    /**
     * Only hides the progress when it fires; scanIdle stays false, so a scan result that arrives
     * later still opens the popup.
     */
    private void scheduleScanTimeout(int delay) {
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }, delay);
    }

    /**
     * Calls bleClient.requestCloseConnection() on the timer thread after delay ms. It is cancelled when a status
     * response arrives first.
     */
    private void schedulePostTimeout(int delay) {
        postTimer = new Timer();
        postTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads bleClient on the timer thread when it fires, so it targets the client
                // current at that moment. Example: if the params post completes 5 s after
                // configureWifi, this fires at about 50 s, before configTimer's 60 s.
                bleClient.requestCloseConnection();
            }
        }, delay);
    }

    /**
     * Bounds a configure attempt (60 s from configureWifi). When it fires only the progress is
     * hidden; configuring stays true, so a status reply that arrives later still shows the result
     * dialog.
     */
    private void scheduleConfigTimeout(int delay) {
        configTimer = new Timer();
        configTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }, delay);
    }

    /**
     * Sizes the dialog from Utils.getWidthPixels(this): a value of 1080 gives 540 wide by 324
     * high, the int casts dropping any fraction. ResultDialogInit carries msg and success to the
     * dialog.
     */
    private void showResultDialog(String msg, boolean success) {
        k12CommonDialogHelper dialog = new k12CommonDialogHelper.Builder(this, R.layout.dialog_wifi_reslut)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.5), (int) (Utils.getWidthPixels(this) * 0.3))
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new ResultDialogInit(this, msg, success)).builder();
        dialog.show();
    }

    private void showSsidPopup(List<String> scanResults) {
        // Drops results when no scan is pending, including a second result set for a request whose
        // popup is already shown, since scanIdle is set again below.
        if (scanIdle) return;
        dismissProgress();
        cancelScanTimer();
        scanIdle = true;
        // The popup lists the SSIDs in the order the device returned them, duplicates included.
        SpinnerPopupAdapter adapter = new SpinnerPopupAdapter(this, scanResults);
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setModal(true);
        popup.setAdapter(adapter);
        popup.setAnchorView(tvSsidList);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // The chosen text is the SSID that configureWifi sends and that onDeviceStatusResponse() looks for in
                // the status text.
                tvSsidList.setText(scanResults.get(position));
            }
        });
        popup.show();
    }


    protected void initData() {
        // String concatenation gives "SN: null" when the "sn" extra is missing.
        setTitleText("SN: "+getIntent().getStringExtra("sn"));
        bluetoothDevice = getIntent().getParcelableExtra("bleDevice");
        // The progress shown here is hidden by onGattPrepared() or by the final disconnect in
        // GattCallback.
        showWaiting();
        connectBle();
    }

    /**
     * Only an empty SSID is rejected; whitespace-only text and an empty password are sent. It
     * shows progress and starts the 60 s configTimer before posting op mode 1 with the SSID bytes
     * and password; replies arrive in onPostConfigureParams() and then onDeviceStatusResponse().
     */
    @OnClick(R.id.btn_ok)
    public void configureWifi() {
        String ssid = tvSsidList.getText().toString();
        if (ssid.equals("")) {
            ToastUtils.show(getString(R.string.choose_wifi_a47));
            return;
        }
        String password = etPassword.getText().toString();
        showWaiting();
        scheduleConfigTimeout(60 * 1000);
        BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(1);
        // String.getBytes() uses the platform default charset, UTF-8 on Android, so a non-ASCII
        // SSID is sent as its UTF-8 bytes.
        params.setStaSSIDBytes(ssid.getBytes());
        params.setStaPassword(password);
        configuring = true;
        bleClient.configure(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localnetwifi);
        // ButterKnife.bind attaches LocalWifiActivity_ViewBinding, which fills the three view
        // fields and wires the clicks; initData() must come after it.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the client and cancels all three timers so no timeout stays scheduled after
        // destruction; the null checks make this work when nothing was started.
        if (bleClient != null) {
            bleClient.close();
            bleClient = null;
        }
        cancelConfigTimer();
        cancelScanTimer();
        cancelPostTimer();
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
    public void onRequestFinished() {

    }

    @OnClick(R.id.iv_psw_show)
    public void showHidePSW() {
        // Any input type other than hidden text (text class with password variation) switches to
        // hidden, so the field moves between two states, and the eye icon is changed to match the
        // new one.
        if (etPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            ivPswShow.setImageDrawable(getApplicationContext().getDrawable(R.mipmap.icons_psw_show));
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            ivPswShow.setImageDrawable(getApplicationContext().getDrawable(R.mipmap.icons_ps_hide));
        }
    }

    /**
     * scanIdle is cleared before requestDeviceWifiScan() so that incoming results are accepted. The progress is hidden
     * after 15 s if nothing arrives.
     */
    @OnClick(R.id.tv_ssid_list)
    public void ssidListClick() {
        showWaiting();
        scanIdle = false;
        scheduleScanTimeout(15*1000);
        bleClient.requestDeviceWifiScan();
    }

    /**
     * Callbacks from BlufiClient. Work on views and fields is posted to the UI thread.
     */
    private class DeviceCallback extends BlufiCallback {
        @Override
        public void onDeviceScanResult(BlufiClient client, int code, List<BlufiScanResult> scanResults) {
            if (code == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("Receive device scan result:\n");
                List<String> scanStrings = new ArrayList<>();
                for (BlufiScanResult scanResult : scanResults) {
                    scanStrings.add(scanResult.getSsid());
                    sb.append(scanResult.toString()).append("\n");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSsidPopup(scanStrings);
                    }
                });
                Timber.e(sb.toString());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!scanIdle) {
                            dismissProgress();
                        }
                    }
                });
                Timber.e("Device scan result error, code=" + code);
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int code, BlufiStatusResponse statusResult) {
            if (code == 0) {
                Timber.e("Receive device status response:\n" + statusResult.generateValidInfo());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (configuring) {
                            configuring = false;
                            cancelPostTimer();
                            cancelConfigTimer();
                            dismissProgress();
                            if (statusResult.generateValidInfo().contains(tvSsidList.getText().toString())) {
                                showResultDialog(getString(R.string.configuration_succeeded), true);
                            } else {
                                showResultDialog(getString(R.string.configuration_failed), false);
                            }
                        }
                    }
                });
            } else {
                // configuring is checked and cleared on the callback thread before posting, so a
                // second error reply arriving before the Runnable runs is not reported again.
                if (configuring) {
                    configuring = false;
                    Timber.e("Device status response error, code=" + code);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelPostTimer();
                            cancelConfigTimer();
                            dismissProgress();
                            showResultDialog(getString(R.string.configuration_failed), false);
                        }
                    });
                }
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int code, BlufiVersionResponse data) {
            if (code == 0) {
                Timber.e("Receive device version:  " + data.getVersionString());
            } else {
                Timber.e("Device version error, code=" + code);
            }
        }

        @Override
        public void onError(BlufiClient client, int errorCode) {
            Timber.e("Receive error code " + errorCode);
            if (errorCode == -4000) {
                Timber.e("Gatt write timeout");
                client.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Toast.makeText(LocalWifiActivity.this, getString(R.string.connection_close), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else if (errorCode == 11) {
                Timber.e("Scan failed, please retry later");
            }
        }

        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(LocalWifiActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (service == null) {
                Timber.w("Discover service failed");
                gatt.disconnect();
                return;
            }

            if (writeChar == null) {
                Timber.w("Get write characteristic failed");
                gatt.disconnect();
                return;
            }

            if (notifyChar == null) {
                Timber.w("Get notification characteristic failed");
                gatt.disconnect();
                return;
            }
            Timber.e("Discover service and characteristics success");

            // No further reconnect attempts once the services are found
            retryCount = 3;
            // Asks for 512 bytes; the device may grant less, and onMtuChanged() only logs the
            // granted value.
            int mtu = 512;
            Timber.d("Request MTU " + mtu);
            // The result arrives in onMtuChanged, which calls bleClient.setPostPackageLengthLimit(20) on failure.
            if (!gatt.requestMtu(mtu)) {
                Timber.w("Request mtu failed");
            }
            // This ends the wait started in initData(); the MTU result may still be pending when
            // it runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int code) {
            if (code == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scheduled on the UI thread so postTimer is only set there, the same
                        // thread where onDeviceStatusResponse() cancels it.
                        schedulePostTimeout(45 * 1000);
                    }
                });

                Timber.e("Post configure params complete");
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        cancelConfigTimer();
                        showResultDialog(getString(R.string.configuration_failed), false);
                    }
                });
                Timber.e("Post configure params failed, code=" + code);
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int code, byte[] customData) {
            if (code == 0) {
                Timber.e("Receive custom data:\n" + new String(customData));
            } else {
                Timber.e("Receive custom data error, code=" + code);
            }
        }
    }

    /**
     * GATT callbacks for the client's connection, run off the UI thread. On a disconnect or a
     * failed status it closes the GATT and calls connectBle() while retryCount is below 3, and
     * otherwise hides progress, shows a toast and finishes on the UI thread. Once onGattPrepared()
     * has set retryCount to 3, a later disconnect finishes the screen.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String deviceAddress = gatt.getDevice().getAddress();
            Timber.d("onConnectionStateChange addr= " + deviceAddress + ", status=" + status + ", newState=" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.e("Connected " + deviceAddress);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextCompat.checkSelfPermission(LocalWifiActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Closed here because connectBle() builds a new client instead of reconnecting
                    // this GATT object.
                    gatt.close();
                    Timber.e("Disconnected " + deviceAddress);
                    // With retryCount starting at 0, the first connect plus three reconnects gives
                    // four tries in all, unless onGattPrepared() has already set it to 3.
                    if (retryCount < 3) {
                        retryCount++;
                        connectBle();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                Toast.makeText(LocalWifiActivity.this, getString(R.string.connection_close), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
            } else {
                // Any non-success status is treated as a lost link, whatever newState reports, and
                // follows the same retry rule as a clean disconnect.
                gatt.close();
                Timber.e("Disconnect " + deviceAddress + ", status=" + status);
                if (retryCount < 3) {
                    retryCount++;
                    connectBle();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(LocalWifiActivity.this, getString(R.string.connection_close), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Timber.e("onServicesDiscovered status=" + status);
            // A failed discovery becomes a disconnect, which onConnectionStateChange() turns into
            // a retry or the end of the screen.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ContextCompat.checkSelfPermission(LocalWifiActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                gatt.disconnect();
                Timber.e("Discover services error status " + status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Timber.e("onMtuChanged status=" + status + ", mtu=" + mtu);
            // On success the granted MTU is only logged; on failure posts are cut to 20 bytes, the
            // payload that fits the default 23-byte ATT MTU.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Timber.e("Set mtu complete, mtu= " + mtu);
            } else {
                bleClient.setPostPackageLengthLimit(20);
                Timber.e("Set mtu failed, mtu=" + mtu + ", status=" + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write becomes a disconnect and goes through the retry rule in
            // onConnectionStateChange().
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ContextCompat.checkSelfPermission(LocalWifiActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                gatt.disconnect();
                Timber.e("WriteChar error status " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Timber.d("onDescriptorWrite status=" + status);
            UUID descriptorUuid = descriptor.getUuid();
            UUID characteristicUuid = descriptor.getCharacteristic().getUuid();
            // Only the notification descriptor on the notification characteristic is logged; other
            // descriptor writes are ignored.
            if (descriptorUuid.equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR) && characteristicUuid.equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String result = status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed";
                Timber.e("Set notification enable  " + result);
            }
        }
    }
}
