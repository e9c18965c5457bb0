/*
 * Response envelope for write calls. It adds an omsStatus and a resultMessage to the common
 * fields, and ApiWriteRequest accepts or rejects the status depending on validateOnly.
 */
package com.evnorix.mobilcz.http.api.request;

public abstract class ApiWriteResponseData<ServiceData> extends APIResponseData<ServiceData> {

    public enum OmsStatus {
        PENDING,
        COMPLETED,
        VALIDATED,
        SCHEDULED,
        IN_PROCESS,
        SUBMITTED
    }

    /**
     * Null when the response has no status, which ApiWriteRequest treats as not accepted in both
     * modes.
     */
    private OmsStatus omsStatus;
    private String resultMessage;

    public OmsStatus getOmsStatus() {
        return omsStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }

}
