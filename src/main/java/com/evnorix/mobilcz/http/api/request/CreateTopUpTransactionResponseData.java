/*
 * Response to a top-up transaction request, with its service data typed as PaymentData.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.PaymentData;

public class CreateTopUpTransactionResponseData extends APIResponseData<PaymentData> {
}
