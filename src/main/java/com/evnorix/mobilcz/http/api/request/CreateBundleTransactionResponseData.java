/*
 * Bundle transaction response whose payload is BundlePaymentData.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.BundlePaymentData;

public class CreateBundleTransactionResponseData extends CreateTransactionResponseData<BundlePaymentData> {
}
