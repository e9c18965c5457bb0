/*
 * Requests banners for a list of banner identifiers given to setBanners, posting them as
 * serviceData.banners. The list is read when the body is built, so setBanners must come first; an
 * unset list is sent as null.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import java.util.List;

public class BannersRequest extends ApiRequest<BannersResponseData> {

    private List<String> banners;

    public BannersRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.BANNERS_PATH, BannersResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Built anew on each call, so changes made through setBanners show up in the next body.
        return new Data(new ServiceData(banners));
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    public class Data extends ApiRequestData {

        public ServiceData serviceData;

        public Data(ServiceData serviceData) {
            this.serviceData = serviceData;
        }

    }

    /**
     * Static, unlike Data, which must be inner because it extends ApiRequestData.
     */
    static class ServiceData {
        private List<String> banners;

        public ServiceData(List<String> banners) {
            this.banners = banners;
        }
    }

}
