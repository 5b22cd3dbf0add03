/*
 * Parses an update-check reply whose body is a JSON array of objects, turning each object into
 * CheckUpdatesDetails in array order. The same base URL is passed to every entry so that it can
 * resolve its install paths.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsConfigException;
import com.dallemex.testhost.api.HttpsServerException;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;

public class CheckUpdatesPostResponse
{
    private List<CheckUpdatesDetails> updates = new ArrayList<>();

    private CheckUpdatesPostResponse()
    {

    }
    /**
     * Returns the internal list itself, so any change the caller makes is seen through this
     * response.
     */
    public List<CheckUpdatesDetails> getUpdates()
    {
        return updates;
    }

    @SneakyThrows
    public static CheckUpdatesPostResponse valueOf(String baseUrl,
                                                   String text)
            throws HttpsServerException, HttpsConfigException
    {
        JSONArray json = new JSONArray(text);
        CheckUpdatesPostResponse ret = new CheckUpdatesPostResponse();

        // A failure on any element ends the whole call, so a partial list is never returned. An
        // empty array gives an empty list.
        for(int i = 0; i < json.length(); i++)
        {
            CheckUpdatesDetails one = CheckUpdatesDetails.valueOf(
                    baseUrl,
                    json.getJSONObject(i));

            ret.updates.add(one);
        }
        return ret;
    }
}
