/*
 * Holds one set of reconciliation totals as plain strings, which Gson reads from or writes to a
 * JSON object. Each transaction category (debit, credit, cash back, cash advance, auth) has a
 * type, a count and an amount field, followed by an overall count and amount. Gson binds the
 * package-private fields directly through their @SerializedName keys. Other code goes through the
 * getters and setters. No method here computes, checks or links one field to another.
 */
package com.aldalia.ui.printsled;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so Java serialization derives one from the
 * class shape. Adding, removing or retyping a field changes that value, and copies serialized
 * before the change will no longer load.
 */
public class MadaHostDataModel implements Serializable {
	
	/**
	 * Each key must match the JSON exactly. A key that is absent from the JSON leaves its field
	 * null. A field can be renamed only while its annotation keeps the old key.
	 */
	@SerializedName("type")
	String type;

	@SerializedName("debitTranType")
	String debitTranType;

	/**
	 * Counts and amounts are Strings, so nothing is parsed as a number. Gson keeps a JSON number's
	 * literal text, so 12.50 arrives as "12.50", and any arithmetic must convert the value first.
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
	 * The type key uses the auth prefix, while the count and amount keys below use authAdv. All
	 * three must keep these exact spellings to bind.
	 */
	@SerializedName("authTranType")
	String authTranType;

	@SerializedName("authAdvTranCount")
	String authAdvTranCount;

	@SerializedName("authAdvTranAmount")
	String authAdvTranAmount;

	/**
	 * The totals are stored exactly as received. Nothing here sums the category counts or amounts
	 * or compares them with these values.
	 */
	@SerializedName("totalCount")
    String totalCount;

	@SerializedName("totalAmount")
    String totalAmount;

	/**
	 * Gson calls this no-arg constructor to create an instance, so every field starts null until
	 * JSON or a setter fills it.
	 */
	public MadaHostDataModel() {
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
