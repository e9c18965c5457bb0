/*
 * Lists charged items between dateFrom and dateTo, filtered by a set of event types. maxRecords
 * and continueString are passed along for paging. Every field comes from a setter and is read when
 * the body is built, so setters must come first. An unset field is sent as null.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.ApiEndpoints;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.TargetContext;

import java.util.Set;

import org.joda.time.DateTime;

public class CallViewerListRequest extends ApiRequest<CallViewerListResponseData> {

    /**
     * Passed to the server unchanged and never read here.
     */
    private String continueString;
    private DateTime dateFrom;
    private DateTime dateTo;
    private Set<EventType> eventFilter;
    private Integer maxRecords;

    public CallViewerListRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, ApiEndpoints.CHARGED_ITEMS_PATH, CallViewerListResponseData.class, targetContext);
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        // Arguments are positional and dateFrom and dateTo share a type, so swapping them would
        // compile silently.
        return new Data(new ServiceData(dateFrom, dateTo, maxRecords, eventFilter, continueString));
    }

    public void setContinueString(String continueString) {
        this.continueString = continueString;
    }

    public void setDateFrom(DateTime dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(DateTime dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * Stores the given set itself, so later changes to it reach the next body.
     */
    public void setEventFilter(Set<EventType> eventFilter) {
        this.eventFilter = eventFilter;
    }

    public void setMaxRecords(Integer maxRecords) {
        this.maxRecords = maxRecords;
    }

    public class Data extends ApiRequestData {

        public ServiceData serviceData;

        public Data(ServiceData serviceData) {
            this.serviceData = serviceData;
        }

    }

    /**
     * Static nested payload, with field names matching the setters of the enclosing request.
     */
    static class ServiceData {

        private DateTime dateFrom;
        private DateTime dateTo;
        private Integer maxRecords;
        private Set<EventType> eventFilter;
        private String continueString;

        public ServiceData(DateTime dateFrom, DateTime dateTo, Integer maxRecords, Set<EventType> eventFilter, String continueString) {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.maxRecords = maxRecords;
            this.eventFilter = eventFilter;
            this.continueString = continueString;
        }

    }

}
