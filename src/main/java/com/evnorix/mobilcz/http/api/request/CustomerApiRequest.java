/*
 * Base for JSON requests to the customer API. The URL is the base URL joined to the method path
 * and then extended with query parameters that subclasses add. A parsed response that lists errors
 * is turned into an ApiErrorException.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiErrorException;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.JsonApiRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.customer.UrlBuilder;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;

import java.util.List;

public class CustomerApiRequest<T extends CustomerApiResponseData> extends JsonApiRequest<T> {

    private String apiMethod;

    public CustomerApiRequest(HttpRequest.HttpMethod httpMethod, String baseUrl, String apiMethod, Class<T> responseDataClass) {
        // The two strings are concatenated as given, with no slash added or removed, so the base
        // URL and the method path must fit together.
        super(httpMethod, baseUrl + apiMethod, responseDataClass);
        this.apiMethod = apiMethod;
    }

    /**
     * Hook for subclasses; empty here, so the URL carries no extra parameters.
     */
    public void appendUrlParams(UrlBuilder builder) {
    }

    public String getApiMethod() {
        return apiMethod;
    }

    @Override
    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(super.getUrl());
        // The parameters are rebuilt on each getUrl call, so they reflect the request's fields at
        // that moment.
        appendUrlParams(urlBuilder);
        return urlBuilder.build();
    }

    @Override
    protected T parseNetworkResponse(NetworkResponse networkResponse) throws ResponseParseException {
        T response = super.parseNetworkResponse(networkResponse);
        List<ApiErrorData> errors = response.getErrors();
        // A null or empty error list counts as success; a single entry fails the whole response.
        if (errors != null && !errors.isEmpty()) {
            throw new ApiErrorException(errors);
        }
        return response;
    }

}
