/*
 * Subscription profile list response: the subscribers as a set, which drops duplicates by
 * Subscriber.equals, plus flags for an empty list and for too many entries.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.Set;

public class SubscriberList {
    private Boolean emptySUList;
    private Set<Subscriber> subscriptionProfileList;
    private Boolean tooManySUs;

    public Boolean getEmptySUList() {
        return emptySUList;
    }

    public Set<Subscriber> getSubscriptionProfileList() {
        return subscriptionProfileList;
    }

    public Boolean getTooManySUs() {
        return tooManySUs;
    }
}
