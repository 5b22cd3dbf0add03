/*
 * Holds the details of one card transaction as strings, including identifiers, card data, amounts,
 * codes and timestamps, for Gson to read from or write to JSON. Each field is bound by its
 * @SerializedName key. Callers use the getters and setters, while Gson reads and writes the
 * package-private fields directly. No value is parsed, formatted or checked here, so whatever text
 * the JSON holds is exactly what the getters return.
 */
package com.aldalia.ui.printsled;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the derived value and
 * prevents older serialized copies from loading.
 */
public class PrinterDataModel implements Serializable {
	
	/**
	 * Key spellings are irregular and must match the JSON exactly: cabcode is all lowercase,
	 * bankID ends in capital ID, and merchantId does not. A key absent from the JSON leaves its
	 * field null.
	 */
	@SerializedName("cabcode")
	String cabcode;

	@SerializedName("bankID")
	String bankID;
	
	@SerializedName("merchantId")
	String merchantId;
	
	/**
	 * terminalId and terminalNo are separate keys and separate fields. Setting one never changes
	 * the other.
	 */
	@SerializedName("terminalId")
	String terminalId;
	
	/**
	 * Identifiers are Strings, so a JSON string value such as "000123" keeps its leading zeros,
	 * which an int field would lose.
	 */
	@SerializedName("systemTraceAuditNumber")
	String systemTraceAuditNumber;
	
	@SerializedName("rrnumber")
	String rrnumber;
	
	@SerializedName("transactionType")
	String transactionType;
	
	@SerializedName("primaryAccNumber")
	String primaryAccNumber;
	
	@SerializedName("dateExpiration")
    String dateExpiration;
	
	/**
	 * Amounts stay as text. A JSON number such as 25.00 arrives as "25.00", and the value must be
	 * parsed before any arithmetic.
	 */
	@SerializedName("transactionAmount")
	String transactionAmount;

	@SerializedName("cashbackAmount")
    String cashbackAmount;
	
	@SerializedName("approvalCode")
	String approvalCode;
	
	@SerializedName("transactionNo")
	String transactionNo;
	
	/**
	 * The date and time fields are unparsed strings, so no format is enforced. The transaction
	 * date and time are held apart from the start and end pairs below, and no code keeps these
	 * fields consistent with one another.
	 */
	@SerializedName("transactionDate")
	String transactionDate;
	
	@SerializedName("transactionTime")
	String transactionTime;
	
	@SerializedName("cardType")
	String cardType;
	
	@SerializedName("terminalNo")
    String terminalNo;
	
	@SerializedName("actionCode")
    String actionCode;
	
	@SerializedName("transactionMode")
    String transactionMode;

	@SerializedName("transactionStartDate")
	String transactionStartDate;

	@SerializedName("transactionStartTime")
    String transactionStartTime;

	@SerializedName("transactionEndDate")
	String transactionEndDate;

	@SerializedName("transactionEndTime")
    String transactionEndTime;

	/**
	 * Gson calls this no-arg constructor to create instances, leaving every field null until JSON
	 * or a setter supplies it.
	 */
	public PrinterDataModel() {
	}

	public String getBankID() {
		return bankID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getSystemTraceAuditNumber() {
		return systemTraceAuditNumber;
	}

	public void setSystemTraceAuditNumber(String systemTraceAuditNumber) {
		this.systemTraceAuditNumber = systemTraceAuditNumber;
	}

	public String getRrnumber() {
		return rrnumber;
	}

	public void setRrnumber(String rrnumber) {
		this.rrnumber = rrnumber;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getPrimaryAccNumber() {
		return primaryAccNumber;
	}

	public void setPrimaryAccNumber(String primaryAccNumber) {
		this.primaryAccNumber = primaryAccNumber;
	}

	public String getDateExpiration() {
		return dateExpiration;
	}

	public void setDateExpiration(String dateExpiration) {
		this.dateExpiration = dateExpiration;
	}

	public String getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getCashbackAmount() {
		return cashbackAmount;
	}

	public void setCashbackAmount(String cashbackAmount) {
		this.cashbackAmount = cashbackAmount;
	}

	public String getApprovalCode() {
		return approvalCode;
	}

	public void setApprovalCode(String approvalCode) {
		this.approvalCode = approvalCode;
	}

	public String getTransactionNo() {
		return transactionNo;
	}

	public void setTransactionNo(String transactionNo) {
		this.transactionNo = transactionNo;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		this.transactionMode = transactionMode;
	}

	/**
	 * The cabcode accessors come last rather than in field order, but they read and write the same
	 * cabcode field as every other access path.
	 */
	public String getCabcode() {
		return cabcode;
	}

	public void setCabcode(String cabcode) {
		this.cabcode = cabcode;
	}

	public String getTransactionStartDate() {
		return transactionStartDate;
	}

	public void setTransactionStartDate(String transactionStartDate) {
		this.transactionStartDate = transactionStartDate;
	}

	public String getTransactionStartTime() {
		return transactionStartTime;
	}

	public void setTransactionStartTime(String transactionStartTime) {
		this.transactionStartTime = transactionStartTime;
	}

	public String getTransactionEndDate() {
		return transactionEndDate;
	}

	public void setTransactionEndDate(String transactionEndDate) {
		this.transactionEndDate = transactionEndDate;
	}

	public String getTransactionEndTime() {
		return transactionEndTime;
	}

	public void setTransactionEndTime(String transactionEndTime) {
		this.transactionEndTime = transactionEndTime;
	}
}
