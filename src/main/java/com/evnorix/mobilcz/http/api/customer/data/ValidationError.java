/*
 * Read-only pair of a ValidationCode and the name of the parameter it refers to.
 */
package com.evnorix.mobilcz.http.api.customer.data;

public class ValidationError {
    private ValidationCode errorCode;
    private String param;

    public ValidationCode getErrorCode() {
        return errorCode;
    }

    public String getParam() {
        return param;
    }
}
