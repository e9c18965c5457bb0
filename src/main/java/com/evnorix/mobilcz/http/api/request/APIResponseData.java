/*
 * Common response envelope for this package. It carries a payload typed by ServiceData plus
 * allowed actions, errors, warnings and a validity value. ApiRequest.parseNetworkResponse throws
 * when errors is non-empty, and the cacheable responses pass validity into their cache entries.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;
import com.evnorix.mobilcz.http.api.model.Warning;

import java.util.List;

/**
 * The type parameter is named ServiceData, so inside this class that name means the parameter, not
 * any class called ServiceData.
 */
public abstract class APIResponseData<ServiceData> {

    private List<AllowedAction> allowedActions;
    private List<ApiErrorData> errors;
    private ServiceData serviceData;
    private Long validity;
    private List<Warning> warnings;

    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public List<ApiErrorData> getErrors() {
        return errors;
    }

    public ServiceData getServiceData() {
        return serviceData;
    }

    public Long getValidity() {
        return validity;
    }

    public List<Warning> getWarnings() {
        return warnings;
    }

}
