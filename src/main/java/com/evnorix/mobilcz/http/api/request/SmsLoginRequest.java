/*
 * POSTs a one-time code to /otp/native-app and returns the login response with two values copied
 * from the response headers. setOtp must be called first, because getParams rejects a null code.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;

import java.util.HashMap;
import java.util.Map;

public class SmsLoginRequest extends GangRequest<LoginResponseData>
{
    private String otp;

    public SmsLoginRequest(String url) {
        super(HttpRequest.HttpMethod.POST, url, "/otp/native-app", LoginResponseData.class);
    }

    @Override
    protected Map<String, String> getParams()
    {
        if (otp == null)
        {
            // Fails when the parameters are built, so no request goes out without a code.
            throw new IllegalArgumentException("otp cannot be null");
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("otp", otp);

        return params;
    }

    @Override
    protected LoginResponseData parseNetworkResponse(NetworkResponse response) throws ResponseParseException {
        LoginResponseData loginResponseData = super.parseNetworkResponse(response);

        // The parsed body does not hold these values, so they are read from the headers after the
        // superclass has parsed the body.
        loginResponseData.setxInGangMsisdn(response.headers.get("X-IN-GANG-MSISDN"));
        loginResponseData.setxInGangToken(response.headers.get("X-IN-GANG-TOKEN"));

        return loginResponseData;
    }

    public void setOtp(String otp)
    {
        this.otp = otp;
    }
}
