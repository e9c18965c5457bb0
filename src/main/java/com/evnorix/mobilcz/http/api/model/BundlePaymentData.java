/*
 * Same fields and getters as CreateTransactionResponseServiceData, under a distinct type name.
 */
package com.evnorix.mobilcz.http.api.model;

public class BundlePaymentData extends CreateTransactionResponseServiceData {
}
