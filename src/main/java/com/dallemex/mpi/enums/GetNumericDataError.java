package com.dallemex.mpi.enums;

/**
 * Why a numeric entry failed.
 */
public enum GetNumericDataError {
    User_Cancelled,
    Timeout,
    Error
}
