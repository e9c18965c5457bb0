/*
 * Narrows a transaction-creation response's service data to the subtype T; the getter override
 * only forwards to the parent.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.CreateTransactionResponseServiceData;

public class CreateTransactionResponseData<T extends CreateTransactionResponseServiceData> extends APIResponseData<T> {
    @Override
    public T getServiceData() {
        return super.getServiceData();
    }
}
