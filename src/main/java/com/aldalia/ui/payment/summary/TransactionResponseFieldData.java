package com.aldalia.ui.payment.summary;

/**
 * One field of the card's transaction data: its value as the reader gave it. A new instance has
 * none.
 */
public class TransactionResponseFieldData {

    private final String value;

    public TransactionResponseFieldData() {
        this(null);
    }

    public TransactionResponseFieldData(String value) {
        this.value = value;
    }

    /** The value, or "" when the card gave none. */
    public String getValue() {
        return value == null ? "" : value;
    }
}
