/*
 * Write request to the monthly add-on activation endpoint; it sends no service data of its own.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class InternetBundlesActivateMonthlyAddonRequest extends ApiWriteRequest<InternetBundlesActivateMonthlyAddonResponseData> {
    public InternetBundlesActivateMonthlyAddonRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.ACTIVATE_MONTHLY_ADDON_PATH, InternetBundlesActivateMonthlyAddonResponseData.class);
    }
}
