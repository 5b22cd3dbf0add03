/*
 * Holds the values of an add-payment request and turns them into a flat JSON object in which every
 * value is a string, ready to be posted.
 */
package com.dallemex.testhost.api.commands;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPaymentPostCommand
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(AddPaymentPostCommand.class);
    private final String deviceSerialNo;
    private final long amount;
    private final String currency;
    private final Tip tip;

    public AddPaymentPostCommand(String deviceSerialNo, long amount,
                                 String currency, Tip tip) {
        this.deviceSerialNo = deviceSerialNo;
        this.amount = amount;
        this.currency = currency;
        this.tip = tip;
    }

    /**
     * The amount goes out as decimal text, so 1250 becomes "1250". The tip must not be null,
     * because its valueAsString is called without a check.
     */
    public JSONObject toJson() {
        Map<String, String> map = new HashMap<>(4);
        map.put("deviceSerialNo", deviceSerialNo);
        map.put("amount", Long.toString(amount));
        map.put("currency", currency);
        map.put("tipAmount", tip.valueAsString());
        return new JSONObject(map);
    }
}
