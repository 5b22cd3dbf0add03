/*
 * Holds one set of terminal reconciliation totals as strings, mapped to JSON by Gson through
 * @SerializedName keys. It uses the same key set as MadaHostDataModel, field for field. The two
 * classes share no supertype, so a value moves between them only by copying each field. Gson works
 * on the package-private fields directly, while other callers use the plain getters and setters.
 * None of these derive, validate or cross-check values.
 */
package com.aldalia.ui.printsled;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Without an explicit serialVersionUID, the serialized form is tied to the current field list.
 * Changing any field breaks reading copies that were written earlier.
 */
public class POSTerminalDataModel implements Serializable {
	
	/**
	 * The key strings are the JSON contract, and a missing key leaves its field null. Changing a
	 * key here changes what Gson reads and writes, even if the Java name stays the same.
	 */
	@SerializedName("type")
	String type;

	@SerializedName("debitTranType")
	String debitTranType;

	/**
	 * Stored as text. A JSON number keeps its literal digits, so 3 becomes "3", and callers must
	 * parse the value before adding counts together.
	 */
	@SerializedName("debitTranCount")
    String debitTranCount;

	@SerializedName("debitTranAmount")
    String debitTranAmount;

	@SerializedName("creditTranType")
	String creditTranType;

	@SerializedName("creditTranCount")
	String creditTranCount;

	@SerializedName("creditTranAmount")
	String creditTranAmount;

	@SerializedName("cashBackTranType")
	String cashBackTranType;

	@SerializedName("cashBackTranCount")
	String cashBackTranCount;

	@SerializedName("cashBackTranAmount")
	String cashBackTranAmount;

	@SerializedName("cashAdvTranType")
	String cashAdvTranType;

	@SerializedName("cashAdvTranCount")
	String cashAdvTranCount;

	@SerializedName("cashAdvTranAmount")
	String cashAdvTranAmount;

	/**
	 * Its key begins auth, while the paired count and amount keys use authAdv. Any JSON producer
	 * must use exactly these spellings.
	 */
	@SerializedName("authTranType")
	String authTranType;

	@SerializedName("authAdvTranCount")
	String authAdvTranCount;

	@SerializedName("authAdvTranAmount")
	String authAdvTranAmount;

	/**
	 * Stored as given, with no check against the debit, credit, cash back, cash advance and auth
	 * values above.
	 */
	@SerializedName("totalCount")
    String totalCount;

	@SerializedName("totalAmount")
    String totalAmount;

	/**
	 * The no-arg constructor lets Gson instantiate the class before assigning the fields it finds.
	 * Fields it does not find stay null.
	 */
	public POSTerminalDataModel() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDebitTranType() {
		return debitTranType;
	}

	public void setDebitTranType(String debitTranType) {
		this.debitTranType = debitTranType;
	}

	public String getDebitTranCount() {
		return debitTranCount;
	}

	public void setDebitTranCount(String debitTranCount) {
		this.debitTranCount = debitTranCount;
	}

	public String getDebitTranAmount() {
		return debitTranAmount;
	}

	public void setDebitTranAmount(String debitTranAmount) {
		this.debitTranAmount = debitTranAmount;
	}

	public String getCreditTranType() {
		return creditTranType;
	}

	public void setCreditTranType(String creditTranType) {
		this.creditTranType = creditTranType;
	}

	public String getCreditTranCount() {
		return creditTranCount;
	}

	public void setCreditTranCount(String creditTranCount) {
		this.creditTranCount = creditTranCount;
	}

	public String getCreditTranAmount() {
		return creditTranAmount;
	}

	public void setCreditTranAmount(String creditTranAmount) {
		this.creditTranAmount = creditTranAmount;
	}

	public String getCashBackTranType() {
		return cashBackTranType;
	}

	public void setCashBackTranType(String cashBackTranType) {
		this.cashBackTranType = cashBackTranType;
	}

	public String getCashBackTranCount() {
		return cashBackTranCount;
	}

	public void setCashBackTranCount(String cashBackTranCount) {
		this.cashBackTranCount = cashBackTranCount;
	}

	public String getCashBackTranAmount() {
		return cashBackTranAmount;
	}

	public void setCashBackTranAmount(String cashBackTranAmount) {
		this.cashBackTranAmount = cashBackTranAmount;
	}

	public String getCashAdvTranType() {
		return cashAdvTranType;
	}

	public void setCashAdvTranType(String cashAdvTranType) {
		this.cashAdvTranType = cashAdvTranType;
	}

	public String getCashAdvTranCount() {
		return cashAdvTranCount;
	}

	public void setCashAdvTranCount(String cashAdvTranCount) {
		this.cashAdvTranCount = cashAdvTranCount;
	}

	public String getCashAdvTranAmount() {
		return cashAdvTranAmount;
	}

	public void setCashAdvTranAmount(String cashAdvTranAmount) {
		this.cashAdvTranAmount = cashAdvTranAmount;
	}

	public String getAuthTranType() {
		return authTranType;
	}

	public void setAuthTranType(String authTranType) {
		this.authTranType = authTranType;
	}

	public String getAuthAdvTranCount() {
		return authAdvTranCount;
	}

	public void setAuthAdvTranCount(String authAdvTranCount) {
		this.authAdvTranCount = authAdvTranCount;
	}

	public String getAuthAdvTranAmount() {
		return authAdvTranAmount;
	}

	public void setAuthAdvTranAmount(String authAdvTranAmount) {
		this.authAdvTranAmount = authAdvTranAmount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
}
