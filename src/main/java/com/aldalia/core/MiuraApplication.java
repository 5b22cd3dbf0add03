package com.aldalia.core;

import android.app.Application;

/**
 * The app's Application: holds the currency every amount is shown and parsed in.
 */
public class MiuraApplication extends Application {

    public static final CurrencyCode currencyCode = CurrencyCode.SAR;

    /**
     * The sign is what Locale.UK's currency format writes for the code, so a formatted amount can
     * be stripped back to its digits.
     */
    public enum CurrencyCode {
        SAR("SAR");

        private final String sign;

        CurrencyCode(String sign) {
            this.sign = sign;
        }

        public String getSign() {
            return sign;
        }
    }
}
