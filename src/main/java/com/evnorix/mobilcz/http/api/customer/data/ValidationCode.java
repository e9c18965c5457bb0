/*
 * Lists three kinds of validation failure that a ValidationError can carry.
 */
package com.evnorix.mobilcz.http.api.customer.data;

public enum ValidationCode {
    INVALID, CURRENT_PASSWORD_WRONG, USENAME_NOT_AVAILABLE
}
