/*
 * Parses an authorisation reply into its auth code and UI message. The string entry point parses
 * the JSON and hands it to the JSONObject reader, and each failure is reported as
 * HttpsServerException.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsServerException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthPaymentPostResponse
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(AuthPaymentPostResponse.class);
    private final String mAuthCode;
    private final String mUiMessage;


    public AuthPaymentPostResponse(String authCode, String uiMessage) {
        this.mAuthCode = authCode;
        this.mUiMessage = uiMessage;
    }

    /**
     * Text that is not a JSON object is wrapped, with the original JSONException kept as the
     * cause.
     */
    public static AuthPaymentPostResponse valueOf(String text) throws HttpsServerException {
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
     * Both authCode and uiMessage must be present. If either is missing, getString throws and no
     * response is built.
     */
    private static AuthPaymentPostResponse valueOf(JSONObject json) throws HttpsServerException {
        LOGGER.trace("QueryPaymentsPostResponse.valueOf: {}", json);

        try
        {
            return new AuthPaymentPostResponse(
                    json.getString("authCode"),
                    json.getString("uiMessage"));
        } catch(JSONException e)
        {
            throw new HttpsServerException("Invalid JSON", e);
        }
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getUiMessage() {
        return mUiMessage;
    }
}
