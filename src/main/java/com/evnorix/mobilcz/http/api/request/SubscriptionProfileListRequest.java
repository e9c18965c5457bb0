/*
 * POSTs to the subscription profile list endpoint with no target context and two optional filters.
 * When neither filter is set, the default body from ApiRequest is sent. Setting either filter
 * switches to SubscriptionProfileListRequestData, whose service data carries both values, with the
 * unset one as null.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.SubscriptionProfileListRequestServiceData;
import com.evnorix.mobilcz.http.api.model.SubscriptionProfileListResponseData;

public class SubscriptionProfileListRequest extends ApiRequest<SubscriptionProfileListResponseData> {
    /**
     * Boxed, so null can mean not set, which is distinct from false.
     */
    private Boolean includeAdminSUs;
    private String subscriberSearch;

    public SubscriptionProfileListRequest(String serverUrl) {
        // The target context passed to ApiRequest is always null for this request.
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.SUBSCRIPTION_PROFILE_LIST_PATH, SubscriptionProfileListResponseData.class, null);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Example: setIncludeAdminSUs(false) alone still counts as set, because only null is
        // treated as absent, so the custom body is sent.
        if (includeAdminSUs == null && subscriberSearch == null) {
            return super.getApiRequestData();
        } else {
            return new SubscriptionProfileListRequestData(includeAdminSUs, subscriberSearch);
        }
    }

    public void setIncludeAdminSUs(Boolean includeAdminSUs) {
        this.includeAdminSUs = includeAdminSUs;
    }

    public void setSubscriberSearch(String subscriberSearch) {
        this.subscriberSearch = subscriberSearch;
    }

    public class SubscriptionProfileListRequestData extends ApiRequestData {
        private SubscriptionProfileListRequestServiceData serviceData;

        public SubscriptionProfileListRequestData(Boolean includeAdminSUs, String subscriberSearch) {
            super();
            this.serviceData = new SubscriptionProfileListRequestServiceData(includeAdminSUs, subscriberSearch);
        }
    }
}
