/*
 * Parses the password-grant reply once into an immutable token. The relative expiry in seconds
 * becomes an absolute wall-clock time at parse time, so a token parsed late expires late.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsServerException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token reply of the password grant: "access_token", "token_type" and "expires_in" (seconds
 * from now). getAuthorization gives the Authorization header value, e.g. "bearer 5f2c...".
 */
public final class LoginAuthorizationToken
{
    private final String mAccessToken;
    private final String mTokenType;
    private final long mExpiresAtMillis;

    private LoginAuthorizationToken(String accessToken, String tokenType, long expiresAtMillis)
    {
        mAccessToken = accessToken;
        mTokenType = tokenType;
        mExpiresAtMillis = expiresAtMillis;
    }

    public static LoginAuthorizationToken valueOf(String text) throws HttpsServerException
    {
        try
        {
            JSONObject json = new JSONObject(text);
            // A missing or mistyped key makes getLong or getString throw JSONException, which is
            // rethrown below as HttpsServerException. With expires_in 3600 read at time T, the
            // expiry is T + 3,600,000 ms.
            long expiresIn = json.getLong("expires_in");
            return new LoginAuthorizationToken(json.getString("access_token"),
                    json.getString("token_type"),
                    System.currentTimeMillis() + expiresIn * 1000L);
        } catch(JSONException e)
        {
            throw new HttpsServerException("Invalid token JSON", e);
        }
    }

    public boolean hasExpired()
    {
        // The token counts as expired from that exact millisecond onward, so expires_in 0 is
        // expired at once.
        return System.currentTimeMillis() >= mExpiresAtMillis;
    }

    public String getAuthorization()
    {
        // Uses the type exactly as the server sent it, with no change of case.
        return mTokenType + " " + mAccessToken;
    }
}
