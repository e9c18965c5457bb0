/*
 * POST request for the data roaming limit status. It adds no body fields, and the reply is parsed
 * into DataRoamingLimitStatusResponseData, which can be cached.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import app.api.ApiEndpoints;

public class DataRoamingLimitStatusRequest extends ApiRequest<DataRoamingLimitStatusResponseData> {
    public DataRoamingLimitStatusRequest(String baseUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, baseUrl, ApiEndpoints.DATA_ROAMING_STATUS_PATH, DataRoamingLimitStatusResponseData.class, targetContext);
    }
}
