/*
 * Keeps one TransactionResponseFieldData object per named field of a transaction response and
 * exposes each through a getter and setter pair. The constructor fills every field with an object
 * made by the no-argument constructor, so a freshly built holder hands back null only after a
 * caller passes null to a setter. Setters store the reference they receive and getters return that
 * same reference, so a caller that edits a field object obtained from a getter is changing the
 * object held here. Apart from construction no call order matters, and one field,
 * CardVerificationResult, is reached through two accessor pairs.
 */
package com.aldalia.ui.payment.summary;

/**
 * Holder for the fields of one transaction response, each kept as its own
 * TransactionResponseFieldData. The class has no public modifier, so only code in the
 * com.aldalia.ui.payment.summary package can create or use it. It does no checking, copying
 * or locking, so values come out exactly as they were put in, and sharing one holder across
 * threads needs outside coordination.
 */
class TransactionResponseData {

    /**
     * Each field holds a reference, not a value, and the holder records nothing about which fields
     * were written after construction, so a reader can only tell a filled-in field from its
     * constructor default by inspecting the TransactionResponseFieldData itself.
     */
    private TransactionResponseFieldData onlineAuthorizationRequired;
    private TransactionResponseFieldData applicationLabel;
    private TransactionResponseFieldData cardholderName;
    private TransactionResponseFieldData applicationExpirationDate;
    private TransactionResponseFieldData issuerCountryCode;
    private TransactionResponseFieldData transactionCurrencyCode;
    private TransactionResponseFieldData serviceCode;
    private TransactionResponseFieldData applicationPrimaryAccountNumberPANSequenceNumber;
    private TransactionResponseFieldData applicationInterchangeProfile;
    private TransactionResponseFieldData dFName;
    private TransactionResponseFieldData terminalVerificationResults;
    private TransactionResponseFieldData date;
    private TransactionResponseFieldData transactionStatusInformation;
    private TransactionResponseFieldData transactionType;
    private TransactionResponseFieldData amountAuthorisedNumeric;
    private TransactionResponseFieldData amountOtherNumeric;
    private TransactionResponseFieldData applicationIdentifierAIDTerminal;
    private TransactionResponseFieldData termApplicationVersionNumber;
    private TransactionResponseFieldData issuerApplicationData;
    private TransactionResponseFieldData applicationPreferredName;
    private TransactionResponseFieldData terminalCountryCode;
    private TransactionResponseFieldData terminalID;
    private TransactionResponseFieldData interfaceDeviceSerialNumber;
    private TransactionResponseFieldData applicationCryptogram;
    private TransactionResponseFieldData cryptogramInformationData;
    private TransactionResponseFieldData terminalCapabilities;
    private TransactionResponseFieldData cardholderVerificationMethodCVMResults;
    private TransactionResponseFieldData terminalType;
    private TransactionResponseFieldData applicationTransactionCounterATC;
    private TransactionResponseFieldData unpredictableNumber;
    private TransactionResponseFieldData transactionSequenceCounter;
    private TransactionResponseFieldData cardholderVerificationStatus;
    private TransactionResponseFieldData sREDData;
    private TransactionResponseFieldData sredKsn;
    private TransactionResponseFieldData onlinePINData;
    private TransactionResponseFieldData OnlinePINKSN;
    private TransactionResponseFieldData iCCMaskedTrack2;
    /**
     * Two fields share one declaration here, but each gets its own object in the constructor and
     * its own accessors, getMaskedPAN and getMaskedTrack2Data, so writing into one leaves the
     * other untouched.
     */
    private TransactionResponseFieldData maskedPAN,maskedTrack2Data;
    private TransactionResponseFieldData mPlainTrackedData;
    private TransactionResponseFieldData mPlainTrack1Data;
    private TransactionResponseFieldData mTrack2EquivalentData;
    private TransactionResponseFieldData mApplicationPrimaryAccountNumberPAN;
    private TransactionResponseFieldData mContactlessKernelAndMode;
    private TransactionResponseFieldData mTransactionDeclined;
    /**
     * A capitalized field name is an ordinary instance field; its setter assigns without this.
     * because the parameter name differs from the field only in case.
     */
    private TransactionResponseFieldData CardVerificationResult;
    /**
     * Distinct from cardholderVerificationStatus declared above: Java names are case-sensitive, so
     * these are two separate objects, and getCardholderVerificationStatus reads the lower-case
     * one.
     */
    private TransactionResponseFieldData CardholderVerificationStatus;

