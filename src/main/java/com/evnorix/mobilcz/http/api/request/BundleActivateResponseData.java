/*
 * Write response for bundle activation; Void means only the status fields matter.
 */
package com.evnorix.mobilcz.http.api.request;

public class BundleActivateResponseData extends ApiWriteResponseData<Void> {
}
