/*
 * Outcome of a credit order payment: OK or error.
 */
package com.evnorix.mobilcz.http.api.model;

public enum TransactionCreditOrderStatus {
    PAYMENT_OK,
    PAYMENT_ERROR
}
