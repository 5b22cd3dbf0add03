package com.dallemex.mpi.enums;

/**
 * Which side of the reader a command is for: the payment application (MPI) or the reader's OS (RPI).
 */
public enum InterfaceType {
    MPI,
    RPI
}
