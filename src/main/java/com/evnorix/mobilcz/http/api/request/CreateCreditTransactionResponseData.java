/*
 * Top-up order response whose payload is CreateCreditTransactionResponseServiceData.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.CreateCreditTransactionResponseServiceData;

public class CreateCreditTransactionResponseData extends APIResponseData<CreateCreditTransactionResponseServiceData> {
}
