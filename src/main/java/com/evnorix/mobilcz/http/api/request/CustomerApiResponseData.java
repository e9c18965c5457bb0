/*
 * Fields shared by customer API responses: a code, an error code, a list of errors and a list of
 * validation errors. They are exposed through getters only, with no setters. Any of them may be
 * null, which is why CustomerApiRequest checks the error list for null.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.api.customer.data.Code;
import com.evnorix.mobilcz.http.api.customer.data.ErrorCode;
import com.evnorix.mobilcz.http.api.customer.data.ValidationError;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;

import java.util.List;

public class CustomerApiResponseData {

    private ErrorCode errorCode;
    private Code code;
    private List<ApiErrorData> errors;
    private List<ValidationError> validationErrors;

    public Code getCode() {
        return code;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public List<ApiErrorData> getErrors() {
        return errors;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

}
