/*
 * Stand-in for lib-blufi's blufi.espressif.BlufiClient (the Espressif BluFi client is not served by
 * any registry). The members the app calls, carried over Android's GATT with BluFi framing in
 * plain text (no security negotiation, no checksum): [type][frame control][sequence][length][data].
 * type = subtype << 2 | (0 control, 1 data); data longer than one package is sent as fragments
 * whose data starts with the 2-byte little-endian length still to come. Requests run one at a time
 * on a worker thread; each GATT write waits for its write callback up to the write timeout.
 */
package blufi.espressif;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Unlike lib-blufi's BlufiClient, this stub has no negotiateSecurity, requestDeviceVersion,
 * requestDeviceStatus or postCustomData.
 */
@SuppressLint("MissingPermission")
public class BlufiClient {

    private static final int DEFAULT_PACKAGE_LENGTH = 20;
    private static final int HEADER_LENGTH = 4;
    private static final int MAX_DATA_LENGTH = 255;
    private static final long DEFAULT_ACK_TIMEOUT = 5000;

    private static final int PACKAGE_CTRL = 0;
    private static final int PACKAGE_DATA = 1;
    private static final int CTRL_ACK = 0x00;
    private static final int CTRL_SET_OP_MODE = 0x02;
    private static final int CTRL_CONNECT_WIFI = 0x03;
    private static final int CTRL_CLOSE_CONNECTION = 0x08;
    private static final int CTRL_GET_WIFI_LIST = 0x09;
    private static final int DATA_STA_SSID = 0x02;
    private static final int DATA_STA_PASSWORD = 0x03;
    private static final int DATA_WIFI_CONNECTION_STATE = 0x0f;
    private static final int DATA_VERSION = 0x10;
    private static final int DATA_WIFI_LIST = 0x11;
    private static final int DATA_ERROR = 0x12;
    private static final int DATA_CUSTOM_DATA = 0x13;
    private static final int FRAME_CTRL_REQUIRE_ACK = 0x08;
    private static final int FRAME_CTRL_FRAG = 0x10;

