/*
 * Account values from the customer API, on top of the common response fields: contact phone,
 * email, user name, first-login flags, an empty-password flag, and a security question code and
 * answer.
 */
package com.evnorix.mobilcz.http.api.request;

public class GetAccountValuesResponseData extends CustomerApiResponseData {
    private String contactPhone;
    private Boolean disabledFirstLogin;
    private String email;
    private String userName;
    private Boolean emptyPassword;
    private Boolean passedFirstLogin;
    private String questionanswer;
    private String questionCode;

    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * The Boolean getters return the wrapper type, so an unset value comes back as null rather
     * than false.
     */
    public Boolean getDisabledFirstLogin() {
        return disabledFirstLogin;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    public Boolean getPassedFirstLogin() {
        return passedFirstLogin;
    }

    public String getQuestionanswer() {
        return questionanswer;
    }

    /**
     * Returns the questionCode field, although the getter spells the name in lower case.
     */
    public String getQuestioncode() {
        return questionCode;
    }

    public String getUserName() {
        return userName;
    }
}
