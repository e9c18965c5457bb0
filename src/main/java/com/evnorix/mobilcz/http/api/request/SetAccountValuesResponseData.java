/*
 * Response for the account update, adding no fields of its own to CustomerApiResponseData.
 */
package com.evnorix.mobilcz.http.api.request;

public class SetAccountValuesResponseData extends CustomerApiResponseData
{
}
