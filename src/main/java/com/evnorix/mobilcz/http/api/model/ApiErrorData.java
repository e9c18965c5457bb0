/*
 * Error data that adds a numeric code to GangErrorData. The protected constructor passes null as
 * the error system, and createDebug is the only public route that also sets the system, through
 * the private constructor.
 */
package com.evnorix.mobilcz.http.api.model;

public class ApiErrorData extends GangErrorData {
    /**
     * Boxed Long that is null whenever a caller passes null.
     */
    private Long code;

    protected ApiErrorData(final Long errorCode, final String errorNiceMessage, final String errorMessage) {
        super(null, errorNiceMessage, errorMessage);

        this.code = errorCode;
    }

    private ApiErrorData(
            final String errorSystem,
            final Long errorCode,
            final String errorNiceMessage,
            final String errorMessage) {
        super(errorSystem, errorNiceMessage, errorMessage);

        this.code = errorCode;
    }

    public static ApiErrorData createDebug(
            final String errorSystem,
            final Long errorCode,
            final String errorNiceMessage,
            final String errorMessage) {
        return new ApiErrorData(errorSystem, errorCode, errorNiceMessage, errorMessage);
    }

    public Long getCode() {
        return code;
    }
}
