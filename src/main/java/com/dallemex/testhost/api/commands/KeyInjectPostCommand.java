/*
 * Carries the three certificates, the suggested IKSN and the device group of a key-injection
 * request, and serialises them into a JSON object of strings. The values are fixed at construction
 * and read back unchanged through the getters.
 */
package com.dallemex.testhost.api.commands;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyInjectPostCommand
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(KeyInjectPostCommand.class);
    private final String mProductionSignCert;
    private final String mTerminalCert;
    private final String mTemporaryCert;

    private final String mSuggestedIKSN;
    private final String mDeviceGroup;

    public KeyInjectPostCommand(String productionSignCert,
                                String terminalCert,
                                String temporaryCert,
                                String suggestedIKSN, String deviceGroup) {
        this.mProductionSignCert = productionSignCert;
        this.mTerminalCert = terminalCert;
        this.mTemporaryCert = temporaryCert;
        this.mSuggestedIKSN = suggestedIKSN;
        this.mDeviceGroup = deviceGroup;
    }

    /**
     * Several JSON keys differ from the field names: the production signing certificate goes out
     * as prodSignCert and the temporary certificate as tempLoadCert. keyHostIndex is always sent
     * as "1", whatever the fields hold, which makes six keys in all.
     */
    public JSONObject toJson() {
        Map<String, String> map = new HashMap<>(6);

        map.put("prodSignCert", mProductionSignCert);
        map.put("terminalCert", mTerminalCert);
        map.put("tempLoadCert", mTemporaryCert);
        map.put("suggestedIKSN", mSuggestedIKSN);
        map.put("keyHostIndex", "1");
        map.put("deviceGroup", mDeviceGroup);

        return new JSONObject(map);
    }

    /**
     * Returns the JSON form, so a logged command contains all three certificates.
     */
    @Override public String toString() {
        return toJson().toString();
    }

    public String getProductionSignCert() {
        return mProductionSignCert;
    }

    public String getTerminalCert() {
        return mTerminalCert;
    }

    public String getTemporaryCert() {
        return mTemporaryCert;
    }

    public String getSuggestedIKSN() {
        return mSuggestedIKSN;
    }

    public String getDeviceGroup() {
        return mDeviceGroup;
    }
}
