/*
 * POSTs to the OCP status endpoint with a body built from merchantId, and subclasses only fix the
 * response class. Call setMerchantId before the body is built, because getApiRequestData reads the
 * field at that moment. If it is never set, merchantId goes into the body as null.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

public abstract class OcpStatusRequest<T extends APIResponseData> extends ApiRequest<T>
{
    private String merchantId;

    public OcpStatusRequest(String serverUrl, Class<T> responseClass, TargetContext targetContext)
    {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.OCP_STATUS_PATH, responseClass, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData()
    {
        // A new body is made on each call, so a later setMerchantId is reflected in the next one.
        return new Data(new ServiceData(merchantId));
    }

    /**
     * Top-level body object, with serviceData as the nested section that holds the merchant id.
     */
    public class Data extends ApiRequestData
    {
        public ServiceData serviceData;

        public Data(ServiceData serviceData)
        {
            super();
            this.serviceData = serviceData;
        }
    }

    static class ServiceData
    {
        private String merchantId;

        public ServiceData(String merchantId)
        {
            super();
            this.merchantId = merchantId;
        }
    }

    public void setMerchantId(String merchantId)
    {
        this.merchantId = merchantId;
    }
}
