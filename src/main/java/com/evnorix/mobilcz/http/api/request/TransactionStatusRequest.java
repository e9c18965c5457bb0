/*
 * POSTs to the transaction status endpoint with a body holding the merchant reference and the
 * status type, parsed into TransactionStatusResponseData. Both values are read from fields when
 * getApiRequestData runs, so the setters must be called before the body is built. A value that was
 * never set goes into the body as null.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;
import com.evnorix.mobilcz.http.api.model.TransactionStatusType;

public class TransactionStatusRequest extends ApiRequest<TransactionStatusResponseData>
{
    private String merchantRef;
    private TransactionStatusType type;

    public TransactionStatusRequest(String serverUrl, TargetContext targetContext)
    {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.TRANSACTION_STATUS_PATH, TransactionStatusResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData()
    {
        // A new body is built on each call, so it reflects the current field values.
        return new Data(new ServiceData(merchantRef, type));
    }

    public class Data extends ApiRequestData
    {
        public ServiceData serviceData;

        public Data(ServiceData serviceData)
        {
            super();
            this.serviceData = serviceData;
        }
    }

    /**
     * Nested under Data.serviceData, the same layout the other status requests use.
     */
    static class ServiceData
    {
        private String merchantRef;
        private TransactionStatusType type;

        ServiceData(String merchantRef, TransactionStatusType type)
        {
            this.merchantRef = merchantRef;
            this.type = type;
        }
    }

    public void setMerchantRef(String merchantRef)
    {
        this.merchantRef = merchantRef;
    }

    public void setType(TransactionStatusType type)
    {
        this.type = type;
    }
}
