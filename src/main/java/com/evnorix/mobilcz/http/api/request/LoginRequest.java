/*
 * Logs in to the gang service's native-app endpoint in one of two ways: a username and password
 * sent as request parameters, or a token and msisdn sent as headers. Each login clears the cookie
 * store before the base class adds its cookie. After the body is parsed, the response must carry
 * both the X-IN-GANG-MSISDN and the X-IN-GANG-TOKEN headers, and their values are copied into
 * LoginResponseData.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class LoginRequest extends GangRequest<LoginResponseData> {

    private String username;
    private String password;
    private String authToken;
    private String msisdn;

    public LoginRequest(String baseUrl) {
        super(HttpRequest.HttpMethod.POST, baseUrl, "/login/native-app", LoginResponseData.class);
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The token headers are sent only when both the token and the msisdn are set; otherwise
        // the parent's Accept header is sent. Headers and parameters are chosen independently, so
        // both modes can apply to the same request.
        if (authToken != null && msisdn != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("X-GANG-LOGIN-METHOD", "TOKEN");
            params.put("X-IN-GANG-TOKEN", authToken);
            params.put("X-IN-GANG-MSISDN", msisdn);
            return params;
        }
        return super.getHeaders();
    }

    public String getMsisdn() {
        return msisdn;
    }

    @Override
    protected Map<String, String> getParams() {
        // Both the username and the password must be set; if either is missing, the parent's
        // parameters are used instead.
        if (username != null && password != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            params.put("password", password);
            return params;
        }
        return super.getParams();
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public void modifyCookies(CookieStore cookies) {
        // Clearing first drops cookies from earlier sessions, so that only the cookie the base
        // class adds next remains for this login.
        cookies.clear();
        super.modifyCookies(cookies);
    }

    @Override
    protected LoginResponseData parseNetworkResponse(NetworkResponse networkResponse) throws ResponseParseException {
        LoginResponseData parsedResponse = super.parseNetworkResponse(networkResponse);
        String xInGangMsisdn = networkResponse.headers.get("X-IN-GANG-MSISDN");
        String xInGangToken = networkResponse.headers.get("X-IN-GANG-TOKEN");

        // A missing header fails the login even when the body parsed without errors.
        if (xInGangMsisdn == null) {
            throw new ResponseParseException("xInGangMsisdn cannot be null");
        }

        if (xInGangToken == null) {
            throw new ResponseParseException("xInGangToken cannot be null");
        }

        parsedResponse.setxInGangMsisdn(xInGangMsisdn);
        parsedResponse.setxInGangToken(xInGangToken);
        return parsedResponse;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