    /**
     * Gives every declared field its own TransactionResponseFieldData, so at construction no two
     * fields share an object and no two holders share field objects. The assignments are
     * independent, so their order does not matter; a field added to the class but left out here
     * would start as null and its getter would return null.
     */
    public TransactionResponseData() {
        onlineAuthorizationRequired = new TransactionResponseFieldData();
        applicationLabel = new TransactionResponseFieldData();
        cardholderName = new TransactionResponseFieldData();
        applicationExpirationDate = new TransactionResponseFieldData();
        issuerCountryCode = new TransactionResponseFieldData();
        transactionCurrencyCode = new TransactionResponseFieldData();
        serviceCode = new TransactionResponseFieldData();
        applicationPrimaryAccountNumberPANSequenceNumber = new TransactionResponseFieldData();
        applicationInterchangeProfile = new TransactionResponseFieldData();
        dFName = new TransactionResponseFieldData();
        terminalVerificationResults = new TransactionResponseFieldData();
        date = new TransactionResponseFieldData();
        transactionStatusInformation = new TransactionResponseFieldData();
        transactionType = new TransactionResponseFieldData();
        amountAuthorisedNumeric = new TransactionResponseFieldData();
        amountOtherNumeric = new TransactionResponseFieldData();
        applicationIdentifierAIDTerminal = new TransactionResponseFieldData();
        termApplicationVersionNumber = new TransactionResponseFieldData();
        issuerApplicationData = new TransactionResponseFieldData();
        applicationPreferredName = new TransactionResponseFieldData();
        terminalCountryCode = new TransactionResponseFieldData();
        terminalID = new TransactionResponseFieldData();
        interfaceDeviceSerialNumber = new TransactionResponseFieldData();
        applicationCryptogram = new TransactionResponseFieldData();
        cryptogramInformationData = new TransactionResponseFieldData();
        terminalCapabilities = new TransactionResponseFieldData();
        cardholderVerificationMethodCVMResults = new TransactionResponseFieldData();
        terminalType = new TransactionResponseFieldData();
        applicationTransactionCounterATC = new TransactionResponseFieldData();
        unpredictableNumber = new TransactionResponseFieldData();
        transactionSequenceCounter = new TransactionResponseFieldData();
        cardholderVerificationStatus = new TransactionResponseFieldData();
        sREDData = new TransactionResponseFieldData();
        sredKsn = new TransactionResponseFieldData();
        onlinePINData = new TransactionResponseFieldData();
        OnlinePINKSN = new TransactionResponseFieldData();
        iCCMaskedTrack2 = new TransactionResponseFieldData();
        maskedPAN = new TransactionResponseFieldData();
        maskedTrack2Data = new TransactionResponseFieldData();
        mPlainTrackedData = new TransactionResponseFieldData();
        mPlainTrack1Data = new TransactionResponseFieldData();
        mTrack2EquivalentData = new TransactionResponseFieldData();
        mApplicationPrimaryAccountNumberPAN = new TransactionResponseFieldData();
        mContactlessKernelAndMode = new TransactionResponseFieldData();
        mTransactionDeclined = new TransactionResponseFieldData();
        CardVerificationResult = new TransactionResponseFieldData();
        CardholderVerificationStatus = new TransactionResponseFieldData();
    }

    /**
     * Returns the stored reference itself, with no copy made, so a caller that modifies the
     * returned object changes what every later call returns.
     */
    public TransactionResponseFieldData getmContactlessKernelAndMode() {
        return mContactlessKernelAndMode;
    }

    /**
     * Replaces the reference outright; an object fetched earlier through the getter is no longer
     * the one held here, and passing null makes the getter return null.
     */
    public void setmContactlessKernelAndMode(TransactionResponseFieldData mContactlessKernelAndMode) {
        this.mContactlessKernelAndMode = mContactlessKernelAndMode;
    }

    public TransactionResponseFieldData getmApplicationPrimaryAccountNumberPAN() {
        return mApplicationPrimaryAccountNumberPAN;
    }

    /**
     * Takes the caller's object as-is, so the caller and this holder then share it and later edits
     * by either side show up in both.
     */
    public void setmApplicationPrimaryAccountNumberPAN(TransactionResponseFieldData mApplicationPrimaryAccountNumberPAN) {
        this.mApplicationPrimaryAccountNumberPAN = mApplicationPrimaryAccountNumberPAN;
    }

