/*
 * POSTs to the dashboard usage endpoint for the given target context and parses the reply into
 * UsageResponseData2. Nothing is overridden, so the body is whatever ApiRequest builds by default.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;
import com.evnorix.mobilcz.http.api.model.UsageResponseData2;

public class UsageRequest2 extends ApiRequest<UsageResponseData2>
{
    public UsageRequest2(String serverUrl, TargetContext targetContext)
    {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.DASHBOARD_USAGE_PATH, UsageResponseData2.class, targetContext);
    }
}
