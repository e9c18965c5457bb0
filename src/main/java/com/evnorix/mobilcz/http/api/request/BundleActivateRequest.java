/*
 * Write request that activates a bundle given its offering code and category. The body is the
 * inherited validateOnly flag plus a ServiceData holding the code and, depending on server
 * configuration, the category. The status rules of ApiWriteRequest apply to the answer.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.api.model.TargetContext;

public class BundleActivateRequest extends ApiWriteRequest<BundleActivateResponseData> {

    private boolean cardPayment;
    private boolean useOcp;
    private String offeringCode;
    private String category;

    public BundleActivateRequest(String serverUrl, TargetContext targetContext, String offeringCode, String category) {
        super(serverUrl, ApiEndpoints.ACTIVATE_INTERNET_BUNDLE_PATH, BundleActivateResponseData.class, targetContext);
        this.offeringCode = offeringCode;
        this.category = category;
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Overrides getApiRequestData directly, so the base getRequestServiceData hook is
        // bypassed.
        return new Data(new ServiceData(offeringCode, category));
    }

    public boolean isCardPayment() {
        return cardPayment;
    }

    public boolean isUseOcp() {
        return useOcp;
    }

    public void setCardPayment(boolean cardPayment) {
        this.cardPayment = cardPayment;
    }

    public void setUseOcp(boolean useOcp) {
        this.useOcp = useOcp;
    }

    public class Data extends ApiWriteRequest.Data {

        public Data(BundleActivateRequest.ServiceData serviceData) {
            // Reads validateOnly from the enclosing request when the body is built.
            super(getValidateOnly(), serviceData);
        }

    }

    public static class ServiceData {
        private String offeringCode;
        private String category;

        /**
         * Runs when each body is built, so the server configuration is checked then, not at
         * request construction. When disabled, category stays null.
         */
        public ServiceData(String offeringCode, String category) {
            this.offeringCode = offeringCode;
            // category is only sent when the server configuration allows it
            if (App.getInstance().getServerConfig().isCategoryEnabled()) {
                this.category = category;
            }
        }
    }

}
