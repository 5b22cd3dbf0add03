package com.dallemex.mpi.enums;

/**
 * Why a remote key injection import failed.
 */
public enum RKIError {
    Bad_Certificate,
    Error
}
