/*
 * Response to a roaming limit reset; its payload type is Void.
 */
package com.evnorix.mobilcz.http.api.request;

public class DataRoamingLimitResetResponseData extends ApiWriteResponseData<Void> {
}
