package com.dallemex.mpi.tlv;

/**
 * Byte conversions for TLV values.
 */
public final class BinaryUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private BinaryUtil() {}

    /**
     * The byte read unsigned: 0xC8 gives 200.
     */
    public static int ubyteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Writes value big-endian into len bytes of dst from offset: 0x0102 over 2 bytes gives 01 02.
     */
    public static void convertIntToHexByteArray(byte[] dst, int value, int len, int offset) {
        for (int i = len - 1; i >= 0; i--) {
            dst[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    public static byte[] convertIntToHexByteArray(int value, int len) {
        byte[] data = new byte[len];
        convertIntToHexByteArray(data, value, len, 0);
        return data;
    }

    /**
     * Upper-case hex, two digits a byte: {0x0A, 0xFF} gives "0AFF".
     */
    public static String parseHexString(byte[] data) {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[2 * i] = HEX[(data[i] >> 4) & 0x0F];
            text[2 * i + 1] = HEX[data[i] & 0x0F];
        }
        return new String(text);
    }
}
