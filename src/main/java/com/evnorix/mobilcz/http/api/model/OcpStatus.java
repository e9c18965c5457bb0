/*
 * OCP states, returned by OcpStatusResponseServiceData.getOcpStatus.
 */
package com.evnorix.mobilcz.http.api.model;

public enum OcpStatus {
    ACTIVE,
    NOT_ACTIVE,
    UNAVAILABLE
}
