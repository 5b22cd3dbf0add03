package com.dallemex.mpi.enums;

/**
 * Why reading an encrypted PAN failed.
 */
public enum GetEncryptedPanError {
    User_Cancelled,
    Timeout,
    Error
}
