/*
 * Creates a credit top-up order. Amount, redirect URL, msisdn, notification msisdn, ocp flag and
 * email all come from setters, and all are read when the body is built. They are packed into
 * serviceData, and any value not set is sent as null.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

public class CreateCreditTransactionRequest extends ApiRequest<CreateCreditTransactionResponseData> {

    /**
     * Boxed, so an unset amount stays null instead of zero.
     */
    private Double amount;
    private String email;
    private String msisdn;
    private String notifMsisdn;
    private Boolean ocp;
    private String redirectUrl;

    public CreateCreditTransactionRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.CREATE_TOPUP_ORDER_PATH, CreateCreditTransactionResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Positional arguments, with msisdn, notifMsisdn and email all Strings, so a swapped order
        // would compile silently. The order here matches the ServiceData constructor, not the
        // field list above.
        return new Data(new ServiceData(amount, redirectUrl, msisdn, notifMsisdn, ocp, email));
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setNotifMsisdn(String notifMsisdn) {
        this.notifMsisdn = notifMsisdn;
    }

    public void setOcp(Boolean ocp) {
        this.ocp = ocp;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public class Data extends ApiRequestData {

        public ServiceData serviceData;

        public Data(ServiceData serviceData) {
            this.serviceData = serviceData;
        }

    }

    /**
     * Inner (non-static), unlike the ServiceData classes of the other requests, so each instance
     * holds a reference to its enclosing request.
     */
    class ServiceData {

        private Double amount;
        private String redirectUrl;
        private String msisdn;
        private String notifMsisdn;
        private Boolean ocp;
        private String email;

        public ServiceData(Double amount, String redirectUrl, String msisdn, String notifMsisdn, Boolean ocp, String email) {
            this.amount = amount;
            this.redirectUrl = redirectUrl;
            this.msisdn = msisdn;
            this.notifMsisdn = notifMsisdn;
            this.ocp = ocp;
            this.email = email;
        }

    }

}
