/*
 * Batches several ApiRequest objects into one POST to the aggregate endpoint. setApiRequests must
 * be called before the body is built, because getApiRequestData iterates the list and fails on
 * null. Each inner request gives its api path and its own full body through generateInnerRequest.
 * The batch is nested as serviceData.services, and the answers come back as
 * AggregateServiceResponseData.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import java.util.ArrayList;
import java.util.List;

public class AggregateServiceRequest extends ApiRequest<AggregateServiceResponseData> {

    private List<ApiRequest> apiRequests;

    public AggregateServiceRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.AGGREGATE_SERVICE_PATH, AggregateServiceResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Each inner body comes from that request's own getRequestData, so each carries its own
        // uuid, appVersion and target context, besides the outer body's.
        List<AggregateServiceRequest.InnerRequest> innerRequests = new ArrayList<>();
        for (ApiRequest apiRequest : apiRequests) {
            AggregateServiceRequest.InnerRequest innerRequest = apiRequest.generateInnerRequest();
            innerRequests.add(innerRequest);
        }
        return new ServiceData(new Services(innerRequests));
    }

    public void setApiRequests(List<ApiRequest> apiRequests) {
        this.apiRequests = apiRequests;
    }

    /**
     * Non-static because ApiRequestData is an inner class of ApiRequest and needs an enclosing
     * request instance.
     */
    private class ServiceData extends ApiRequestData {

        private Services serviceData;

        ServiceData(Services serviceData) {
            this.serviceData = serviceData;
        }
    }

    static class Services {
        private List<InnerRequest> services;

        Services(List<InnerRequest> services) {
            this.services = services;
        }
    }

    /**
     * The api field holds only the apiMethod path, without the server URL prefix.
     */
    static class InnerRequest {
        public String api;
        public Object requestData;
    }

}
