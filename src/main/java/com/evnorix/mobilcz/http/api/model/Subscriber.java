/*
 * Subscriber identified by id and MSISDN. equals and hashCode both use the two fields, so two
 * subscribers count as equal only when both fields match.
 */
package com.evnorix.mobilcz.http.api.model;

public class Subscriber {
    private String subscriberId;
    private String msisdn;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Subscriber that = (Subscriber) o;

        // Both fields must be non-null, here and in hashCode, because both methods dereference
        // them.
        if (!subscriberId.equals(that.subscriberId)) return false;
        return msisdn.equals(that.msisdn);
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with the multiplier 31, consistent with equals.
        int result = subscriberId.hashCode();
        result = 31 * result + msisdn.hashCode();
        return result;
    }
}
