/*
 * Abstract base for POST requests that create a transaction from a merchant id, an amount, a
 * redirect URL and an ocp flag. Callers set these through the setters. When the body is built,
 * getApiRequestData hands the current values to the subclass's getServiceData and wraps the result
 * in Data under a serviceData field. Each subclass chooses the service path and the response type
 * through the constructor.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

public abstract class CreateTransactionRequest<T extends CreateTransactionResponseData> extends ApiRequest<T> {
    private String merchantId;
    private Double amount;
    private String redirectUrl;
    private Boolean ocp;

    public CreateTransactionRequest(String baseUrl, String servicePath, Class<T> responseDataClass, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, baseUrl, servicePath, responseDataClass, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        return new Data(getServiceData(merchantId, amount, redirectUrl, ocp));
    }

    /**
     * Receives the field values as they stand when the body is built; any of them is null if its
     * setter was never called.
     */
    public abstract ServiceData getServiceData(String merchantId, Double amount, String redirectUrl, Boolean ocp);

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOcp(Boolean ocp) {
        this.ocp = ocp;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public class Data extends ApiRequest<T>.ApiRequestData {
        public ServiceData serviceData;

        public Data(ServiceData serviceData) {
            this.serviceData = serviceData;
        }
    }

    static class ServiceData {
        private String merchantId;
        private Double amount;
        private String redirectUrl;
        private Boolean ocp;

        public ServiceData(String merchantId, Double amount, String redirectUrl, Boolean ocp) {
            this.merchantId = merchantId;
            this.amount = amount;
            this.redirectUrl = redirectUrl;
            this.ocp = ocp;
        }
    }
}
