/*
 * Transaction-creation request for a bundle purchase, posting to the wholesale data add-on path
 * with no target context. It overrides getServiceData so the base's payload also carries the
 * offering code.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class CreateBundleTransactionRequest extends CreateTransactionRequest<CreateBundleTransactionResponseData> {

    private String offeringCode;

    public CreateBundleTransactionRequest(String serverUrl) {
        super(serverUrl, ApiEndpoints.WHOLESALE_DATA_ADDON_PATH, CreateBundleTransactionResponseData.class, null);
    }

    @Override
    public CreateTransactionRequest.ServiceData getServiceData(String redirectUrl, Double amount, String msisdn, Boolean ocp) {
        // offeringCode is read at call time, so setOfferingCode must come first or null is sent.
        return new ServiceData(redirectUrl, amount, msisdn, ocp, offeringCode);
    }

    public void setOfferingCode(String offeringCode) {
        this.offeringCode = offeringCode;
    }

    /**
     * Subclass of the base payload, so the shared transaction fields stay and offeringCode is
     * added beside them.
     */
    static class ServiceData extends CreateTransactionRequest.ServiceData {

        private String offeringCode;

        public ServiceData(String redirectUrl, Double amount, String msisdn, Boolean ocp, String offeringCode) {
            super(redirectUrl, amount, msisdn, ocp);
            this.offeringCode = offeringCode;
        }

    }

}