    public TransactionResponseFieldData getmTrack2EquivalentData() {
        return mTrack2EquivalentData;
    }

    /**
     * Overwrites the constructor's object; nothing ties this field to
     * mApplicationPrimaryAccountNumberPAN or iCCMaskedTrack2, so callers that want them to agree
     * must set each one.
     */
    public void setmTrack2EquivalentData(TransactionResponseFieldData mTrack2EquivalentData) {
        this.mTrack2EquivalentData = mTrack2EquivalentData;
    }

    /**
     * Returns the constructor's object until setOnlineAuthorizationRequired runs, so the result is
     * non-null unless null was set.
     */
    public TransactionResponseFieldData getOnlineAuthorizationRequired() {
        return onlineAuthorizationRequired;
    }

    public void setOnlineAuthorizationRequired(TransactionResponseFieldData onlineAuthorizationRequired) {
        this.onlineAuthorizationRequired = onlineAuthorizationRequired;
    }

    /**
     * Reads the same field as getGetCardVerificationResult below; either getter sees a value
     * stored through either setter.
     */
    public TransactionResponseFieldData getCardVerificationResult() {
        return CardVerificationResult;
    }

    /**
     * Assigns without this. because the parameter name cardVerificationResult differs in case from
     * the field CardVerificationResult.
     */
    public void setCardVerificationResult(TransactionResponseFieldData cardVerificationResult) {
        CardVerificationResult = cardVerificationResult;
    }

    /**
     * A second accessor for CardVerificationResult, not a separate field: after
     * setCardVerificationResult(a) this returns a, and after setGetCardVerificationResult(b)
     * getCardVerificationResult returns b.
     */
    public TransactionResponseFieldData getGetCardVerificationResult() {
        return CardVerificationResult;
    }

    /**
     * Writes the same field as setCardVerificationResult, so whichever of the two setters runs
     * last decides what both getters return.
     */
    public void setGetCardVerificationResult(TransactionResponseFieldData getCardVerificationResult) {
        CardVerificationResult = getCardVerificationResult;
    }