    private final Context context;
    private final BluetoothDevice device;
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    private final LinkedBlockingQueue<Integer> acks = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final InnerGattCallback innerGattCallback = new InnerGattCallback();
    private BluetoothGattCallback userGattCallback;
    private BlufiCallback userCallback;
    private volatile long gattWriteTimeout;
    private volatile int packageLengthLimit = DEFAULT_PACKAGE_LENGTH;
    private volatile boolean closed;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattService service;
    private volatile BluetoothGattCharacteristic writeChar;
    private volatile BluetoothGattCharacteristic notifyChar;
    private volatile CountDownLatch writeLatch;
    private volatile int writeStatus;
    private int sendSequence = 0;
    private int readSequence = -1;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        userGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        userCallback = callback;
    }

    public void setGattWriteTimeout(long timeout) {
        gattWriteTimeout = timeout;
    }

    public void setPostPackageLengthLimit(int lengthLimit) {
        packageLengthLimit = Math.max(lengthLimit, DEFAULT_PACKAGE_LENGTH);
    }

    public void connect() {
        gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.connectGatt(context, false, innerGattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(context, false, innerGattCallback);
    }

    /**
     * Drops the GATT client; no callback follows.
     */
    public void close() {
        closed = true;
        requests.shutdownNow();
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            current.close();
        }
    }

    public void requestDeviceWifiScan() {
        execute(() -> {
            int status = post(PACKAGE_CTRL, CTRL_GET_WIFI_LIST, new byte[0], false);
            if (status != BlufiCallback.STATUS_SUCCESS && !closed) {
                userCallback.onDeviceScanResult(this, status, Collections.emptyList());
            }
        });
    }

    public void requestCloseConnection() {
        execute(() -> post(PACKAGE_CTRL, CTRL_CLOSE_CONNECTION, new byte[0], false));
    }

    /**
     * Sends the op mode (acknowledged by the device), then for station mode the SSID, the password
     * and the connect command. The device reports the outcome later as a Wi-Fi state.
     */
    public void configure(BlufiConfigureParams params) {
        // Unlike lib-blufi, this stub never sends softAP settings. In SoftAP mode it posts only
        // the op mode; in STA/SoftAP mode it posts the op mode and the station settings.
        execute(() -> {
            int opMode = params.getOpMode();
            int status = post(PACKAGE_CTRL, CTRL_SET_OP_MODE, new byte[]{(byte) opMode}, true);
            if (status == BlufiCallback.STATUS_SUCCESS && (opMode == BlufiParameter.OP_MODE_STA || opMode == BlufiParameter.OP_MODE_STASOFTAP)) {
                byte[] ssid = params.getStaSSIDBytes() == null ? new byte[0] : params.getStaSSIDBytes();
                byte[] password = params.getStaPassword() == null ? new byte[0] : params.getStaPassword().getBytes();
                status = post(PACKAGE_DATA, DATA_STA_SSID, ssid, false);
                if (status == BlufiCallback.STATUS_SUCCESS) {
                    status = post(PACKAGE_DATA, DATA_STA_PASSWORD, password, false);
                }
                if (status == BlufiCallback.STATUS_SUCCESS) {
                    status = post(PACKAGE_CTRL, CTRL_CONNECT_WIFI, new byte[0], false);
                }
            }
            if (!closed) {
                userCallback.onPostConfigureParams(this, status);
            }
        });
    }

    private void execute(Runnable request) {
        if (!closed) {
            requests.execute(request);
        }
    }

    /**
     * Sends one message as one or more frames, on the requests thread.
     */
    private int post(int packageType, int subtype, byte[] data, boolean requireAck) {
        int type = (subtype << 2) | packageType;
        int dataLimit = Math.min(packageLengthLimit - HEADER_LENGTH, MAX_DATA_LENGTH);
        int offset = 0;
        do {
            int remaining = data.length - offset;
            boolean fragment = remaining > dataLimit;
            int chunk = fragment ? dataLimit - 2 : remaining;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int frameCtrl = fragment ? FRAME_CTRL_FRAG : (requireAck ? FRAME_CTRL_REQUIRE_ACK : 0);
            int sequence = sendSequence;
            sendSequence = (sendSequence + 1) & 0xff;
            frame.write(type);
            frame.write(frameCtrl);
            frame.write(sequence);
            frame.write(fragment ? chunk + 2 : chunk);
            if (fragment) {
                frame.write(remaining & 0xff);
                frame.write((remaining >> 8) & 0xff);
            }
            frame.write(data, offset, chunk);
            acks.clear();
            int status = write(frame.toByteArray());
            if (status != BlufiCallback.STATUS_SUCCESS) {
                return status;
            }
            if ((frameCtrl & FRAME_CTRL_REQUIRE_ACK) != 0 && !awaitAck(sequence)) {
                return BlufiCallback.CODE_WAIT_ACK_FAILED;
            }
            offset += chunk;
        } while (offset < data.length);
        return BlufiCallback.STATUS_SUCCESS;
    }

    private int write(byte[] frame) {
        BluetoothGatt current = gatt;
        BluetoothGattCharacteristic characteristic = writeChar;
        if (closed || current == null || characteristic == null) {
            return BlufiCallback.CODE_WRITE_DATA_FAILED;
        }
        CountDownLatch latch = new CountDownLatch(1);
        writeLatch = latch;
        writeStatus = BluetoothGatt.GATT_FAILURE;
        boolean started = Build.VERSION.SDK_INT >= 33
                ? current.writeCharacteristic(characteristic, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothGatt.GATT_SUCCESS
                : characteristic.setValue(frame) && current.writeCharacteristic(characteristic);
        if (!started) {
            return BlufiCallback.CODE_WRITE_DATA_FAILED;
        }
        try {
            long timeout = gattWriteTimeout;
            if (timeout > 0 ? !latch.await(timeout, TimeUnit.MILLISECONDS) : !awaitForever(latch)) {
                if (!closed) {
                    userCallback.onError(this, BlufiCallback.CODE_GATT_WRITE_TIMEOUT);
                }
                return BlufiCallback.CODE_GATT_WRITE_TIMEOUT;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return BlufiCallback.CODE_WRITE_DATA_FAILED;
        }
        return writeStatus == BluetoothGatt.GATT_SUCCESS ? BlufiCallback.STATUS_SUCCESS : BlufiCallback.CODE_WRITE_DATA_FAILED;
    }

    private static boolean awaitForever(CountDownLatch latch) throws InterruptedException {
        latch.await();
        return true;
    }

    private boolean awaitAck(int sequence) {
        long timeout = gattWriteTimeout > 0 ? gattWriteTimeout : DEFAULT_ACK_TIMEOUT;
        long deadline = System.currentTimeMillis() + timeout;
        try {
            for (long left = timeout; left > 0; left = deadline - System.currentTimeMillis()) {
                Integer acked = acks.poll(left, TimeUnit.MILLISECONDS);
                if (acked != null && acked == sequence) {
                    return true;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * One notification from the device: checks its sequence, joins fragments and hands on the
     * complete message.
     */
    private synchronized void onNotification(byte[] value) {
        if (value == null || value.length < HEADER_LENGTH || value.length < HEADER_LENGTH + (value[3] & 0xff)) {
            userCallback.onError(this, BlufiCallback.CODE_INVALID_NOTIFICATION);
            return;
        }
        int type = value[0] & 0xff;
        int frameCtrl = value[1] & 0xff;
        int sequence = value[2] & 0xff;
        int length = value[3] & 0xff;
        int expected = (readSequence + 1) & 0xff;
        readSequence = sequence;
        if (sequence != expected) {
            received.reset();
            userCallback.onError(this, BlufiCallback.CODE_INVALID_NOTIFICATION);
            return;
        }
        if ((frameCtrl & FRAME_CTRL_REQUIRE_ACK) != 0) {
            execute(() -> post(PACKAGE_CTRL, CTRL_ACK, new byte[]{(byte) sequence}, false));
        }
        if ((frameCtrl & FRAME_CTRL_FRAG) != 0) {
            if (length >= 2) {
                received.write(value, HEADER_LENGTH + 2, length - 2);
            }
            return;
        }
        received.write(value, HEADER_LENGTH, length);
        byte[] data = received.toByteArray();
        received.reset();
        if ((type & 0x03) == PACKAGE_CTRL) {
            if ((type >> 2) == CTRL_ACK && data.length > 0) {
                acks.offer(data[0] & 0xff);
            }
            return;
        }
        switch (type >> 2) {
            case DATA_WIFI_CONNECTION_STATE:
                if (data.length < 3) {
                    userCallback.onDeviceStatusResponse(this, BlufiCallback.CODE_INVALID_NOTIFICATION, null);
                } else {
                    userCallback.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, parseStatus(data));
                }
                break;
            case DATA_VERSION:
                if (data.length < 2) {
                    userCallback.onDeviceVersionResponse(this, BlufiCallback.CODE_INVALID_NOTIFICATION, null);
                } else {
                    userCallback.onDeviceVersionResponse(this, BlufiCallback.STATUS_SUCCESS, new BlufiVersionResponse(data[0] & 0xff, data[1] & 0xff));
                }
                break;
            case DATA_WIFI_LIST:
                userCallback.onDeviceScanResult(this, BlufiCallback.STATUS_SUCCESS, parseScanResults(data));
                break;
            case DATA_ERROR:
                userCallback.onError(this, data.length > 0 ? data[0] & 0xff : BlufiCallback.CODE_INVALID_NOTIFICATION);
                break;
            case DATA_CUSTOM_DATA:
                userCallback.onReceiveCustomData(this, BlufiCallback.STATUS_SUCCESS, data);
                break;
            default:
                break;
        }
    }

    /**
     * [op mode][station state][softAP connections] then [type][length][value] items: 1 BSSID,
     * 2 SSID.
     */
    private static BlufiStatusResponse parseStatus(byte[] data) {
        String bssid = null;
        String ssid = null;
        for (int i = 3; i + 2 <= data.length; ) {
            int itemType = data[i] & 0xff;
            int itemLength = Math.min(data[i + 1] & 0xff, data.length - i - 2);
            byte[] item = Arrays.copyOfRange(data, i + 2, i + 2 + itemLength);
            if (itemType == 0x01) {
                StringBuilder hex = new StringBuilder();
                for (byte b : item) {
                    hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                bssid = hex.toString();
            } else if (itemType == 0x02) {
                ssid = new String(item);
            }
            i += 2 + itemLength;
        }
        return new BlufiStatusResponse(data[0] & 0xff, data[1] & 0xff, data[2] & 0xff, bssid, ssid);
    }

    /**
     * Records of [SSID length + 1][RSSI][SSID].
     */
    private static List<BlufiScanResult> parseScanResults(byte[] data) {
        List<BlufiScanResult> results = new ArrayList<>();
        for (int i = 0; i + 2 <= data.length; ) {
            int ssidLength = Math.min((data[i] & 0xff) - 1, data.length - i - 2);
            if (ssidLength < 0) {
                break;
            }
            results.add(new BlufiScanResult(new String(data, i + 2, ssidLength), data[i + 1]));
            i += 2 + ssidLength;
        }
        return results;
    }

    /**
     * Hands every GATT event on to the caller's callback, and prepares the BluFi service on the
     * way: services are discovered on connect, notifications enabled, then onGattPrepared.
     */
    private class InnerGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (closed) {
                return;
            }
            if (userGattCallback != null) {
                userGattCallback.onConnectionStateChange(g, status, newState);
            }
            if (!closed && status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                g.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                g.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (closed) {
                return;
            }
            if (userGattCallback != null) {
                userGattCallback.onServicesDiscovered(g, status);
            }
            if (closed || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            service = g.getService(BlufiParameter.UUID_SERVICE);
            writeChar = service == null ? null : service.getCharacteristic(BlufiParameter.UUID_WRITE_CHARACTERISTIC);
            notifyChar = service == null ? null : service.getCharacteristic(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC);
            BluetoothGattDescriptor descriptor = notifyChar == null ? null : notifyChar.getDescriptor(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR);
            if (writeChar != null && descriptor != null) {
                g.setCharacteristicNotification(notifyChar, true);
                byte[] enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                boolean started = Build.VERSION.SDK_INT >= 33
                        ? g.writeDescriptor(descriptor, enable) == BluetoothGatt.GATT_SUCCESS
                        : descriptor.setValue(enable) && g.writeDescriptor(descriptor);
                if (started) {
                    return;
                }
            }
            userCallback.onGattPrepared(BlufiClient.this, g, service, writeChar, notifyChar);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (closed) {
                return;
            }
            if (userGattCallback != null) {
                userGattCallback.onDescriptorWrite(g, descriptor, status);
            }
            if (!closed && descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                userCallback.onGattPrepared(BlufiClient.this, g, service, writeChar, notifyChar);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (closed) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setPostPackageLengthLimit(mtu - HEADER_LENGTH);
            }
            if (userGattCallback != null) {
                userGattCallback.onMtuChanged(g, mtu, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (closed) {
                return;
            }
            if (userGattCallback != null) {
                userGattCallback.onCharacteristicWrite(g, characteristic, status);
            }
            CountDownLatch latch = writeLatch;
            if (latch != null && characteristic.getUuid().equals(BlufiParameter.UUID_WRITE_CHARACTERISTIC)) {
                writeStatus = status;
                latch.countDown();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (closed) {
                return;
            }
            if (userGattCallback != null) {
                userGattCallback.onCharacteristicChanged(g, characteristic, value);
            }
            if (characteristic.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                onNotification(value == null ? null : value.clone());
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }
    }
}
