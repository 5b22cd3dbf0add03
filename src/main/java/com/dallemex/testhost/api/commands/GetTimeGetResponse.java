/*
 * Turns the body of a get-time reply, a local date-time string, into a Date.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsConfigException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetTimeGetResponse
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(GetTimeGetResponse.class);
    private final Date mTmsDate;

    private GetTimeGetResponse(Date tmsDate)
    {
        this.mTmsDate = tmsDate;
    }

    /**
     * The pattern has no zone field, so the text is read in the JVM's default time zone.
     * DateFormat.parse may stop before the end of the string, so trailing characters are ignored.
     * A new formatter is made for each call because SimpleDateFormat instances cannot be shared
     * between threads.
     */
    public static GetTimeGetResponse valueOf(String text)
            throws HttpsConfigException
    {
        LOGGER.trace("valueOf({})", text);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                Locale.getDefault());
        Date date;
        try
        {
            date = sdf.parse(text);
        } catch(ParseException e)
        {
            throw new HttpsConfigException(e);
        }
        return new GetTimeGetResponse(date);
    }

    public Date getmTmsDate()
    {
        return mTmsDate;
    }
}
