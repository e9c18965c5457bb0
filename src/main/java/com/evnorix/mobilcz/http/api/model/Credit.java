/*
 * A credit amount as a boxed Double, plus a Joda expiry date.
 */
package com.evnorix.mobilcz.http.api.model;

import org.joda.time.DateTime;

public class Credit {
    private Double amount;
    private DateTime expiryDate;

    public Double getAmount() {
        return amount;
    }

    public DateTime getExpiryDate() {
        return expiryDate;
    }
}
