/*
 * Base for state-changing POST calls. The body carries a validateOnly flag plus a payload. After
 * the base parse has already rejected error lists, parseNetworkResponse checks omsStatus. With
 * validateOnly true, only VALIDATED passes. Otherwise only COMPLETED, IN_PROCESS or SUBMITTED
 * pass. Any other status, including null, throws OmsStatusException.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.OmsStatusException;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.model.TargetContext;

public class ApiWriteRequest<T extends ApiWriteResponseData> extends ApiRequest<T> {

    /**
     * Defaults to false, so calls are final unless a caller sets it.
     */
    private Boolean validateOnly = Boolean.FALSE;

    public ApiWriteRequest(String serverUrl, String apiMethod, Class<T> responseClass) {
        super(HttpRequest.HttpMethod.POST, serverUrl, apiMethod, responseClass, null);
    }

    public ApiWriteRequest(String serverUrl, String apiMethod, Class<T> responseClass, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, apiMethod, responseClass, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        return new Data(validateOnly, getRequestServiceData());
    }

    /**
     * Default payload is null. The subclasses shown here override getApiRequestData instead, so
     * this hook is not consulted for them.
     */
    protected Object getRequestServiceData() {
        return null;
    }

    /**
     * Subclass Data constructors read this when the body is built, so setValidateOnly must come
     * first.
     */
    public Boolean getValidateOnly() {
        return validateOnly;
    }

    @Override
    protected T parseNetworkResponse(NetworkResponse response) throws ResponseParseException {
        T result = super.parseNetworkResponse(response);

        // A null flag counts as false and falls through to the final-status check.
        if (validateOnly != null && validateOnly) { //kontrola validate only
            if (!ApiWriteResponseData.OmsStatus.VALIDATED.equals(result.getOmsStatus())) {
                throw new OmsStatusException(result.getOmsStatus());
            }
        } else { //kontrola finalních stavů
            // PENDING and SCHEDULED fail here, as does a null status, because equals with a null
            // argument returns false; e.g. a SCHEDULED answer to a final call throws.
            if (
                    !(
                            ApiWriteResponseData.OmsStatus.COMPLETED.equals(result.getOmsStatus())
                                    || ApiWriteResponseData.OmsStatus.IN_PROCESS.equals(result.getOmsStatus())
                                    || ApiWriteResponseData.OmsStatus.SUBMITTED.equals(result.getOmsStatus())
                    )
                    ) {
                throw new OmsStatusException(result.getOmsStatus());
            }
        }

        return result;
    }

    public void setValidateOnly(Boolean validateOnly) {
        this.validateOnly = validateOnly;
    }

    /**
     * Inner class extending ApiRequestData, so the body holds uuid and appVersion next to
     * validateOnly and serviceData.
     */
    public class Data extends ApiRequestData {

        private Boolean validateOnly;
        private Object serviceData;

        public Data(Boolean validateOnly, Object serviceData) {
            this.validateOnly = validateOnly;
            this.serviceData = serviceData;
        }

    }

}
