/*
 * Collects part numbers in insertion order and sends them as one JSON array under "partNumbers".
 * Null entries are skipped, and an empty collection produces an empty array.
 */
package com.dallemex.testhost.api.commands;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdatesPostCommand
{

    private List<String> partNumber = new ArrayList<>();

    public void addPartNumber(String partNumber)
    {
        if(partNumber != null)
            this.partNumber.add(partNumber);
    }
    @SneakyThrows
    public JSONObject toJson()
    {
        return new JSONObject().put("partNumbers", new JSONArray(partNumber));
    }
}
