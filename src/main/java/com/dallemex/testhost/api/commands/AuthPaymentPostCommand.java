/*
 * Builds the authorisation request for a transaction. The fields are captured once, either by the
 * constructor or by the manual-entry factory that encodes an EncryptedPan, and toJson writes them
 * into a six-key JSON object for posting. The getters return the same values unchanged, and
 * toString prints the JSON form.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.mpi.api.objects.EncryptedPan;
import com.dallemex.mpi.tlv.HexUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthPaymentPostCommand
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(AuthPaymentPostCommand.class);
    private final String mTransactionId;
    private final String mSerialNumber;
    private final String mKsn;
    private final String mSredData;
    private final String mMaskedTrack2;
    private final TransactionInterface mTransactionInterface;

    public AuthPaymentPostCommand(String transactionId,
                                  String serialNumber,
                                  TransactionInterface transactionInterface,
                                  String ksn,
                                  String sredData,
                                  String maskedTrack2)
    {

        this.mTransactionId = transactionId;
        this.mSerialNumber = serialNumber;
        this.mKsn = ksn;
        this.mSredData = sredData;
        this.mMaskedTrack2 = maskedTrack2;
        this.mTransactionInterface = transactionInterface;
    }

    /**
     * Fixes the interface to ManualFallback and turns the encrypted PAN's KSN and SRED byte arrays
     * into strings with HexUtil.bytesToHexStrings. The caller then supplies only the transaction
     * ID, the serial number and the masked track 2.
     */
    public static AuthPaymentPostCommand makeManualCardDetails(String transactionId,
                                                              String serialNumber,
                                                              EncryptedPan encryptedPan, String maskedTrack2) {
        return new AuthPaymentPostCommand(transactionId,
                serialNumber,
                TransactionInterface.ManualFallback,
                HexUtil.bytesToHexStrings(encryptedPan.P2peSredKsn),
                HexUtil.bytesToHexStrings(encryptedPan.P2peSredData),
                maskedTrack2);

    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getKsn() {
        return mKsn;
    }

    public String getSredData() {
        return mSredData;
    }

    public String getMaskedTrack2() {
        return mMaskedTrack2;
    }

    public TransactionInterface getTransactionInterface() {
        return mTransactionInterface;
    }

    /**
     * The interface enum is written through its own toJsonValue, so TransactionInterface decides
     * the value that goes out. The map capacity of six matches the six keys written.
     */
    public JSONObject toJson() {
        Map<String, String> map = new HashMap<>(6);
        String transaction_interface = mTransactionInterface.toJsonValue();

        map.put("transactionID", mTransactionId);
        map.put("deviceSerialNo", mSerialNumber);
        map.put("ksn", mKsn);
        map.put("transactionInterface", transaction_interface);
        map.put("sredData", mSredData);
        map.put("maskedTrack2", mMaskedTrack2);

        return new JSONObject(map);
    }

    /**
     * This returns the full JSON, so logging the command also prints the SRED data and the masked
     * track 2.
     */
    @Override public String toString() {
        return toJson().toString();
    }
}
