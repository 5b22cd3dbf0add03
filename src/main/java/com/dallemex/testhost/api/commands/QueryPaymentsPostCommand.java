package com.dallemex.testhost.api.commands;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * See {@link TestHostApi#queryPayments(QueryPaymentsPostCommand)} for details.
 */

public class QueryPaymentsPostCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(QueryPaymentsPostCommand.class);

    /**
     * The value of the "deviceSerialNo" in the JSON request.
     */
    private final String mSerialNumber;

    /**
     * @param serialNumber value for the "deviceSerialNo" field of the JSON request
     */
    public QueryPaymentsPostCommand(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * Get JSONObject suitable for transmitting in an HTTP(S) request
     *
     * @return JSONObject corresponding to this QueryPaymentsPostCommand
     */
    public JSONObject toJson() {
        //noinspection MagicNumber
        final Map<String, String> jsonMap = new HashMap<>(6);

        jsonMap.put("deviceSerialNo", mSerialNumber);

        return new JSONObject(jsonMap);
    }

    @SuppressWarnings("HardcodedLineSeparator")
    @Override
    public String toString() {
        // Same text as the JSON sent in the request, so logs show the exact body.
        return toJson().toString();
    }

    /**
     * The raw serial as passed to the constructor.
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }
}
