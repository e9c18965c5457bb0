/*
 * Read-only holder for one data limit: its activation, expiry and next-reset times, its current
 * and remaining quota and its FUP status. No constructor or setter fills these fields apart from
 * setTestCurrentQuota, and each quota is a nullable Long.
 */
package com.evnorix.mobilcz.http.api.model;

import org.joda.time.DateTime;

public class DataLimitInfo {

    private DateTime activationDateTime;
    private Long currentQuota;
    private DataLimitContentType dataLimitContentType;
    private DateTime expirationDateTime;
    private DataLimitFupStatus fupStatus;
    private DateTime nextReset;
    private Long remainingQuota;

    public DateTime getActivationDateTime() {
        return activationDateTime;
    }

    public Long getCurrentQuota() {
        return currentQuota;
    }

    public DataLimitContentType getDataLimitContentType() {
        return dataLimitContentType;
    }

    public DateTime getExpirationDateTime() {
        return expirationDateTime;
    }

    public DataLimitFupStatus getFupStatus() {
        return fupStatus;
    }

    public DateTime getNextReset() {
        return nextReset;
    }

    public Long getRemainingQuota() {
        return remainingQuota;
    }

    /**
     * Overwrites currentQuota with a value just above Integer.MAX_VALUE, one that only a long can
     * hold; remainingQuota keeps its value.
     */
    public void setTestCurrentQuota() {
        currentQuota = 2147483648L;
    }
}
