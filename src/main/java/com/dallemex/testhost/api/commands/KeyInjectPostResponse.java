/*
 * Parses and checks the reply to a key-injection request. valueOf first requires a "result" of
 * exactly Success and then reads seven string fields. The constructor rejects any combination that
 * cannot be used, so each instance holds an HSM certificate, a KBPK with its signature, and at
 * least one complete key and IKSN pair. Every failure is reported as HttpsServerException.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsServerException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyInjectPostResponse
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(KeyInjectPostResponse.class);
    private final String mHsmCert;
    private final String mKbpk;
    private final String mKbpkSig;
    private final String mSredTr31;
    private final String mSredIksn;
    private final String mPinTr31;
    private final String mPinIksn;

    /**
     * The SRED and PIN keys each pair with an IKSN. A pair is accepted only when both values are
     * empty or both are set, and at least one pair must be set. For example, sredTr31 "x" with an
     * empty sredIksn is rejected, while empty SRED values together with both PIN values set are
     * accepted. A null argument throws NullPointerException from isEmpty.
     */
    public KeyInjectPostResponse(String hsmCert,
                                 String kbpk,
                                 String kbpkSig,
                                 String sredTr31,
                                 String sredIksn,
                                 String pinTr31,
                                 String pinIksn) throws HttpsServerException {

        if(hsmCert.isEmpty())
            throw new HttpsServerException("Empty hsmCert?");
        if(kbpk.isEmpty())
            throw new HttpsServerException("Empty kbpk?");
        if(kbpkSig.isEmpty())
            throw new HttpsServerException("Empty kbpkSig?");

        if(!isBothEmptyOrBothHaveValue(sredTr31, sredIksn))
            throw new HttpsServerException(
                    "Either sredTr31 or sredIksn is empty?");
        if(!isBothEmptyOrBothHaveValue(pinTr31, pinIksn))
            throw new HttpsServerException(
                    "Either pinTr31 or pinIksn is empty?");

        if(sredTr31.isEmpty() && pinTr31.isEmpty())
            throw new HttpsServerException(
                    "No SRED Key or PIN Key present?");


        this.mHsmCert = hsmCert;
        this.mKbpk = kbpk;
        this.mKbpkSig = kbpkSig;
        this.mSredTr31 = sredTr31;
        this.mSredIksn = sredIksn;
        this.mPinTr31 = pinTr31;
        this.mPinIksn = pinIksn;
    }

    /**
     * Gives the same result as a.isEmpty() == b.isEmpty(). It returns false only when exactly one
     * of the two is empty.
     */
    private static boolean isBothEmptyOrBothHaveValue(String a, String b) {
        if(a.isEmpty() && b.isEmpty())
            return true;
        if(a.isEmpty() || b.isEmpty())
            return false;
        return true;
    }

    public static KeyInjectPostResponse valueOf(String text) throws HttpsServerException {
        JSONObject json;
        try
        {
            json = new JSONObject(text);
        } catch(JSONException exception)
        {
            throw new HttpsServerException(exception);
        }
        return valueOf(json);
    }

    /**
     * Any result other than Success, including one that differs only in letter case, is thrown
     * with the result text as the message, before any key field is read.
     */
    public static KeyInjectPostResponse valueOf(JSONObject json) throws HttpsServerException {
        LOGGER.trace("KeyInjectPostResponse.valueOf: {}", json);
        String result;

        try
        {
            result = json.getString("result");
        } catch(JSONException e)
        {
            throw new HttpsServerException("'result' missing from JSON", e);
        }

        if(!result.equals("Success"))
            throw new HttpsServerException(result);

        // All seven keys must be present even when a pair is unused, because getString throws on a
        // missing key; an unused pair must come as empty strings.
        try
        {
            return new KeyInjectPostResponse(
                    json.getString("hsmCert"),
                    json.getString("kbpk"),
                    json.getString("kbpkSig"),
                    json.getString("sredTr31"),
                    json.getString("sredIksn"),
                    json.getString("pinTr31"),
                    json.getString("pinIksn"));
        } catch(JSONException e)
        {
            throw new HttpsServerException("Invalid JSON", e);
        }
    }

    public String getHsmCert() {
        return mHsmCert;
    }

    public String getKbpk() {
        return mKbpk;
    }

    public String getKbpkSig() {
        return mKbpkSig;
    }

    public String getSredTr31() {
        return mSredTr31;
    }

    public String getSredIksn() {
        return mSredIksn;
    }

    public String getPinTr31() {
        return mPinTr31;
    }

    public String getPinIksn() {
        return mPinIksn;
    }
}
