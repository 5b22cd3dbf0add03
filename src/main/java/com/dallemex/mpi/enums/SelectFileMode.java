package com.dallemex.mpi.enums;

/**
 * How a selected file is opened for writing: appended to, or emptied first.
 */
public enum SelectFileMode {
    Append,
    Truncate
}
