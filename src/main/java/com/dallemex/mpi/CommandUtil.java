package com.dallemex.mpi;

import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Helpers for reader replies.
 */
public final class CommandUtil {

    private CommandUtil() {}

    /**
     * The first TLV of the list with the given tag, or null.
     */
    @Nullable
    public static TLVObject firstMatch(List<TLVObject> tlvList, Description tag) {
        for (TLVObject tlv : tlvList) {
            if (tlv.getTag() == tag) {
                return tlv;
            }
        }
        return null;
    }
}
