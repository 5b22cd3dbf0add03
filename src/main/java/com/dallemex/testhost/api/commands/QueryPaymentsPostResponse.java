/*
 * Turns a QueryPayments JSON reply into an immutable value. The public valueOf(String) parses the
 * text, the private valueOf(JSONObject) pulls five string fields, and the constructor resolves the
 * currency and uses its default fraction digits to parse both the amount and the tip. Bad JSON,
 * missing fields and unparseable amounts all surface as HttpsServerException; an unknown currency
 * code does not.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.mpi.enums.TransactionType;
import com.dallemex.testhost.api.HttpsServerException;
import com.dallemex.testhost.utils.Utils;

import java.text.ParseException;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * See {@link TestHostApi#queryPayments(QueryPaymentsPostCommand)} for details.
 */

public class QueryPaymentsPostResponse {

    //==============================================================================================
    // Attributes
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryPaymentsPostResponse.class);

    /**
     * All fields are final and set once in the constructor, so an instance never changes after
     * parsing.
     */
    private final String mDeviceSerial;
    private final String mTransactionID;
    private final TransactionType mTransactionType;

    private final Currency mCurrency;
    /**
     * Pre-tip amount as returned by Utils.parseAmountExpN for this currency's fraction digits.
     */
    private final int mAmountExpN;

    private final Tip mTip;

    //==============================================================================================
    // Constructors
    public QueryPaymentsPostResponse(String deviceSerial,
                            String amountString,
                            String currencyString,
                            String tipAmountString,
                            String transactionID,
                            TransactionType transactionType) throws HttpsServerException {
        mDeviceSerial = deviceSerial;
        mTransactionID = transactionID;
        mTransactionType = transactionType;

        // Currency.getInstance accepts only ISO 4217 codes and throws the unchecked
        // IllegalArgumentException otherwise, which escapes unwrapped. Its default fraction digits
        // drive both parses below, e.g. 2 for "GBP" and 0 for "JPY".
        mCurrency = Currency.getInstance(currencyString);
        int currencyDigits = mCurrency.getDefaultFractionDigits();

        try {
            // The ParseException is wrapped so that callers of valueOf handle a single checked
            // exception type.
            mAmountExpN = Utils.parseAmountExpN(amountString, currencyDigits);
        } catch (ParseException e) {
            throw new HttpsServerException(e);
        }

        // Tip.parse throws HttpsServerException itself, both for an unparseable tip and for a
        // negative value.
        mTip = Tip.parse(tipAmountString, currencyDigits);
    }

    /**
     * Malformed JSON text fails here, before any field is read.
     */
    public static QueryPaymentsPostResponse valueOf(String message) throws HttpsServerException {
        JSONObject jsonRoot;
        try {
            jsonRoot = new JSONObject(message);
        } catch (JSONException e) {
            throw new HttpsServerException(e);
        }
        return valueOf(jsonRoot);
    }

    private static QueryPaymentsPostResponse valueOf(JSONObject jsonRoot)
            throws HttpsServerException {
        LOGGER.trace("QueryPaymentsPostResponse.valueOf: {}", jsonRoot);
        try {
            // getString throws JSONException for a missing key, caught below. The transaction type
            // is not read from the reply, so every result built here is a Purchase.
            return new QueryPaymentsPostResponse(
                    jsonRoot.getString("deviceSerial"),
                    jsonRoot.getString("amount"),
                    jsonRoot.getString("currency"),
                    jsonRoot.getString("tipAmount"),
                    jsonRoot.getString("transactionID"),
                    TransactionType.Purchase);
        } catch (JSONException e) {
            throw new HttpsServerException("Invalid JSON", e);
        }
    }

    //==============================================================================================
    // Methods
    public String getTransactionID() {
        return mTransactionID;
    }


    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public Tip getTip() {
        return mTip;
    }

    public int getPreTipAmountExpN() {
        return mAmountExpN;
    }

    public TransactionType getTransactionType() {
        return mTransactionType;
    }
}
