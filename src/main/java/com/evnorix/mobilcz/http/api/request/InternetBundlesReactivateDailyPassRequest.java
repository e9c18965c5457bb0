/*
 * Write request to the daily pass reactivation endpoint; it sends no service data of its own.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class InternetBundlesReactivateDailyPassRequest extends ApiWriteRequest<InternetBundlesReactivateDailyPassResponseData> {
    public InternetBundlesReactivateDailyPassRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.REACTIVATE_DAILY_PASS_PATH, InternetBundlesReactivateDailyPassResponseData.class);
    }
}
