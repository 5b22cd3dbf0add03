package com.aldalia.ui.payment.base;

/**
 * A screen that follows a card transaction: status lines, and the reader's transaction data.
 */
public interface BaseTransactionView {

    void updateStatus(String status);

    void showStartTransactionData(String startTransactionData);
}
