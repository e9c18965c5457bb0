/*
 * Binds the shared status request to OcpStatusBundleResponseData, so the reply is parsed into the
 * bundle-cacheable type.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.TargetContext;

public class OcpStatusBundlesRequest extends OcpStatusRequest<OcpStatusBundleResponseData>
{
    public OcpStatusBundlesRequest(String serverUrl, TargetContext targetContext)
    {
        super(serverUrl, OcpStatusBundleResponseData.class, targetContext);
    }
}
