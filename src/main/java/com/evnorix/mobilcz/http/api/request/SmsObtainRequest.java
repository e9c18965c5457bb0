/*
 * POSTs a phone number to /msisdn/native-app and parses the reply into GangResponseData. setMsisdn
 * must be called before the parameters are built, and every stored cookie is dropped before the
 * request is sent.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class SmsObtainRequest extends GangRequest<GangResponseData>
{
    private String msisdn;

    public SmsObtainRequest(String url) {
        super(HttpRequest.HttpMethod.POST, url, "/msisdn/native-app", GangResponseData.class);
    }

    @Override
    protected Map<String, String> getParams()
    {
        if (msisdn == null)
        {
            // A null msisdn stops the request when its parameters are built.
            throw new IllegalArgumentException("msisdn cannot be null");
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("msisdn", msisdn);

        return params;
    }

    /* SmsObtain request must not send previous cookies. */
    @Override
    public void modifyCookies(CookieStore cookieStore) {
        // Clearing happens before the superclass hook runs, so anything that hook adds to the
        // store is kept.
        cookieStore.clear();
        super.modifyCookies(cookieStore);
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }
}
