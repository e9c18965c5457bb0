/*
 * Overall transaction state: pending, OK or error.
 */
package com.evnorix.mobilcz.http.api.model;

public enum TransactionStatus {
    PENDING,
    OK,
    ERROR
}
