/*
 * Stand-in for lib-blufi's blufi.espressif.params.BlufiParameter (the Espressif BluFi client is not
 * served by any registry): the GATT layout of a BluFi device.
 */
package blufi.espressif.params;

import java.util.UUID;

/**
 * Unlike lib-blufi, this stub does not define OP_MODE_NULL (0).
 */
public final class BlufiParameter {

    public static final UUID UUID_SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE_CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION_CHARACTERISTIC = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int OP_MODE_STA = 1;
    public static final int OP_MODE_SOFTAP = 2;
    public static final int OP_MODE_STASOFTAP = 3;

    private BlufiParameter() {
    }
}
