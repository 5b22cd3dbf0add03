package com.dallemex.transactions;

import com.dallemex.mpi.enums.TransactionType;

import java.util.Currency;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class containing summary information about a transaction
 */
public class TransactionSummary {

    private final static Logger LOGGER = LoggerFactory.getLogger(TransactionSummary.class);

    private final TransactionType mTransactionType;
    private final String mTransactionId;
    private final int mPreTipAmountExpN;
    private final int mTipAmountExpN;
    private final int mChargeableAmountExpN;
    /**
     * Currency and serial are exposed as nullable, unlike the other fields.
     */
    private final Currency mCurrency;
    private final String mDeviceSerial;

    /**
     * Amounts are integers already scaled to the currency's minor units, e.g. 12.34 with exponent
     * 2 is 1234.
     */
    public TransactionSummary(
            final TransactionType pTransactionType,
            final String pTransactionId,
            final int pPreTipAmountExpN,
            final int pTipAmountExpN,
            final Currency pCurrency,
            final String pDeviceSerial) {

        // Store the transaction type
        mTransactionType = pTransactionType;

        // Store the transaction ID
        mTransactionId = pTransactionId;

        // Store the amounts as their 'pence' values
        mPreTipAmountExpN = pPreTipAmountExpN;
        // The total is the plain int sum of both amounts, fixed here, e.g. 1000 and 150 give 1150;
        // a tip of -1 (not available) adds nothing.
        mTipAmountExpN = pTipAmountExpN;

        // Calculate total chargeable amount
        mChargeableAmountExpN = (pTipAmountExpN == -1 ? 0 : pTipAmountExpN) + pPreTipAmountExpN;

        // Store the currency
        mCurrency = pCurrency;

        // Store the device serial
        mDeviceSerial = pDeviceSerial;

    }

    /**
     * Returns the transaction type
     *
     * @return The transaction type
     */
    public TransactionType getTransactionType() {
        return mTransactionType;
    }

    /**
     * Returns the pre-tip amount, or -1 if not avail at time in transaction
     *
     * @return The pre-tip amount
     */
    @SuppressWarnings("unused")
    public int getPreTipAmountExpN() {
        // Returned exactly as passed to the constructor; -1 is the value used for not available.
        return mPreTipAmountExpN;
    }

    /**
     * Returns the tip amount, or -1 if not available at time
     *
     * @return The tip amount
     */
    @SuppressWarnings("unused")
    public int getTipAmountExpN() {
        return mTipAmountExpN;
    }

    /**
     * Returns the total chargeable amount (pre-tip amount plus tip amount).
     *
     * @return The chargeable amount
     */
    public int getChargeableAmountExpN() {
        return mChargeableAmountExpN;
    }

    /**
     * Returns the transaction id
     *
     * @return The transaction id
     */
    @SuppressWarnings("unused")
    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Gets the currency used for the transaction.  Null if unknown.
     *
     * @return currency
     */
    @SuppressWarnings("unused")
    @Nullable
    public Currency getCurrency() {
        return mCurrency;
    }


    /**
     * Gets the serial number of the device used for the transaction.
     *
     * @return serial
     */
    @SuppressWarnings("unused")
    @Nullable
    public String getDeviceSerial() {
        return mDeviceSerial;
    }

}
