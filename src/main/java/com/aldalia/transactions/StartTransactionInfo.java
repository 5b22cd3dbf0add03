package com.aldalia.transactions;

import java.io.Serializable;

/**
 * The amount (minor units) and description of the card transaction a screen starts; passed
 * between the payment screens as the START_TRANSACTION_INFO extra.
 */
public class StartTransactionInfo implements Serializable {

    private final int amount;
    private final String description;

    public StartTransactionInfo(int amount, String description) {
        this.amount = amount;
        this.description = description;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "StartTransactionInfo{amount=" + amount + ", description=" + description + "}";
    }
}
