package com.dallemex.testhost.api.commands;

/**
 * Transaction interface, with its value as sent in JSON.
 */
public enum TransactionInterface {
    /**
     * The JSON value differs from the constant name, for example Emv sends "EMV" and MagSwipe
     * sends "Swipe". Use toJsonValue, not name().
     */
    Contactless("Contactless"),
    Emv("EMV"),
    MagSwipe("Swipe"),
    ManualFallback("Manual");

    private final String mJsonValue;

    TransactionInterface(String mJsonValue) {
        this.mJsonValue = mJsonValue;
    }

    public String toJsonValue() {
        return mJsonValue;
    }
}
