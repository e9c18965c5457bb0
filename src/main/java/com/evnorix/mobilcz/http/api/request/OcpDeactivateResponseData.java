/*
 * Response type for a write call whose service data carries no payload, typed as Void.
 */
package com.evnorix.mobilcz.http.api.request;

public class OcpDeactivateResponseData extends ApiWriteResponseData<Void>
{}
