package com.dallemex.mpi.enums;

/**
 * Why a beep command failed.
 */
public enum BuzzerResponse {
    Invalid_Parameter,
    Failed
}
