/*
 * Wraps the result of a secure-data request. fromE1 needs a Response_Data tag and a Numeric_Data
 * tag in the list. It keeps the redacted PAN as ASCII text, the optional SRED data and KSN as raw
 * bytes, and the nested tags of Response_Data for later lookup. The getTag methods search those
 * nested tags, not the whole input list, and return the first match or null.
 */
package com.dallemex.mpi.api.objects;

import com.dallemex.mpi.CommandUtil;
import com.dallemex.mpi.tlv.BinaryUtil;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public final class EncryptedPan {
    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptedPan.class);

    @Nonnull
    public final String RedactedPan;

    @Nullable
    public final byte[] P2peSredData;

    @Nullable
    public final byte[] P2peSredKsn;

    @Nonnull
    private final List<TLVObject> tlvObjectList;


    private EncryptedPan(
            @Nonnull String redactedPan,
            @Nullable byte[] sredData,
            @Nullable byte[] sredKsn,
            @Nonnull List<TLVObject> tlvObjectList
    ) {
        this.RedactedPan = redactedPan;
        this.P2peSredData = sredData;
        this.P2peSredKsn = sredKsn;
        this.tlvObjectList = tlvObjectList;
    }

    @Nullable
    public byte[] getTagRawData(Description tag) {
        TLVObject requestedTag = CommandUtil.firstMatch(tlvObjectList, tag);

        if (requestedTag == null) {
            return null;
        }

        return requestedTag.getRawData();
    }

    /**
     * Uses the same lookup as getTagRawData but decodes the bytes as US-ASCII, so any byte above
     * 0x7F becomes the replacement character U+FFFD.
     */
    @Nullable
    public String getTagData(Description tag) {
        TLVObject requestedTag = CommandUtil.firstMatch(tlvObjectList, tag);

        if (requestedTag == null) {
            return null;
        }

        byte[] rawData = requestedTag.getRawData();
        return new String(rawData, StandardCharsets.US_ASCII);
    }

    @Nullable
    public TLVObject getTagTLVObject(Description tag) {
        return CommandUtil.firstMatch(tlvObjectList, tag);
    }

    /**
     * Prints the SRED data and KSN in hex through BinaryUtil, or the word NULL when the tag was
     * absent.
     */
    @Override
    public String toString() {
        return "EncryptedPan{" +
                "RedactedPan='" + RedactedPan + '\'' +
                ", P2peSredData=" + (P2peSredData != null ? BinaryUtil.parseHexString(P2peSredData) : "NULL") +
                ", P2peSredKsn=" + (P2peSredKsn != null ? BinaryUtil.parseHexString(P2peSredKsn) : "NULL") +
                ", tlvObject=" + tlvObjectList +
                '}';
    }

    @Nullable
    public static EncryptedPan fromE1(@Nullable List<TLVObject> tlvList) {
        // A null list yields null rather than an exception, the same as a list missing either
        // required tag.
        if (tlvList == null) {
            return null;
        }
        TLVObject e1Tlv = CommandUtil.firstMatch(tlvList, Description.Response_Data);
        TLVObject redactedPan = CommandUtil.firstMatch(tlvList, Description.Numeric_Data);

        if (e1Tlv == null || redactedPan == null) {
            LOGGER.debug("Null TLV in EncryptedPan's E1? {}, redactedPan null? {}",
                    e1Tlv == null, redactedPan == null);
            return null;
        }

        // The SRED tags are optional: if neither is present the object is still built, with null
        // P2peSredData and P2peSredKsn.
        TLVObject sredKba = CommandUtil.firstMatch(tlvList, Description.SRED_Data);
        TLVObject sredKsn = CommandUtil.firstMatch(tlvList, Description.SRED_KSN);

        byte[] rawPan = redactedPan.getRawData();
        String panText = new String(rawPan, StandardCharsets.US_ASCII);
        byte[] sredPanData = sredKba != null ? sredKba.getRawData() : null;
        byte[] sredPanKsn = sredKsn != null ? sredKsn.getRawData() : null;

        // The stored list, which the getTag methods search, comes from the nested tags of
        // Response_Data and not from the whole input list.
        return new EncryptedPan(panText, sredPanData, sredPanKsn, e1Tlv.getConstructedTLV());
    }
}
