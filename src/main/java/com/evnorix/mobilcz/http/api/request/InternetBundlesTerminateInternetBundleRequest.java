/*
 * Write request to the internet bundle termination endpoint; it sends no service data of its own.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

public class InternetBundlesTerminateInternetBundleRequest extends ApiWriteRequest<InternetBundlesTerminateInternetBundleResponseData> {
    public InternetBundlesTerminateInternetBundleRequest(String baseUrl) {
        super(baseUrl, ApiEndpoints.TERMINATE_BUNDLE_PATH, InternetBundlesTerminateInternetBundleResponseData.class);
    }
}
