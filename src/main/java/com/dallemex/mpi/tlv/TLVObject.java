package com.dallemex.mpi.tlv;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One tag and its value. A constructed tag (bit 0x20 of its first byte) holds further TLVs,
 * BER-encoded, in its value.
 */
public class TLVObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(TLVObject.class);

    @Nonnull
    private final Description mTag;
    @Nonnull
    private final byte[] mData;

    public TLVObject(@Nonnull Description tag, @Nonnull byte[] data) {
        mTag = tag;
        mData = data;
    }

    @Nonnull
    public Description getTag() {
        return mTag;
    }

    @Nonnull
    public byte[] getRawData() {
        return mData;
    }

    /**
     * The value as UTF-8 text.
     */
    @Nonnull
    public String getData() {
        return new String(mData, StandardCharsets.UTF_8);
    }

    /**
     * The TLVs inside the value; tags this side does not know are left out.
     */
    @Nonnull
    public List<TLVObject> getConstructedTLV() {
        return decode(mData);
    }

    /**
     * Decodes a run of BER-TLVs (multi-byte tags, short and long lengths).
     *
     * @throws IllegalArgumentException if a tag or length runs past the end of the data
     */
    @Nonnull
    public static List<TLVObject> decode(@Nonnull byte[] data) {
        List<TLVObject> list = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    b = byteAt(data, i++);
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = byteAt(data, i++);
            if (len > 0x80) {
                int count = len & 0x7F;
                len = 0;
                for (int k = 0; k < count; k++) {
                    len = (len << 8) | byteAt(data, i++);
                }
            }
            if (i + len > data.length) {
                throw new IllegalArgumentException("TLV value runs past the end");
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;

            Description description = Description.getByTag(tag);
            if (description == null) {
                LOGGER.debug("Unknown tag {}", Integer.toHexString(tag));
            } else {
                list.add(new TLVObject(description, value));
            }
        }
        return list;
    }

    private static int byteAt(byte[] data, int i) {
        if (i >= data.length) {
            throw new IllegalArgumentException("TLV header runs past the end");
        }
        return data[i] & 0xFF;
    }

    @Override
    public String toString() {
        return mTag + "=" + BinaryUtil.parseHexString(mData);
    }
}