    public TransactionResponseFieldData getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(TransactionResponseFieldData applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public TransactionResponseFieldData getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(TransactionResponseFieldData cardholderName) {
        this.cardholderName = cardholderName;
    }

    public TransactionResponseFieldData getApplicationExpirationDate() {
        return applicationExpirationDate;
    }

    public void setApplicationExpirationDate(TransactionResponseFieldData applicationExpirationDate) {
        this.applicationExpirationDate = applicationExpirationDate;
    }

    public TransactionResponseFieldData getIssuerCountryCode() {
        return issuerCountryCode;
    }

    public void setIssuerCountryCode(TransactionResponseFieldData issuerCountryCode) {
        this.issuerCountryCode = issuerCountryCode;
    }

    public TransactionResponseFieldData getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(TransactionResponseFieldData serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * A plain reference pass-through like its neighbours; nothing here is computed from other
     * fields.
     */
    public TransactionResponseFieldData getApplicationPrimaryAccountNumberPANSequenceNumber() {
        return applicationPrimaryAccountNumberPANSequenceNumber;
    }

    public void setApplicationPrimaryAccountNumberPANSequenceNumber(TransactionResponseFieldData applicationPrimaryAccountNumberPANSequenceNumber) {
        this.applicationPrimaryAccountNumberPANSequenceNumber = applicationPrimaryAccountNumberPANSequenceNumber;
    }

    public TransactionResponseFieldData getApplicationInterchangeProfile() {
        return applicationInterchangeProfile;
    }

    public void setApplicationInterchangeProfile(TransactionResponseFieldData applicationInterchangeProfile) {
        this.applicationInterchangeProfile = applicationInterchangeProfile;
    }

    /**
     * Named getdFName and setdFName, keeping the field's lower-case first letter instead of
     * getDFName, so callers must use these exact spellings.
     */
    public TransactionResponseFieldData getdFName() {
        return dFName;
    }

    public void setdFName(TransactionResponseFieldData dFName) {
        this.dFName = dFName;
    }

    public TransactionResponseFieldData getTerminalVerificationResults() {
        return terminalVerificationResults;
    }

    public void setTerminalVerificationResults(TransactionResponseFieldData terminalVerificationResults) {
        this.terminalVerificationResults = terminalVerificationResults;
    }

    /**
     * Only the reference is stored; whatever format the date takes lives inside
     * TransactionResponseFieldData, and nothing here parses or checks it.
     */
    public TransactionResponseFieldData getDate() {
        return date;
    }

    public void setDate(TransactionResponseFieldData date) {
        this.date = date;
    }

    public TransactionResponseFieldData getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionResponseFieldData transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * amountAuthorisedNumeric and amountOtherNumeric are held independently; this class never
     * adds, compares or validates them.
     */
    public TransactionResponseFieldData getAmountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    public void setAmountAuthorisedNumeric(TransactionResponseFieldData amountAuthorisedNumeric) {
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    public TransactionResponseFieldData getAmountOtherNumeric() {
        return amountOtherNumeric;
    }

    public void setAmountOtherNumeric(TransactionResponseFieldData amountOtherNumeric) {
        this.amountOtherNumeric = amountOtherNumeric;
    }

    public TransactionResponseFieldData getApplicationIdentifierAIDTerminal() {
        return applicationIdentifierAIDTerminal;
    }

    public void setApplicationIdentifierAIDTerminal(TransactionResponseFieldData applicationIdentifierAIDTerminal) {
        this.applicationIdentifierAIDTerminal = applicationIdentifierAIDTerminal;
    }

    public TransactionResponseFieldData getTermApplicationVersionNumber() {
        return termApplicationVersionNumber;
    }

    public void setTermApplicationVersionNumber(TransactionResponseFieldData termApplicationVersionNumber) {
        this.termApplicationVersionNumber = termApplicationVersionNumber;
    }

    public TransactionResponseFieldData getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public void setIssuerApplicationData(TransactionResponseFieldData issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    public TransactionResponseFieldData getApplicationPreferredName() {
        return applicationPreferredName;
    }

    public void setApplicationPreferredName(TransactionResponseFieldData applicationPreferredName) {
        this.applicationPreferredName = applicationPreferredName;
    }

    public TransactionResponseFieldData getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public void setTerminalCountryCode(TransactionResponseFieldData terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public TransactionResponseFieldData getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(TransactionResponseFieldData terminalID) {
        this.terminalID = terminalID;
    }

    public TransactionResponseFieldData getInterfaceDeviceSerialNumber() {
        return interfaceDeviceSerialNumber;
    }

    public void setInterfaceDeviceSerialNumber(TransactionResponseFieldData interfaceDeviceSerialNumber) {
        this.interfaceDeviceSerialNumber = interfaceDeviceSerialNumber;
    }

    public TransactionResponseFieldData getApplicationCryptogram() {
        return applicationCryptogram;
    }

    public void setApplicationCryptogram(TransactionResponseFieldData applicationCryptogram) {
        this.applicationCryptogram = applicationCryptogram;
    }

    public TransactionResponseFieldData getCryptogramInformationData() {
        return cryptogramInformationData;
    }

    public void setCryptogramInformationData(TransactionResponseFieldData cryptogramInformationData) {
        this.cryptogramInformationData = cryptogramInformationData;
    }

    public TransactionResponseFieldData getTerminalCapabilities() {
        return terminalCapabilities;
    }

    public void setTerminalCapabilities(TransactionResponseFieldData terminalCapabilities) {
        this.terminalCapabilities = terminalCapabilities;
    }

    public TransactionResponseFieldData getCardholderVerificationMethodCVMResults() {
        return cardholderVerificationMethodCVMResults;
    }

    public void setCardholderVerificationMethodCVMResults(TransactionResponseFieldData cardholderVerificationMethodCVMResults) {
        this.cardholderVerificationMethodCVMResults = cardholderVerificationMethodCVMResults;
    }

    public TransactionResponseFieldData getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TransactionResponseFieldData terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Stored like any other field; the holder never increments it, so its value changes only when
     * a caller sets or edits it.
     */
    public TransactionResponseFieldData getApplicationTransactionCounterATC() {
        return applicationTransactionCounterATC;
    }

    public void setApplicationTransactionCounterATC(TransactionResponseFieldData applicationTransactionCounterATC) {
        this.applicationTransactionCounterATC = applicationTransactionCounterATC;
    }

    public TransactionResponseFieldData getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public void setUnpredictableNumber(TransactionResponseFieldData unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }

    public TransactionResponseFieldData getTransactionSequenceCounter() {
        return transactionSequenceCounter;
    }

    public void setTransactionSequenceCounter(TransactionResponseFieldData transactionSequenceCounter) {
        this.transactionSequenceCounter = transactionSequenceCounter;
    }

    /**
     * Returns the lower-case cardholderVerificationStatus field, not the separately declared
     * CardholderVerificationStatus.
     */
    public TransactionResponseFieldData getCardholderVerificationStatus() {
        return cardholderVerificationStatus;
    }

    public void setCardholderVerificationStatus(TransactionResponseFieldData cardholderVerificationStatus) {
        this.cardholderVerificationStatus = cardholderVerificationStatus;
    }

    /**
     * Accessor names follow the field spelling, so sREDData is read through getsREDData while
     * sredKsn uses getSredKsn.
     */
    public TransactionResponseFieldData getsREDData() {
        return sREDData;
    }

    public void setsREDData(TransactionResponseFieldData sREDData) {
        this.sREDData = sREDData;
    }

    public TransactionResponseFieldData getSredKsn() {
        return sredKsn;
    }

    public void setSredKsn(TransactionResponseFieldData sredKsn) {
        this.sredKsn = sredKsn;
    }

    /**
     * Follows the field spelling as well, giving getiCCMaskedTrack2 and setiCCMaskedTrack2 rather
     * than a capitalized form.
     */
    public TransactionResponseFieldData getiCCMaskedTrack2() {
        return iCCMaskedTrack2;
    }

    public void setiCCMaskedTrack2(TransactionResponseFieldData iCCMaskedTrack2) {
        this.iCCMaskedTrack2 = iCCMaskedTrack2;
    }

    public TransactionResponseFieldData getMaskedPAN() {
        return maskedPAN;
    }

    /**
     * Changing maskedPAN has no effect on maskedTrack2Data or iCCMaskedTrack2, since each is its
     * own object.
     */
    public void setMaskedPAN(TransactionResponseFieldData maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    public TransactionResponseFieldData getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(TransactionResponseFieldData transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public TransactionResponseFieldData getTransactionStatusInformation() {
        return transactionStatusInformation;
    }

    public void setTransactionStatusInformation(TransactionResponseFieldData transactionStatusInformation) {
        this.transactionStatusInformation = transactionStatusInformation;
    }

    public TransactionResponseFieldData getOnlinePINData() {
        return onlinePINData;
    }

    public void setOnlinePINData(TransactionResponseFieldData onlinePINData) {
        this.onlinePINData = onlinePINData;
    }

    /**
     * Returns the capitalized field OnlinePINKSN, which is separate from onlinePINData above; the
     * two can hold different objects or the same one.
     */
    public TransactionResponseFieldData getOnlinePINKSN() {
        return OnlinePINKSN;
    }

    /**
     * No this. is needed because onlinePINKSN and OnlinePINKSN differ in case; renaming the
     * parameter to the field's exact spelling without adding this. would assign the parameter to
     * itself and leave the field unchanged.
     */
    public void setOnlinePINKSN(TransactionResponseFieldData onlinePINKSN) {
        OnlinePINKSN = onlinePINKSN;
    }

    public TransactionResponseFieldData getMaskedTrack2Data() {
        return maskedTrack2Data;
    }

    public void setMaskedTrack2Data(TransactionResponseFieldData maskedTrack2Data) {
        this.maskedTrack2Data = maskedTrack2Data;
    }

    /**
     * mPlainTrackedData and mPlainTrack1Data are two separate fields despite the similar names,
     * each with its own pair of accessors.
     */
    public TransactionResponseFieldData getmPlainTrackedData() {
        return mPlainTrackedData;
    }

    public void setmPlainTrackedData(TransactionResponseFieldData mPlainTrackedData) {
        this.mPlainTrackedData = mPlainTrackedData;
    }

    public TransactionResponseFieldData getmPlainTrack1Data() {
        return mPlainTrack1Data;
    }

    public void setmPlainTrack1Data(TransactionResponseFieldData mPlainTrack1Data) {
        this.mPlainTrack1Data = mPlainTrack1Data;
    }

    public TransactionResponseFieldData getmTransactionDeclined() {
        return mTransactionDeclined;
    }

    /**
     * Stores the object as given; the holder itself never decides or records a decline, so this
     * field reflects only what a caller put in it.
     */
    public void setmTransactionDeclined(TransactionResponseFieldData mTransactionDeclined) {
        this.mTransactionDeclined = mTransactionDeclined;
    }
}
