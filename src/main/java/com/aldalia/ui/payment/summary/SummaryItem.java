/*
 * Holds one labelled row of a payment summary: a key with either a text value or a signature
 * bitmap, depending on the constructor used, while the other field stays null.
 */
package com.aldalia.ui.payment.summary;

import android.graphics.Bitmap;

public class SummaryItem {
    private final String key;
    private Bitmap signature;
    private String value;

    SummaryItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    SummaryItem(String key, Bitmap signature) {
        this.key = key;
        this.signature = signature;
    }

    String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public Bitmap getSignature() {
        return this.signature;
    }
}
