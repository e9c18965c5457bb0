/*
 * POST request to the prepaid credit endpoint. It adds no fields of its own, so the parent's
 * default body is sent and the reply is parsed into CreditResponseData.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import app.api.ApiEndpoints;

public class CreditRequest extends ApiRequest<CreditResponseData> {

    public CreditRequest(String baseUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, baseUrl, ApiEndpoints.PREPAID_CREDIT_PATH, CreditResponseData.class, targetContext);
    }
}
