/*
 * Carries one transaction's fields from the host as plain Strings, without parsing or checks;
 * every field stays null until its setter is called. TransactionAdapter reads most of them for
 * display and passes the reference number, transaction number, approval code, date and amount to
 * the refund, void and extension actions.
 */
package com.aldalia.ui.payment.transaction;

/**
 * One row of the transaction list, as the host returns it. Every field is kept as the String
 * the host sent.
 */
public class TransactionModel {
    /**
     * Has a setter but no getter, so nothing in this class gives it back.
     */
    private String terminalToHostId;
    /**
     * TransactionAdapter compares it without regard to case with "purchase", "preauthorisation"
     * and "pre-authorisation" to decide which buttons a row shows.
     */
    private String transactionType;
    private String transactionMode;
    /**
     * Shown as-is and passed unchanged to the refund and extension actions; nothing here converts
     * it to a number.
     */
    private String transactionAmount;
    private String cardsequencenum;
    private String transactionDate;
    /**
     * Used only by the void action.
     */
    private String transactionNo;
    private String cardType;
    private String transactionTime;
    private String status;
    /**
     * Passed to both the void and the extension actions.
     */
    private String approvalCode;
    /**
     * Shown after the RR label and passed to all three row actions.
     */
    private String rrNumber;

    public void setTerminalToHostId(String terminalToHostId) {
        this.terminalToHostId = terminalToHostId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionMode() {
        return transactionMode;
    }

    public void setTransactionMode(String transactionMode) {
        this.transactionMode = transactionMode;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getCardsequencenum() {
        return cardsequencenum;
    }

    public void setCardsequencenum(String cardsequencenum) {
        this.cardsequencenum = cardsequencenum;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String getRrNumber() {
        return rrNumber;
    }

    public void setRrNumber(String rrNumber) {
        this.rrNumber = rrNumber;
    }
}
