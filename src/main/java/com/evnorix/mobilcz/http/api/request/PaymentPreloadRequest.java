/*
 * Sends a payment form as a POST to the URL that PaymentData gives and returns the raw response
 * body as a string. getHeaders adds the referer and the system http.agent value, getParams
 * supplies the redirected form fields, and parseNetworkResponse decodes the bytes with the charset
 * named in the response headers.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.model.PaymentData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PaymentPreloadRequest extends HttpRequest<String>
{
    private PaymentData paymentData;

    public PaymentPreloadRequest(PaymentData paymentData)
    {
        // paymentData must not be null, because getCsUrl is called on it before the field is
        // stored.
        super(HttpMethod.POST, paymentData.getCsUrl());
        this.paymentData = paymentData;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String, String> result = new HashMap<String, String>();

        result.put("Referer", paymentData.getRefererUrl());

        // System.getProperty returns null when http.agent is unset, so this header value can be
        // null.
        result.put("http.useragent", System.getProperty("http.agent"));

        return result;
    }

    @Override
    protected Map<String, String> getParams()
    {
        return paymentData.getRedirectedForm();
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) throws ResponseParseException
    {
        try
        {
            String dataString = new String(response.data, parseCharset(response.headers));

            return dataString;
        }
        catch (UnsupportedEncodingException e)
        {
            // An unsupported charset name is reported as a parse failure that carries the
            // response.
            throw new ResponseParseException(response);
        }
    }
}
