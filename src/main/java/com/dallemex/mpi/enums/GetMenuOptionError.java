package com.dallemex.mpi.enums;

/**
 * Why a menu choice failed.
 */
public enum GetMenuOptionError {
    User_Cancelled,
    Timeout,
    Error
}
