/*
 * GET request to the customer API's /account method. It adds no URL parameters, and the reply is
 * parsed into GetAccountValuesResponseData.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;

public class GetAccountValuesRequest extends CustomerApiRequest<GetAccountValuesResponseData> {

    public GetAccountValuesRequest(String baseUrl) {
        super(HttpRequest.HttpMethod.GET, baseUrl, "/account", GetAccountValuesResponseData.class);
    }
}
