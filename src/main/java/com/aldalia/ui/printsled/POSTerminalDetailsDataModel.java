/*
 * Holds a per-category breakdown of terminal transactions as strings, read from and written to
 * JSON by Gson. The categories are purOnline, purNaqc, purOffline, refund, preAuthComp and
 * reversal. Each has a type, a count and an amount, and the set ends with an overall count and
 * amount. Gson binds the package-private fields by their keys, while other code reads and writes
 * them through the accessor pairs. No method does any arithmetic or validation.
 */
package com.aldalia.ui.printsled;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so any change to the fields changes the derived
 * value and blocks loading older serialized copies.
 */
public class POSTerminalDetailsDataModel implements Serializable {

	/**
	 * Every key must match the JSON exactly, and an absent key leaves the field null.
	 */
	@SerializedName("purOnlineTranType")
	String purOnlineTranType;

	/**
	 * Counts and amounts are Strings, so a JSON number such as 7 is held as "7". Summing requires
	 * parsing first.
	 */
	@SerializedName("purOnlineTranCount")
    String purOnlineTranCount;

	/**
	 * Amount keys drop the Tran part that the type and count keys carry. For example,
	 * purOnlineAmount sits beside purOnlineTranCount. JSON that sends purOnlineTranAmount would
	 * leave this field null.
	 */
	@SerializedName("purOnlineAmount")
    String purOnlineAmount;

	@SerializedName("purNaqcTranType")
	String purNaqcTranType;

	@SerializedName("purNaqcTranCount")
	String purNaqcTranCount;

	@SerializedName("purNaqcAmount")
	String purNaqcAmount;

	@SerializedName("purOfflineTranType")
	String purOfflineTranType;

	@SerializedName("purOfflineTranCount")
	String purOfflineTranCount;

	@SerializedName("purOfflineAmount")
	String purOfflineAmount;

	/**
	 * Refund, preAuthComp and reversal follow the same type, count, amount pattern, with the same
	 * shortened amount keys.
	 */
	@SerializedName("refundTranType")
	String refundTranType;

	@SerializedName("refundTranCount")
	String refundTranCount;

	@SerializedName("refundAmount")
	String refundAmount;

	@SerializedName("preAuthCompTranType")
	String preAuthCompTranType;

	@SerializedName("preAuthCompTranCount")
	String preAuthCompTranCount;

	@SerializedName("preAuthCompAmount")
	String preAuthCompAmount;

	@SerializedName("reversalTranType")
	String reversalTranType;

	@SerializedName("reversalTranCount")
	String reversalTranCount;

	@SerializedName("reversalAmount")
	String reversalAmount;

	/**
	 * The totals are independent fields. Nothing here derives them from, or checks them against,
	 * the six categories.
	 */
	@SerializedName("totalCount")
    String totalCount;

	@SerializedName("totalAmount")
    String totalAmount;

	/**
	 * Gson uses this no-arg constructor, so every field begins null before any JSON value is
	 * assigned.
	 */
	public POSTerminalDetailsDataModel() {
	}

	public String getPurOnlineTranType() {
		return purOnlineTranType;
	}

	public void setPurOnlineTranType(String purOnlineTranType) {
		this.purOnlineTranType = purOnlineTranType;
	}

	public String getPurOnlineTranCount() {
		return purOnlineTranCount;
	}

	public void setPurOnlineTranCount(String purOnlineTranCount) {
		this.purOnlineTranCount = purOnlineTranCount;
	}

	public String getPurOnlineAmount() {
		return purOnlineAmount;
	}

	public void setPurOnlineAmount(String purOnlineAmount) {
		this.purOnlineAmount = purOnlineAmount;
	}

	public String getPurNaqcTranType() {
		return purNaqcTranType;
	}

	public void setPurNaqcTranType(String purNaqcTranType) {
		this.purNaqcTranType = purNaqcTranType;
	}

	public String getPurNaqcTranCount() {
		return purNaqcTranCount;
	}

	public void setPurNaqcTranCount(String purNaqcTranCount) {
		this.purNaqcTranCount = purNaqcTranCount;
	}

	public String getPurNaqcAmount() {
		return purNaqcAmount;
	}

	public void setPurNaqcAmount(String purNaqcAmount) {
		this.purNaqcAmount = purNaqcAmount;
	}

	public String getPurOfflineTranType() {
		return purOfflineTranType;
	}

	public void setPurOfflineTranType(String purOfflineTranType) {
		this.purOfflineTranType = purOfflineTranType;
	}

	public String getPurOfflineTranCount() {
		return purOfflineTranCount;
	}

	public void setPurOfflineTranCount(String purOfflineTranCount) {
		this.purOfflineTranCount = purOfflineTranCount;
	}

	public String getPurOfflineAmount() {
		return purOfflineAmount;
	}

	public void setPurOfflineAmount(String purOfflineAmount) {
		this.purOfflineAmount = purOfflineAmount;
	}

	/**
	 * The reversal accessors appear before the refund ones, out of field order. Each pair still
	 * reads and writes only its own field.
	 */
	public String getReversalTranType() {
		return reversalTranType;
	}

	public void setReversalTranType(String reversalTranType) {
		this.reversalTranType = reversalTranType;
	}

	public String getReversalTranCount() {
		return reversalTranCount;
	}

	public void setReversalTranCount(String reversalTranCount) {
		this.reversalTranCount = reversalTranCount;
	}

	public String getReversalAmount() {
		return reversalAmount;
	}

	public void setReversalAmount(String reversalAmount) {
		this.reversalAmount = reversalAmount;
	}

	public String getRefundTranType() {
		return refundTranType;
	}

	public void setRefundTranType(String refundTranType) {
		this.refundTranType = refundTranType;
	}

	public String getRefundTranCount() {
		return refundTranCount;
	}

	public void setRefundTranCount(String refundTranCount) {
		this.refundTranCount = refundTranCount;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getPreAuthCompTranType() {
		return preAuthCompTranType;
	}

	public void setPreAuthCompTranType(String preAuthCompTranType) {
		this.preAuthCompTranType = preAuthCompTranType;
	}

	public String getPreAuthCompTranCount() {
		return preAuthCompTranCount;
	}

	public void setPreAuthCompTranCount(String preAuthCompTranCount) {
		this.preAuthCompTranCount = preAuthCompTranCount;
	}

	public String getPreAuthCompAmount() {
		return preAuthCompAmount;
	}

	public void setPreAuthCompAmount(String preAuthCompAmount) {
		this.preAuthCompAmount = preAuthCompAmount;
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
