/*
 * Next step for a transaction: redirect or confirmation.
 */
package com.evnorix.mobilcz.http.api.model;

public enum TransactionAction {
    REDIRECT,
    CONFIRMATION
}
