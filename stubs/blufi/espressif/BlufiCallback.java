/*
 * Stand-in for lib-blufi's blufi.espressif.BlufiCallback (the Espressif BluFi client is not served
 * by any registry): the events of the stand-in BlufiClient. Every method does nothing unless
 * overridden; they are called on Bluetooth or worker threads.
 */
package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.util.List;

/**
 * lib-blufi's callback also has onNegotiateSecurityResult and onPostCustomDataResult, which this
 * stub does not declare.
 */
public abstract class BlufiCallback {

    public static final int STATUS_SUCCESS = 0;
    /** A notification that is too short, out of sequence or malformed. */
    public static final int CODE_INVALID_NOTIFICATION = -1000;
    /** A GATT write that could not start or did not succeed. */
    public static final int CODE_WRITE_DATA_FAILED = -2000;
    /** The device did not acknowledge a frame that asked for it. */
    public static final int CODE_WAIT_ACK_FAILED = -3000;
    /** A GATT write got no answer within the write timeout. */
    public static final int CODE_GATT_WRITE_TIMEOUT = -4000;

    /**
     * After service discovery and enabling notifications. Any of service and the two
     * characteristics is null when the device lacks it.
     */
    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
    }

    public void onPostConfigureParams(BlufiClient client, int status) {
    }

    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }

    public void onError(BlufiClient client, int errCode) {
    }
}
