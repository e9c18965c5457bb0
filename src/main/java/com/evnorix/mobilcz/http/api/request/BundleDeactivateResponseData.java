/*
 * Write response for bundle deactivation; Void means only the status fields matter.
 */
package com.evnorix.mobilcz.http.api.request;

public class BundleDeactivateResponseData extends ApiWriteResponseData<Void> {
}
