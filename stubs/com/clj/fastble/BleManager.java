/*
 * Stand-in for FastBle's com.clj.fastble.BleManager (FastBle is not served by any registry).
 * A small replacement with the members the app calls, doing the work through Android's Bluetooth
 * LE API: connect (with a connect time limit and retries), notify, write, disconnect and destroy.
 * GATT operations of one device run one at a time on its own thread, each waiting for its GATT
 * callback up to the operate timeout; every callback to the caller is posted to the main thread.
 */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressLint("MissingPermission")
public class BleManager {

    private static final String TAG = "FastBle";
    private static final long CONNECT_OVER_TIME = 10000;
    private static final int SPLIT_WRITE_SIZE = 20;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private boolean logEnabled = true;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int operateTimeout = 5000;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /**
     * Connects and discovers the services; onConnectSuccess follows discovery. A failed or timed
     * out attempt is retried setReConnectCount times before onConnectFail. An earlier connection
     * to the same device is dropped without callbacks.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        // No check is made that Bluetooth is on. FastBle's connect reports onConnectFail and
        // returns null when the adapter is off. Here connectGatt is tried anyway, and a failure
        // arrives only through the GATT callbacks or the 10-second connect limit, after any
        // retries set by setReConnectCount.
        Connection connection = new Connection(bleDevice, callback);
        Connection old;
        synchronized (connections) {
            old = connections.put(bleDevice.getMac(), connection);
        }
        if (old != null) {
            old.close();
        }
        callback.onStartConnect();
        return connection.open();
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection connection = connectionOf(bleDevice);
        if (connection == null) {
            post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
            return;
        }
        connection.enqueue(() -> connection.enableNotify(UUID.fromString(uuidService), UUID.fromString(uuidNotify), callback));
    }

    /**
     * With split, data longer than 20 bytes goes out as 20-byte writes; otherwise as one write.
     * onWriteSuccess reports each write.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split, BleWriteCallback callback) {
        Connection connection = connectionOf(bleDevice);
        if (connection == null || data == null) {
            String reason = connection == null ? "This device not connect!" : "the data to be written is empty";
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, reason)));
            return;
        }
        byte[] copy = data.clone();
        connection.enqueue(() -> connection.write(UUID.fromString(uuidService), UUID.fromString(uuidWrite), copy, split, callback));
    }

    /**
     * Disconnects every device; each connected one reports onDisConnected(true, ...).
     */
    public void disconnectAllDevice() {
        for (Connection connection : snapshot()) {
            connection.disconnect();
        }
    }

