/*
 * Write request to the daily pass activation endpoint; it sends no service data of its own.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class InternetBundlesActivateDailyPassRequest extends ApiWriteRequest<InternetBundlesActivateDailyPassResponseData> {
    public InternetBundlesActivateDailyPassRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.ACTIVATE_DAILY_PASS_PATH, InternetBundlesActivateDailyPassResponseData.class);
    }
}
