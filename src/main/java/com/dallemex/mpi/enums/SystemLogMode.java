package com.dallemex.mpi.enums;

/**
 * What a system-log command does with the reader's log.
 */
public enum SystemLogMode {
    Archive,
    Remove
}
