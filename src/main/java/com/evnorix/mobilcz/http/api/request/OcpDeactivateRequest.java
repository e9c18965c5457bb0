/*
 * Write request to the OCP deactivation endpoint that sends the merchant id set through
 * setMerchantId, wrapped in Data.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class OcpDeactivateRequest extends ApiWriteRequest<OcpDeactivateResponseData> {

    private String merchantId;

    public OcpDeactivateRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.OCP_DEACTIVATE_PATH, OcpDeactivateResponseData.class);
    }

    @Override
    protected Object getRequestServiceData() {
        // Reads merchantId when the body is built, so setMerchantId must be called before then; if
        // it was never called, Data carries null.
        return new OcpDeactivateRequest.Data(merchantId);
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public static class Data {

        private String merchantId;

        public Data(String merchantId) {
            this.merchantId = merchantId;
        }
    }
}
