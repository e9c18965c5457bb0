/*
 * Order states from creation through payment and realization to closed, plus an error state.
 */
package com.evnorix.mobilcz.http.api.model;

public enum TransactionOrderStatus {
    CREATED,
    WAITING_FOR_PAYMENT,
    PAID,
    ERROR,
    WAITING_FOR_REALIZATION,
    CLOSED
}
