package com.dallemex.mpi.tlv;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Card status reply: the TLVs the reader sent about the card it sees.
 */
public class CardData {

    @Nonnull
    private final List<TLVObject> mTlvList;

    public CardData(@Nonnull List<TLVObject> tlvList) {
        mTlvList = tlvList;
    }
}
