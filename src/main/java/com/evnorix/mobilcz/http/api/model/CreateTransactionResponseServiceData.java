/*
 * Payment order response with parameters, order status and next action; getTargetUrl pulls one URL
 * out of the parameter map.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.Map;

public class CreateTransactionResponseServiceData {
    public static final String ELEMENT_TARGET_URL = "targetUrl";

    private Map<String, String> paymentParameters;
    private TransactionOrderStatus orderStatus;
    private TransactionAction action;

    public TransactionAction getAction() {
        return action;
    }

    public TransactionOrderStatus getOrderStatus() {
        return orderStatus;
    }

    public Map<String, String> getPaymentParameters() {
        return paymentParameters;
    }

    /**
     * Null-safe lookup: both a null map and a map without the targetUrl key give null.
     */
    public String getTargetUrl() {
        return paymentParameters == null
                ? null
                : paymentParameters.get(ELEMENT_TARGET_URL);
    }
}
