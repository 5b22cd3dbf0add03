package com.aldalia.ui.payment.summary;

/**
 * One field of the card's transaction data: the tag's name (a com.aldalia.Constant key) and its
 * value as the reader gave it. A new instance has neither.
 */
public class TransactionResponseFieldData {

    private final String tag;
    private final String value;

    public TransactionResponseFieldData() {
        this(null, null);
    }

    public TransactionResponseFieldData(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    /** The value, or "" when the card gave none. */
    public String getValue() {
        return value == null ? "" : value;
    }
}
