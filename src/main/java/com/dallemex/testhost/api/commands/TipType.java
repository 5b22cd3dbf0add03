package com.dallemex.testhost.api.commands;

/**
 * Internal representation of Tip Type.
 */
public enum TipType {
    /**
     * Tip.parse maps "NA" to NoTip, "PROMPT" to PromptUser, and any other parsable amount to
     * UseGivenValue.
     */
    NoTip,
    PromptUser,
    UseGivenValue,
}
