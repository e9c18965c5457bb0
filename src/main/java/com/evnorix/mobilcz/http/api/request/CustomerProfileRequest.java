/*
 * POST request for the customer profile that can optionally carry a subscriber search string and
 * an includeAdminSUs flag. Callers set these through the setters. When the body is built,
 * getApiRequestData sends the parent's default body if both values are null; otherwise it sends a
 * SubscriptionProfileListRequestData that wraps both.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.CustomerProfileResponseData;
import com.evnorix.mobilcz.http.api.model.SubscriptionProfileListRequestServiceData;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import app.api.ApiEndpoints;

public class CustomerProfileRequest extends ApiRequest<CustomerProfileResponseData> {
    private String subscriberSearch;
    private Boolean includeAdminSUs;

    public CustomerProfileRequest(String baseUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, baseUrl, ApiEndpoints.CUSTOMER_PROFILE_PATH, CustomerProfileResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Either value alone is enough. For example, includeAdminSUs set to false with no search
        // still sends the service data, with subscriberSearch as null.
        boolean serviceDataPresent = includeAdminSUs != null || subscriberSearch != null;

        if (!serviceDataPresent) {
            return super.getApiRequestData();
        }
        return new SubscriptionProfileListRequestData(includeAdminSUs, subscriberSearch);
    }

    public void setIncludeAdminSUs(Boolean includeAdminSUs) {
        this.includeAdminSUs = includeAdminSUs;
    }

    public void setSubscriberSearch(String subscriberSearch) {
        this.subscriberSearch = subscriberSearch;
    }

    public class SubscriptionProfileListRequestData extends ApiRequest<CustomerProfileResponseData>.ApiRequestData {
        /**
         * Holds both values under serviceData; a value that is null is passed through as null.
         */
        private SubscriptionProfileListRequestServiceData serviceData;

        public SubscriptionProfileListRequestData(Boolean includeAdminSUs, String subscriberSearch) {
            this.serviceData = new SubscriptionProfileListRequestServiceData(includeAdminSUs, subscriberSearch);
        }
    }

}
