/*
 * POSTs to the wholesale bundle status endpoint and asks for a fixed set of four package
 * categories, inactive ones included. getApiRequestData builds the body again on each call, as
 * Data wrapping ServiceData, which holds the category list and the onlyActive flag. The reply is
 * parsed into StatusResponseData.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.StatusResponseData;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import java.util.ArrayList;
import java.util.List;

public class StatusRequest extends ApiRequest<StatusResponseData> {

    public StatusRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.WHOLESALE_BUNDLE_STATUS_PATH, StatusResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // The category names are sent exactly as written, so asking for another category means
        // adding another entry here.
        List<ServiceData.Category> categoryList = new ArrayList<ServiceData.Category>();
        categoryList.add(new ServiceData.Category("DataPackages"));
        categoryList.add(new ServiceData.Category("VoiceSmsPackages"));
        categoryList.add(new ServiceData.Category("RoamingVoiceSmsPackages"));
        categoryList.add(new ServiceData.Category("rechargingBenefit"));
        // onlyActive is false, so the active-only filter is left off.
        return new Data(new ServiceData(categoryList, false));
    }

    public static class ServiceData {

        private boolean onlyActive;
        private List<Category> categories;

        public ServiceData(List<Category> categories, boolean onlyActive) {
            this.categories = categories;
            this.onlyActive = onlyActive;
        }

        /**
         * Each name is wrapped in its own object with a single category field rather than listed
         * as a plain string.
         */
        public static class Category {
            private String category;

            public Category(String category) {
                super();
                this.category = category;
            }
        }
    }

    public class Data extends ApiRequestData {
        public ServiceData serviceData;

        public Data(ServiceData serviceData) {
            super();
            this.serviceData = serviceData;
        }
    }
}
