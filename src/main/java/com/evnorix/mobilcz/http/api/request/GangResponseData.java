/*
 * Common part of gang responses: a list of information items and a list of errors, with a check
 * for an outage marker among the errors.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.model.GangErrorData;
import com.evnorix.mobilcz.http.api.model.Information;

import java.util.ArrayList;
import java.util.List;

public class GangResponseData {
    private List<Information> informations;
    private List<GangErrorData> errors;

    /**
     * Returns true when any error's techname equals INF_APPLICATION_SHUTDOWN, ignoring case, and
     * false when there are no errors.
     */
    public boolean containsOutageError() {
        if (errors != null) {
            for (GangErrorData error : errors) {
                if ("INF_APPLICATION_SHUTDOWN".equalsIgnoreCase(error.getTechname())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<GangErrorData> getErrors() {
        // Creates and keeps an empty list on the first call, so callers never receive null.
        if (errors == null) {
            errors = new ArrayList<GangErrorData>();
        }
        return errors;
    }

    public List<Information> getInformations() {
        return informations;
    }
}
