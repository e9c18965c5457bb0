/*
 * Write request that ends a bundle, given its offering code and whether termination is immediate.
 * The body is the inherited validateOnly flag plus ServiceData with both values, and the answer is
 * checked against the write-status rules.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.http.api.model.TargetContext;

public class BundleDeactivateRequest extends ApiWriteRequest<BundleDeactivateResponseData> {

    private String offeringCode;
    private boolean immediateTermination;

    public BundleDeactivateRequest(String serverUrl, TargetContext targetContext, String offeringCode, boolean immediateTermination) {
        super(serverUrl, ApiEndpoints.DEACTIVATE_INTERNET_BUNDLE_PATH, BundleDeactivateResponseData.class, targetContext);
        this.offeringCode = offeringCode;
        this.immediateTermination = immediateTermination;
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Both values are fixed at construction, so every body built from this request carries the
        // same payload.
        return new Data(new ServiceData(offeringCode, immediateTermination));
    }

    public class Data extends ApiWriteRequest.Data {

        public Data(ServiceData serviceData) {
            // validateOnly is taken from the request at body-build time.
            super(getValidateOnly(), serviceData);
        }

    }

    public static class ServiceData {
        private String offeringCode;
        private boolean immediateTermination;

        public ServiceData(String offeringCode, boolean immediateTermination) {
            this.offeringCode = offeringCode;
            this.immediateTermination = immediateTermination;
        }
    }

}
