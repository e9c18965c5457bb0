/*
 * States a data limit's FUP can be in, held in DataLimitInfo.fupStatus.
 */
package com.evnorix.mobilcz.http.api.model;

public enum DataLimitFupStatus {
    NOT_APPLIED,
    ACTIVE,
    LIMIT_REACHED,
    SHAPED,
    SUSPENDED
}
