/*
 * Holds one TransactionStatus, read-only.
 */
package com.evnorix.mobilcz.http.api.model;

public class Transaction {
    private TransactionStatus transactionStatus;

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}
