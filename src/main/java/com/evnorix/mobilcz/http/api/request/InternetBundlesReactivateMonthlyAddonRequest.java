/*
 * Write request to the monthly add-on reactivation endpoint, with the reply parsed into
 * InternetBundlesReactivateMonthlyAddonResponseDate.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class InternetBundlesReactivateMonthlyAddonRequest extends ApiWriteRequest<InternetBundlesReactivateMonthlyAddonResponseDate> {
    public InternetBundlesReactivateMonthlyAddonRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.REACTIVATE_MONTHLY_ADDON_PATH, InternetBundlesReactivateMonthlyAddonResponseDate.class);
    }
}
