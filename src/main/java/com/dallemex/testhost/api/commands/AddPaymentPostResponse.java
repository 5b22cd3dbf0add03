/*
 * Parses the body of an add-payment reply into an object that carries only the transaction ID. The
 * text is first turned into a JSONObject and the one required field is then read; a failure at
 * either step surfaces as HttpsServerException.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsServerException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPaymentPostResponse
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(AddPaymentPostResponse.class);
    private final String transactionID;

    private AddPaymentPostResponse(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Malformed text is wrapped so that callers handle one checked exception type instead of
     * JSONException.
     */
    public static AddPaymentPostResponse valueOf(String text) throws HttpsServerException {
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
     * A missing transactionID makes getString throw, which is reported as invalid JSON, so no
     * response is ever built with a null ID.
     */
    private static AddPaymentPostResponse valueOf(JSONObject json) throws HttpsServerException {
        LOGGER.trace("AddPaymentPostResponse.valueOf: {}", json);
        try
        {
            return new AddPaymentPostResponse(
                    json.getString("transactionID"));
        } catch(JSONException e)
        {
            throw new HttpsServerException("Invalid JSON", e);
        }
    }

    public String getTransactionID() {
        return transactionID;
    }
}
