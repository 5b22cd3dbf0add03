package com.aldalia.utils;

/**
 * Input mask of a date field. AdminRefundActivity only declares a field of this type.
 */
public class DateInputMask {
}
