/*
 * Write request to the wholesale data top-up endpoint that sends the fupAmount given at
 * construction. getRequestServiceData wraps that amount in a new
 * DataAddonTopupActivateRequestServiceData each time the body is requested.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.http.api.model.DataAddonTopupActivateRequestServiceData;

public class DataAddonTopupActivateRequest extends ApiWriteRequest<DataAddonTopupActivateResponseData> {
    private String fupAmount;

    public DataAddonTopupActivateRequest(String baseUrl, String fupAmount) {
        super(baseUrl, ApiEndpoints.WHOLESALE_DATA_TOPUP_PATH, DataAddonTopupActivateResponseData.class);
        this.fupAmount = fupAmount;
    }

    @Override
    protected Object getRequestServiceData() {
        return new DataAddonTopupActivateRequestServiceData(fupAmount);
    }
}
