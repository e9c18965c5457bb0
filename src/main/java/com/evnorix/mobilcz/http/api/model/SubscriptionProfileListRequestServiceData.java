/*
 * Request body for the subscription profile list: whether to include admin entries, and a search
 * string. Both are set once through the constructor and have no getters.
 */
package com.evnorix.mobilcz.http.api.model;

public class SubscriptionProfileListRequestServiceData {

    private Boolean includeAdminSUs;
    private String subscriberSearch;

    public SubscriptionProfileListRequestServiceData(Boolean includeAdminSUs, String subscriberSearch) {
        this.includeAdminSUs = includeAdminSUs;
        this.subscriberSearch = subscriberSearch;
    }
}
