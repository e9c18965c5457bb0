/*
 * Builds a POST request to the top-up transaction endpoint whose body carries an amount, an email
 * and an msisdn. Callers fill the three fields through the setters before the body is produced;
 * getApiRequestData then reads them and wraps them in Data, which holds them under a serviceData
 * field.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import app.api.ApiEndpoints;

public class CreateTopUpTransactionRequest extends ApiRequest<CreateTopUpTransactionResponseData> {
    private Double amount;
    private String email;
    private String msisdn;

    public CreateTopUpTransactionRequest(String baseUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, baseUrl, ApiEndpoints.CREATE_TOPUP_TRANSACTION_PATH, CreateTopUpTransactionResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Reads the fields at the moment the body is built, so a setter called afterwards leaves
        // an already built body unchanged; a field never set is sent as null.
        return new Data(new ServiceData(amount, email, msisdn));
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

    public class Data extends ApiRequest<CreateTopUpTransactionResponseData>.ApiRequestData {
        public ServiceData serviceData;

        public Data(ServiceData serviceData) {
            this.serviceData = serviceData;
        }
    }

    static class ServiceData {
        private Double amount;
        private String email;
        private String msisdn;

        ServiceData(Double amount, String email, String msisdn) {
            this.amount = amount;
            this.email = email;
            this.msisdn = msisdn;
        }
    }
}
