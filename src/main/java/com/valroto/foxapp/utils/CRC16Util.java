package com.valroto.foxapp.utils;

/**
 * CRC-16/MODBUS (polynomial 0xA001 reflected, initial value 0xFFFF).
 */
public class CRC16Util {

    /**
     * The CRC as 2 bytes in frame order, low byte first as Modbus sends it.
     */
    public static byte[] getCRC3(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff);
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) (crc & 0xff), (byte) ((crc >> 8) & 0xff)};
    }
}
