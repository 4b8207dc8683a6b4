// Stand-in for a BLE module (a device): what it advertises, its GATT service and how it answers
// what is written to it. The radio side (a GATT server in the emulator, or Robolectric's Bluetooth
// shadows in the tests) calls connected, notificationsOn and written, and carries the module's
// notifications and disconnects over the Link.
package standin.ble;

import java.util.UUID;

public abstract class BleModule {

    /** The connection to the phone, as the radio side gives it. */
    public interface Link {
        void notify(byte[] value);

        void disconnect();
    }

    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    /** False: the module is out of reach and every connection attempt fails. */
    public boolean reachable = true;
    protected Link link;

    protected BleModule(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public abstract UUID service();

    public abstract UUID writeCharacteristic();

    public abstract UUID notifyCharacteristic();

    public synchronized void connected(Link link) {
        this.link = link;
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    public synchronized void disconnected() {
        link = null;
    }

    /** The phone enabled notifications; a module that speaks first does so here. */
    public void notificationsOn() {
    }

    public abstract void written(byte[] value);

    protected synchronized void send(byte[] value) {
        if (link != null) link.notify(value);
    }
}
