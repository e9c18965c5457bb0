/*
 * Response to the aggregate request. The payload wraps a list of InnerResponse entries, and each
 * pairs an api path with its payload, kept as an unparsed Gson JsonElement.
 */
package com.evnorix.mobilcz.http.api.request;

import java.util.List;

import com.google.gson.JsonElement;

public class AggregateServiceResponseData extends APIResponseData<AggregateServiceResponseData.AggregateServiceResponseWrap> {

    public static class InnerResponse {
        public String api;
        /**
         * Left as a JSON tree so that each entry can later be decoded into whatever type matches
         * its api path.
         */
        public JsonElement responseData;

        public String getApi() {
            return api;
        }

        public JsonElement getResponseData() {
            return responseData;
        }
    }

    public static class AggregateServiceResponseWrap {
        private List<InnerResponse> services;

        public List<InnerResponse> getServices() {
            return services;
        }
    }

}
