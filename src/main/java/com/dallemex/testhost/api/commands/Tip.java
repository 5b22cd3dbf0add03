/*
 * Holds a tip as a TipType plus a value that is never negative. parse maps "NA" and "PROMPT", in
 * any letter case, to NoTip and PromptUser with value 0, and sends any other text through
 * Utils.parseAmountExpN as UseGivenValue. valueAsString maps the type back to those keywords or
 * the raw integer, and getTipDisplayString formats it for display.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsServerException;
import com.dallemex.testhost.utils.Utils;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal wrapper for a tip value.
 */
public class Tip {
    private static final Logger LOGGER = LoggerFactory.getLogger(Tip.class);

    private final TipType mType;
    private final int mTipExpN;

    /**
     * This is the only range check, so a negative result from parse is rejected here too; zero is
     * allowed.
     */
    public Tip(TipType type, int value) throws HttpsServerException {
        if (value < 0) {
            throw new HttpsServerException("Tip cannot be negative");
        }
        mType = type;
        mTipExpN = value;
    }

    public static Tip parse(String tipString, int currencyDigits)
            throws HttpsServerException {
        // Upper-casing lets "na" or "Prompt" match the keywords.
        switch (tipString.toUpperCase()) {
            case "NA":
                return new Tip(TipType.NoTip, 0);
            case "PROMPT":
                return new Tip(TipType.PromptUser, 0);
            default:
                try {
                    // Any text other than the two keywords is treated as an amount, e.g. "abc"
                    // gives a ParseException that becomes HttpsServerException.
                    int tipExpN = Utils.parseAmountExpN(tipString, currencyDigits);
                    return new Tip(TipType.UseGivenValue, tipExpN);
                } catch (ParseException e) {
                    throw new HttpsServerException("Can't parse tip amount", e);
                }
        }
    }

    public String valueAsString() {
        switch (mType) {
            case NoTip:
                return "NA";
            case PromptUser:
                return "PROMPT";
            default:
                // UseGivenValue produces the bare integer, with no decimal point.
                return Integer.toString(mTipExpN);
        }
    }

    public TipType getType() { return mType; }
    public int    getValueExpN() { return mTipExpN; }

    @Override
    public String toString()
    {
        return "Tip(" + getTipDisplayString("") + ")";
    }

    public String getTipDisplayString(String currencySymbol)
    {
        switch (mType) {
            case NoTip:
                return "None";
            case PromptUser:
                return "Prompt Customer";
            case UseGivenValue:
                // Divides by 100 and prints two decimals, e.g. value 250 with symbol "£" gives
                // "£2.50".
                return String.format("%s%.02f", currencySymbol, mTipExpN / 100.0f);
            default:
                // Not reached for the three current TipType constants.
                LOGGER.error("Unknown TipType: {}", mType);
                return "Error";
        }
    }
}
