/*
 * Defines the string keys that name card and terminal transaction data elements, plus one mutable
 * key and an enum of transaction kinds, all as static members shared across the package. The key
 * values use underscore-separated capitalised words that differ from the Java field names, so code
 * that stores or reads these fields must go through the constants rather than retyping the field
 * names. Nothing here holds state except the non-final key.
 */
package com.aldalia;

public class Constant {

    /**
     * The value, not the field name, is the key text; for example, the field dFName holds
     * "DF_Name", so a lookup by "dFName" would not match.
     */
    public static final String dFName = "DF_Name";
    public static final String date = "Date";
    public static final String terminalCountryCode = "Terminal_Country_Code";
    public static final String issuerCountryCode = "Issuer_Country_Code";
    public static final String transactionDeclined = "Transaction_Declined";
    public static final String cardVerificationResult = "Card_Verification_Result";
    public static final String serviceCode = "Service_Code";
    public static final String interfaceDeviceSerialNumber = "Interface_Device_Serial_Number";
    public static final String terminalID = "Terminal_ID";
    public static final String applicationPrimaryAccountNumberPANSequenceNumber = "Application_Primary_Account_Number_PAN_Sequence_Number";
    public static final String applicationIdentifierAIDTerminal = "Application_Identifier_AID_terminal";
    public static final String applicationLabel = "Application_Label";
    public static final String applicationPreferredName = "Application_Preferred_Name";
    public static final String cardholderName = "Cardholder_Name";
    public static final String onlineAuthorisationRequired = "Online_Authorisation_Required";
    public static final String transactionStatusInformation = "Transaction_Status_Information";
    public static final String cardholderVerificationStatus = "Cardholder_Verification_Status";
    public static final String amountAuthorisedNumeric = "Amount_Authorised_Numeric";
    public static final String transactionCurrencyCode = "Transaction_Currency_Code";
    public static final String amountOtherNumeric = "Amount_Other_Numeric";
    public static final String terminalVerificationResults = "Terminal_Verification_Results";
    public static final String cryptogramInformationData = "Cryptogram_Information_Data";
    public static final String applicationExpirationDate = "Application_Expiration_Date";
    public static final String applicationEffectiveDate = "Application_Effective_Date";
    public static final String track2EquivalentData = "Track_2_Equivalent_Data";
    public static final String applicationPrimaryAccountNumberPAN = "Application_Primary_Account_Number_PAN";
    public static final String termApplicationVersionNumber = "Term_Application_Version_Number";
    public static final String transactionType = "Transaction_Type";
    public static final String unpredictableNumber = "Unpredictable_Number";
    public static final String applicationTransactionCounterATC = "Application_Transaction_Counter_ATC";
    public static final String applicationCryptogram = "Application_Cryptogram";
    /**
     * The masked track and masked account number keys sit beside the plain track and account
     * number keys above, so both forms can be stored under separate names.
     */
    public static final String iCCMaskedTrack2 = "ICC_Masked_Track_2";
    public static final String maskedPAN = "Masked_PAN";
    /**
     * Key serial number entries are paired with the data they belong to: SRED_KSN with SRED_Data,
     * and Online_PIN_KSN with Online_PIN_Data.
     */
    public static final String sredKsn = "SRED_KSN";
    public static final String sREDData = "SRED_Data";
    public static final String onlinePINData = "Online_PIN_Data";
    public static final String OnlinePINKSN = "Online_PIN_KSN";
    /**
     * This value has no underscores, unlike the rest, so it must be matched exactly as written.
     */
    public static final String issuerCodeTableIndex = "IssuerCodeTableIndex";
    public static final String terminalCapabilities = "Terminal_Capabilities";
    public static final String terminalType = "Terminal_Type";
    public static final String cardholderVerificationMethodCVMResults = "Cardholder_Verification_Method_CVM_Results";
    public static final String transactionSequenceCounter = "Transaction_Sequence_Counter";
    public static final String applicationInterchangeProfile = "Application_Interchange_Profile";
    public static final String contactlessKernelAndMode = "Contactless_Kernel_And_Mode";
    public static final String issuerApplicationData = "Issuer_Application_Data";
    /**
     * Unlike every other key here this one is not final, so any code can reassign it at runtime
     * and later readers see the new value.
     */
    public static String startOutput = "startOutput";
    /**
     * Four values in declaration order, so ordinal() gives 0 for chip, 1 for mag, 2 for magchip
     * and 3 for contactless.
     */
    public enum mTransactionType {
        chip,
        mag,
        magchip,
        contactless

    }
}
