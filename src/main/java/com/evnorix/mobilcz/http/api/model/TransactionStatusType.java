/*
 * Two kinds of transaction status, an invoice or a top-up.
 */
package com.evnorix.mobilcz.http.api.model;

public enum TransactionStatusType {
  INVOICE,
  TOPUP
}
