/*
 * Kinds of content a data limit can apply to, held in DataLimitInfo.
 */
package com.evnorix.mobilcz.http.api.model;

public enum DataLimitContentType {
    GENERIC,
    SPECIAL
}
