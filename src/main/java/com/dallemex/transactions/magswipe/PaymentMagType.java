package com.dallemex.transactions.magswipe;

/**
 * How a card is read for a magstripe/chip payment: whichever the card offers, swipe only or chip only.
 */
public enum PaymentMagType {
    Auto,
    Swipe,
    Chip
}
