/*
 * Response for a credit payment, holding payment parameters, payment status, the next action, a
 * transaction ID and a payment URL.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.Map;

public class CreateCreditTransactionResponseServiceData {
    public static final String ELEMENT_TARGET_URL = "targetUrl";

    private Map<String, String> paymentParameters;
    private TransactionCreditOrderStatus paymentStatus;
    private TransactionAction action;
    private String transactionID;
    private String paymentUrl;

    public TransactionAction getAction() {
        return action;
    }

    /**
     * Returns the map itself, possibly null; unlike CreateTransactionResponseServiceData, this
     * class has no null-checked target URL helper.
     */
    public Map<String, String> getPaymentParameters() {
        return paymentParameters;
    }

    public TransactionCreditOrderStatus getPaymentStatus() { return paymentStatus; }

    public String getPaymentUrl() { return paymentUrl; }
}
