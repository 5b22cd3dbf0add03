/*
 * Holds one reconciliation record as plain strings plus three lists of nested records, with JSON
 * keys fixed by Gson annotations. Gson fills and reads the fields directly by reflection, while
 * other code uses the getters and setters, which do no checks or conversion. Dates, times and
 * codes stay unparsed strings, so any format check happens wherever they are consumed.
 */
package com.aldalia.ui.printsled;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs the list implementations and their element types to
 * be serializable, otherwise writing it throws NotSerializableException.
 */
public class ReconciliationPrintDataModel implements Serializable
{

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

    public String getCabcode() {
        return cabcode;
    }

    public void setCabcode(String cabcode) {
        this.cabcode = cabcode;
    }

    /**
     * Gson matches JSON keys to these names exactly and case-sensitively, so a key spelled
     * differently in the payload leaves the field null rather than failing.
     */
    @SerializedName("bankID")
    String bankID;
    @SerializedName("merchantId")
    String merchantId;
    @SerializedName("terminalId")
    String terminalId;
    @SerializedName("cabcode")
    String cabcode;

    @SerializedName("transactionType")
    String transactionType;

    @SerializedName("actionCode")
    String actionCode;

    @SerializedName("transactionEndDate")
    String transactionEndDate;

    @SerializedName("transactionEndTime")
    String transactionEndTime;

    @SerializedName("systemTraceAuditNumber")
    String systemTraceAuditNumber;

    @SerializedName("transactionStartDate")
    String transactionStartDate;

    @SerializedName("transactionStartTime")
    String transactionStartTime;

    @SerializedName("cardScheme")
    String cardScheme;

    /**
     * The JSON key is madaHost while the field is MadaHost, so renaming the field keeps the JSON
     * format but changing the annotation value alters it.
     */
    @SerializedName("madaHost")
    List<MadaHostDataModel> MadaHost;

    @SerializedName("posTerminal")
    List<POSTerminalDataModel> POSTerminalDataModel;

    /**
     * This key is spelled PoSTerminalDetails, capitalised differently from posTerminal above, and
     * must match the payload exactly.
     */
    @SerializedName("PoSTerminalDetails")
    List<POSTerminalDetailsDataModel> POSTerminalDetails;

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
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

    public String getSystemTraceAuditNumber() {
        return systemTraceAuditNumber;
    }

    public void setSystemTraceAuditNumber(String systemTraceAuditNumber) {
        this.systemTraceAuditNumber = systemTraceAuditNumber;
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

    public String getCardScheme() {
        return cardScheme;
    }

    public void setCardScheme(String cardScheme) {
        this.cardScheme = cardScheme;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this model, and it
     * is null if nothing set it.
     */
    public List<MadaHostDataModel> getMadaHost() {
        return MadaHost;
    }

    public void setMadaHost(List<MadaHostDataModel> madaHost) {
        MadaHost = madaHost;
    }

    public List<POSTerminalDataModel> getPOSTerminalDataModel() {
        return POSTerminalDataModel;
    }

    /**
     * Stores the given reference without copying, so later changes to that list are seen through
     * the getter.
     */
    public void setPOSTerminalDataModel(List<POSTerminalDataModel> POSTerminalDataModel) {
        this.POSTerminalDataModel = POSTerminalDataModel;
    }

    public List<POSTerminalDetailsDataModel> getPOSTerminalDetails() {
        return POSTerminalDetails;
    }

    public void setPOSTerminalDetails(List<POSTerminalDetailsDataModel> POSTerminalDetails) {
        this.POSTerminalDetails = POSTerminalDetails;
    }


}
