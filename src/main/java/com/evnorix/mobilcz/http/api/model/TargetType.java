/*
 * Whether a TargetContext id names a subscriber or an MSISDN.
 */
package com.evnorix.mobilcz.http.api.model;

public enum TargetType {
    SUBSCRIBER,
    MSISDN
}
