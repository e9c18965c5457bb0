/*
 * Response to a data add-on top-up; its payload type is Void.
 */
package com.evnorix.mobilcz.http.api.request;

public class DataAddonTopupActivateResponseData extends ApiWriteResponseData<Void> {
}
