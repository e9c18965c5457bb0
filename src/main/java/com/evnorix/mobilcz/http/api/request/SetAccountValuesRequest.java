/*
 * POSTs to /account and passes the requested changes as URL query parameters, not as a body.
 * Callers set only the values they want to change, and appendUrlParams adds each one that is
 * non-null and non-empty under its hyphenated key. These come after whatever the superclass
 * appends. The disableFirstLogin flag overrides everything else: when it is true, only
 * disable-first-login=true is sent and every other value is ignored.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.customer.UrlBuilder;

public class SetAccountValuesRequest extends CustomerApiRequest<SetAccountValuesResponseData>
{
    private String email;
    private String passwordCurrent;
    private String passwordNew;
    /**
     * Primitive, so it stays false when the setter is never called.
     */
    private boolean disableFirstLogin;
    private String qcode;
    private String answer;
    private String userName;
    private String contactPhone;

    public SetAccountValuesRequest(String serverUrl)
    {
        super (HttpRequest.HttpMethod.POST, serverUrl, "/account", SetAccountValuesResponseData.class);
    }

    @Override
    public void appendUrlParams(UrlBuilder url) {
        // The superclass parameters are appended first, then the account values.
        super.appendUrlParams(url);
        // Example: with both email and disableFirstLogin set, the query carries only
        // disable-first-login=true and the email is dropped.
        if (disableFirstLogin) {
            url.addQueryParam("disable-first-login", "true");
        } else {
            // Null and empty strings are both skipped, so this request cannot set a value to an
            // empty string.
            if (email != null && !email.isEmpty()) {
                url.addQueryParam("email", email);
            }

            if (passwordCurrent != null && !passwordCurrent.isEmpty()) {
                url.addQueryParam("password-cur", passwordCurrent);
            }

            if (passwordNew != null && !passwordNew.isEmpty()) {
                url.addQueryParam("password-new", passwordNew);
            }

            if (qcode != null && !qcode.isEmpty()) {
                url.addQueryParam("qcode", qcode);
            }

            if (answer != null && !answer.isEmpty()) {
                url.addQueryParam("answer", answer);
            }

            if (userName != null && !userName.isEmpty()) {
                url.addQueryParam("user-name", userName);
            }

            if (contactPhone != null && !contactPhone.isEmpty()) {
                url.addQueryParam("contact-phone", contactPhone);
            }
        }
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setDisableFirstLogin(Boolean disabled) {
        this.disableFirstLogin = disabled;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPasswordCurrent(String passwordCurrent) {
        this.passwordCurrent = passwordCurrent;
    }

    public void setPasswordNew(String passwordNew) {
        this.passwordNew = passwordNew;
    }

    public void setQcode(String qcode) {
        this.qcode = qcode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
