/*
 * Price amount with and without VAT; either can be null.
 */
package com.evnorix.mobilcz.http.api.model;

public class Price {

    private Double amount;
    private Double amountWoVat;

    public Double getAmount() {
        return amount;
    }

    public Double getAmountWoVat() {
        return amountWoVat;
    }
}
