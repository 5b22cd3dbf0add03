package com.dallemex.mpi.enums;

/**
 * Kind of card transaction.
 */
public enum TransactionType {
    Purchase,
    Refund
}
