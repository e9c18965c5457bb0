/*
 * Write request to the data roaming reset endpoint; it sends no service data of its own.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class DataRoamingLimitResetRequest extends ApiWriteRequest<DataRoamingLimitResetResponseData> {
    public DataRoamingLimitResetRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.DATA_ROAMING_RESET_PATH, DataRoamingLimitResetResponseData.class);
    }
}
