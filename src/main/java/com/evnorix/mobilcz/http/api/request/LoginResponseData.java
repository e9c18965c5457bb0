/*
 * Login response that adds, to the common gang fields, the token and msisdn that LoginRequest
 * copies in from the response headers after parsing.
 */
package com.evnorix.mobilcz.http.api.request;

public class LoginResponseData extends GangResponseData {

    private String xInGangToken;
    private String xInGangMsisdn;

    public String getxInGangMsisdn() {
        return xInGangMsisdn;
    }

    public String getxInGangToken() {
        return xInGangToken;
    }

    public void setxInGangMsisdn(String xInGangMsisdn) {
        this.xInGangMsisdn = xInGangMsisdn;
    }

    public void setxInGangToken(String xInGangToken) {
        this.xInGangToken = xInGangToken;
    }

}
