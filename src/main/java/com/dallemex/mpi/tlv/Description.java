/*
 * Maps tag numbers to named constants so that a parsed tag can be turned into a Description. A
 * table built once at class load lets getByTag find a constant in one map lookup, and getTag gives
 * the number back. A multi-byte tag is held as its bytes packed big-endian into one int, e.g.
 * bytes 9F 02 as 0x9F02, which is how TLVObject.decode builds the number it looks up.
 */
package com.dallemex.mpi.tlv;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Names of the TLV tags. EMV data objects keep their EMV tags; the reader's own data objects use
 * private-class tags (DFxx primitive, E1 constructed). The names of the card data tags are the
 * keys com.aldalia.Constant reads.
 */
public enum Description {
    // constructed
    Response_Data(0xE1),

    // reader data objects
    Battery_Status(0xDF01),
    /**
     * Reader tags run from DF01 to DF18 with no gaps. A new reader tag needs an unused value here,
     * or getByTag will not find it.
     */
    Charging_Status(0xDF02),
    Identifier(0xDF03),
    Version(0xDF04),
    BT_Pairing_Passcode(0xDF05),
    BT_Pairing_Address(0xDF06),
    Display_Media_Position(0xDF07),
    Display_Media_Text(0xDF08),
    Display_Media_Image(0xDF09),
    Display_Media_Blink_Normal(0xDF0A),
    Display_Media_Blink_Inverted(0xDF0B),
    Display_Media_Blink_Period(0xDF0C),
    Display_Media_Blink_Area(0xDF0D),
    Numeric_Data(0xDF0E),
    SRED_Data(0xDF0F),
    SRED_KSN(0xDF10),
    Masked_PAN(0xDF11),
    ICC_Masked_Track_2(0xDF12),
    Online_PIN_Data(0xDF13),
    Online_PIN_KSN(0xDF14),
    Transaction_Declined(0xDF15),
    Online_Authorisation_Required(0xDF16),
    Cardholder_Verification_Status(0xDF17),
    Contactless_Kernel_And_Mode(0xDF18),

    // EMV data objects
    Application_Label(0x50),
    /**
     * A single-byte EMV tag stays one byte, e.g. 0x57. A two-byte tag is its first byte shifted
     * left by eight plus its second, e.g. 5F 20 becomes 0x5F20.
     */
    Track_2_Equivalent_Data(0x57),
    Application_Primary_Account_Number_PAN(0x5A),
    Cardholder_Name(0x5F20),
    Application_Expiration_Date(0x5F24),
    Application_Effective_Date(0x5F25),
    Issuer_Country_Code(0x5F28),
    Transaction_Currency_Code(0x5F2A),
    Service_Code(0x5F30),
    Application_Primary_Account_Number_PAN_Sequence_Number(0x5F34),
    Application_Interchange_Profile(0x82),
    DF_Name(0x84),
    Terminal_Verification_Results(0x95),
    Date(0x9A),
    Transaction_Status_Information(0x9B),
    Transaction_Type(0x9C),
    Amount_Authorised_Numeric(0x9F02),
    Amount_Other_Numeric(0x9F03),
    Application_Identifier_AID_terminal(0x9F06),
    Term_Application_Version_Number(0x9F09),
    Issuer_Application_Data(0x9F10),
    IssuerCodeTableIndex(0x9F11),
    Application_Preferred_Name(0x9F12),
    Terminal_Country_Code(0x9F1A),
    Terminal_ID(0x9F1C),
    Interface_Device_Serial_Number(0x9F1E),
    Application_Cryptogram(0x9F26),
    Cryptogram_Information_Data(0x9F27),
    Terminal_Capabilities(0x9F33),
    Cardholder_Verification_Method_CVM_Results(0x9F34),
    Terminal_Type(0x9F35),
    Application_Transaction_Counter_ATC(0x9F36),
    Unpredictable_Number(0x9F37),
    Transaction_Sequence_Counter(0x9F41);

    /**
     * Filled from values() in the static block. If two constants shared a tag, the later one would
     * replace the earlier in this map, so tags must stay unique.
     */
    private static final Map<Integer, Description> BY_TAG = new HashMap<>();

    static {
        for (Description description : values()) {
            BY_TAG.put(description.mTag, description);
        }
    }

    private final int mTag;

    Description(int tag) {
        mTag = tag;
    }

    public int getTag() {
        return mTag;
    }

    /**
     * Returns null for any tag not listed, e.g. 0xDF19; TLVObject.decode logs such a tag and drops
     * it.
     */
    @Nullable
    public static Description getByTag(int tag) {
        return BY_TAG.get(tag);
    }
}
