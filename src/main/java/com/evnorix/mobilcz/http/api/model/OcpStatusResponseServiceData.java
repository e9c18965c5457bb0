/*
 * Carries one OcpStatus; the getter name differs from the field name status.
 */
package com.evnorix.mobilcz.http.api.model;

public class OcpStatusResponseServiceData {
    private OcpStatus status;

    public OcpStatus getOcpStatus() {
        return status;
    }
}
