/*
 * Parses an amount string into an int scaled by ten to the power pExpN, so decimal amounts become
 * whole minor units.
 */
package com.dallemex.testhost.utils;

import java.math.BigDecimal;
import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Utils {

    private static final Logger LOGGER = LoggerFactory.getLogger(Utils.class);

    private Utils() {}

    public static int parseAmountExpN(String pAmount, final int pExpN) throws ParseException {
        try {
            double lAmount = Double.parseDouble(pAmount);
            BigDecimal lDecimal = BigDecimal.valueOf(lAmount);
            // compareTo ignores scale, so "-1" or "-1.00" returns -1 unscaled, whatever pExpN is.
            if (lDecimal.compareTo(BigDecimal.valueOf(-1L)) == 0) {
                return -1;
            } else if (pExpN == 0) {
                return lDecimal.intValueExact();
            } else {
                // E.g. "12.34" with pExpN 2 gives 1234; "12.345" leaves a fraction, so
                // intValueExact throws ArithmeticException rather than ParseException.
                BigDecimal lBigDecimal = lDecimal.scaleByPowerOfTen(pExpN);
                return lBigDecimal.intValueExact();
            }
        } catch (NumberFormatException pE) {
            LOGGER.error("Couldn't parse Amount ", pE);
            throw new ParseException(pAmount, 0);
        }
    }

}
