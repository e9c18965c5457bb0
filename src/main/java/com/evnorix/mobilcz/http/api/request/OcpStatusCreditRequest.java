/*
 * Binds the shared status request to OcpStatusCreditResponseData, so the reply is parsed into the
 * credit-cacheable type.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.TargetContext;

public class OcpStatusCreditRequest extends OcpStatusRequest<OcpStatusCreditResponseData>
{
    public OcpStatusCreditRequest(String serverUrl, TargetContext targetContext)
    {
        super(serverUrl, OcpStatusCreditResponseData.class, targetContext);
    }
}
