/*
 * Base for the JSON API calls in this package. The body is built by getApiRequestData, which
 * subclasses override to add their payload. getRequestData then stamps the common fields onto it:
 * appVersion from the user agent and, if present, the target context. parseNetworkResponse lets
 * the superclass parse first, turns a non-empty errors list into ApiErrorException, and sets
 * server time from headers on ServerTimeModel payloads. generateInnerRequest reuses the same body
 * for aggregate batches.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiErrorException;
import app.api.ApiEndpoints;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.JsonApiRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;
import com.evnorix.mobilcz.http.api.model.ServerTimeModel;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import java.util.List;
import java.util.UUID;

public abstract class ApiRequest<T extends APIResponseData> extends JsonApiRequest<T> {

    /**
     * When null, getAppPart falls back to ApiEndpoints.APP_NAME.
     */
    private String appPart;
    private String apiMethod;
    private TargetContext targetContext;

    public ApiRequest(HttpRequest.HttpMethod method, String serverUrl, String apiMethod, Class<T> responseClass, TargetContext targetContext) {
        // The URL is serverUrl and apiMethod joined directly, with no separator added.
        super(method, serverUrl + apiMethod, responseClass);
        this.apiMethod = apiMethod;
        this.targetContext = targetContext;
    }

    public AggregateServiceRequest.InnerRequest generateInnerRequest() {
        AggregateServiceRequest.InnerRequest innerRequest = new AggregateServiceRequest.InnerRequest();
        innerRequest.api = getApiMethod();
        innerRequest.requestData = getRequestData();
        // An override of getRequestData could return null, and an empty Object keeps requestData
        // non-null in the batch entry.
        if (innerRequest.requestData == null) {
            innerRequest.requestData = new Object();
        }
        return innerRequest;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    protected ApiRequestData getApiRequestData() {
        return new ApiRequestData();
    }

    protected String getAppPart() {
        return appPart != null ? appPart : ApiEndpoints.APP_NAME;
    }

    @Override
    protected Object getRequestData() {
        // Subclasses only build the object; appVersion and target context are set afterwards on
        // whatever they return, so overrides need not handle them.
        ApiRequestData apiRequestData = getApiRequestData();
        String userAgent = ApiEndpoints.userAgentFor(App.getInstance(), getAppPart());
        apiRequestData.setAppVersion(userAgent);
        // A null context, as the three-argument ApiWriteRequest constructor passes, leaves the
        // field unset.
        if (targetContext != null) {
            apiRequestData.setTargetContext(targetContext);
        }
        return apiRequestData;
    }

    @Override
    protected T parseNetworkResponse(NetworkResponse response) throws ResponseParseException {
        T responseData = super.parseNetworkResponse(response);

        List<ApiErrorData> errors = responseData.getErrors();
        // Errors are checked before the payload is touched, so a response with errors never
        // reaches the server-time step.
        if (errors != null && !errors.isEmpty()) {
            throw new ApiErrorException(errors);
        }

        // instanceof is false for a null payload, so responses without service data skip this
        // step.
        if (responseData.getServiceData() instanceof ServerTimeModel) {
            ((ServerTimeModel) responseData.getServiceData()).setServerTime(getServerTimeFromHeaders(response));
        }

        return responseData;
    }

    public void setAppPart(String appPart) {
        this.appPart = appPart;
    }

    /**
     * Inner (non-static) class, so every subclass's Data must be created from inside a request
     * instance.
     */
    public class ApiRequestData {
        String uuid;
        String appVersion;
        TargetContext targetContext;

        ApiRequestData() {
            // A new random uuid per instance, and getRequestData builds a new instance on each
            // call, so every body gets a different uuid.
            this.uuid = UUID.randomUUID().toString();
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setTargetContext(TargetContext targetContext) {
            this.targetContext = targetContext;
        }
    }

}
