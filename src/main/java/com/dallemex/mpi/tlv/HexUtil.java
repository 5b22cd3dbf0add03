package com.dallemex.mpi.tlv;

import javax.annotation.Nullable;

/**
 * Hex text of byte values.
 */
public final class HexUtil {

    private HexUtil() {}

    /**
     * Upper-case hex text of the bytes, or null for null.
     */
    @Nullable
    public static String bytesToHexStrings(@Nullable byte[] data) {
        return data == null ? null : BinaryUtil.parseHexString(data);
    }
}
