/*
 * Parsed transaction status reply, whose service data is a wrapper holding only the Transaction.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.Transaction;

public class TransactionStatusResponseData extends APIResponseData<TransactionStatusResponseData.TransactionStatusWrapper>
{
    public static class TransactionStatusWrapper
    {
        /**
         * There is no setter, so only deserialization fills this field.
         */
        private Transaction transaction;

        public Transaction getTransaction()
        {
            return transaction;
        }
    }
}
