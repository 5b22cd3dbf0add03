package com.dallemex.mpi.enums;

/**
 * Why an online PIN entry failed.
 */
public enum OnlinePINError {
    No_Key,
    Error
}
