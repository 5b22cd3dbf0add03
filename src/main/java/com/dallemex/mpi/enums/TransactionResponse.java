package com.dallemex.mpi.enums;

/**
 * Why a transaction step failed.
 */
public enum TransactionResponse {
    User_Cancelled,
    Timeout,
    Declined,
    Error
}