    /**
     * Releases every connection. No callback of theirs is delivered afterwards.
     */
    public void destroy() {
        for (Connection connection : snapshot()) {
            connection.close();
        }
        synchronized (connections) {
            connections.clear();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private ArrayList<Connection> snapshot() {
        synchronized (connections) {
            return new ArrayList<>(connections.values());
        }
    }

    private Connection connectionOf(BleDevice bleDevice) {
        synchronized (connections) {
            Connection connection = connections.get(bleDevice.getMac());
            return connection != null && connection.connected ? connection : null;
        }
    }

    private void remove(Connection connection) {
        synchronized (connections) {
            if (connections.get(connection.bleDevice.getMac()) == connection) {
                connections.remove(connection.bleDevice.getMac());
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final ExecutorService operations = Executors.newSingleThreadExecutor();
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        final Runnable connectTimeout = () -> attemptFailed(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
        volatile BluetoothGatt gatt;
        volatile boolean connected;
        volatile boolean activeDisconnect;
        volatile boolean closed;
        int attempts;
        CountDownLatch pending;
        volatile int pendingStatus;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGatt open() {
            BluetoothDevice device = bleDevice.getDevice();
            log("connect " + device.getAddress() + " attempt " + (attempts + 1));
            gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                    : device.connectGatt(context, false, this);
            mainHandler.postDelayed(connectTimeout, CONNECT_OVER_TIME);
            return gatt;
        }

        /**
         * The current attempt failed: it is released, then retried or reported.
         */
        void attemptFailed(BleException exception) {
            mainHandler.removeCallbacks(connectTimeout);
            BluetoothGatt failed = gatt;
            gatt = null;
            if (failed != null) {
                failed.close();
            }
            if (closed) {
                return;
            }
            if (attempts < reConnectCount) {
                attempts++;
                mainHandler.postDelayed(() -> {
                    if (!closed) {
                        open();
                    }
                }, reConnectInterval);
            } else {
                closed = true;
                operations.shutdownNow();
                remove(this);
                post(() -> callback.onConnectFail(bleDevice, exception));
            }
        }

        void enqueue(Runnable operation) {
            if (!closed) {
                operations.execute(operation);
            }
        }

        void disconnect() {
            activeDisconnect = true;
            BluetoothGatt current = gatt;
            if (connected && current != null) {
                current.disconnect();
            } else {
                close();
                remove(this);
            }
        }

        void close() {
            closed = true;
            connected = false;
            mainHandler.removeCallbacks(connectTimeout);
            operations.shutdownNow();
            BluetoothGatt current = gatt;
            gatt = null;
            if (current != null) {
                current.disconnect();
                current.close();
            }
        }

        void enableNotify(UUID service, UUID uuid, BleNotifyCallback notifyCallback) {
            BluetoothGattCharacteristic characteristic = characteristic(service, uuid);
            int notifyProperties = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
            if (characteristic == null || (characteristic.getProperties() & notifyProperties) == 0) {
                post(() -> notifyCallback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
                return;
            }
            BluetoothGatt current = gatt;
            current.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                post(() -> notifyCallback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "descriptor equals null")));
                return;
            }
            notifyCallbacks.put(uuid, notifyCallback);
            byte[] value = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            BleException exception = await(() -> Build.VERSION.SDK_INT >= 33
                    ? current.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS
                    : descriptor.setValue(value) && current.writeDescriptor(descriptor));
            if (exception == null) {
                post(notifyCallback::onNotifySuccess);
            } else {
                notifyCallbacks.remove(uuid);
                post(() -> notifyCallback.onNotifyFailure(exception));
            }
        }

        void write(UUID service, UUID uuid, byte[] data, boolean split, BleWriteCallback writeCallback) {
            BluetoothGattCharacteristic characteristic = characteristic(service, uuid);
            int writeProperties = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            if (characteristic == null || (characteristic.getProperties() & writeProperties) == 0) {
                post(() -> writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
                return;
            }
            int total = split ? Math.max(1, (data.length + SPLIT_WRITE_SIZE - 1) / SPLIT_WRITE_SIZE) : 1;
            for (int i = 0; i < total; i++) {
                byte[] piece = split ? Arrays.copyOfRange(data, i * SPLIT_WRITE_SIZE, Math.min(data.length, (i + 1) * SPLIT_WRITE_SIZE)) : data;
                BluetoothGatt current = gatt;
                BleException exception = current == null ? new BleException(BleException.ERROR_CODE_OTHER, "gatt is null")
                        : await(() -> Build.VERSION.SDK_INT >= 33
                        ? current.writeCharacteristic(characteristic, piece, characteristic.getWriteType()) == BluetoothGatt.GATT_SUCCESS
                        : characteristic.setValue(piece) && current.writeCharacteristic(characteristic));
                if (exception != null) {
                    post(() -> writeCallback.onWriteFailure(exception));
                    return;
                }
                int current1 = i + 1;
                post(() -> writeCallback.onWriteSuccess(current1, total, piece));
            }
        }

        private BluetoothGattCharacteristic characteristic(UUID service, UUID uuid) {
            BluetoothGatt current = gatt;
            BluetoothGattService gattService = current == null ? null : current.getService(service);
            return gattService == null ? null : gattService.getCharacteristic(uuid);
        }

        /**
         * Starts one GATT operation on the operations thread and waits for its callback.
         */
        private BleException await(java.util.function.BooleanSupplier start) {
            CountDownLatch latch = new CountDownLatch(1);
            pending = latch;
            pendingStatus = BluetoothGatt.GATT_FAILURE;
            if (!start.getAsBoolean()) {
                return new BleException(BleException.ERROR_CODE_OTHER, "gatt operation could not start");
            }
            try {
                if (!latch.await(operateTimeout, TimeUnit.MILLISECONDS)) {
                    return new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new BleException(BleException.ERROR_CODE_OTHER, "interrupted");
            }
            return pendingStatus == BluetoothGatt.GATT_SUCCESS ? null
                    : new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + pendingStatus);
        }

        private void complete(int status) {
            CountDownLatch latch = pending;
            if (latch != null) {
                pendingStatus = status;
                latch.countDown();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (closed || (gatt != null && g != gatt)) {
                return;
            }
            gatt = g;
            log("onConnectionStateChange status=" + status + " newState=" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    attemptFailed(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                }
            } else if (connected) {
                connected = false;
                closed = true;
                gatt = null;
                operations.shutdownNow();
                g.close();
                remove(this);
                boolean active = activeDisconnect;
                post(() -> callback.onDisConnected(active, bleDevice, g, status));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                attemptFailed(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (closed || g != gatt) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                attemptFailed(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                return;
            }
            mainHandler.removeCallbacks(connectTimeout);
            connected = true;
            post(() -> callback.onConnectSuccess(bleDevice, g, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
            if (!closed && notifyCallback != null && value != null) {
                byte[] copy = value.clone();
                post(() -> notifyCallback.onCharacteristicChanged(copy));
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            callback.onCharacteristicWrite(g, characteristic, status);
            complete(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            complete(status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            callback.onMtuChanged(g, mtu, status);
        }
    }
}
