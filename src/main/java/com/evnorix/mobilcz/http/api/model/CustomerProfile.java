/*
 * Read-only subscriber profile with identifiers, tariff, service type, wholesale partner, name,
 * segment, and lists of restrictions and roles.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class CustomerProfile {
    /**
     * Every field is a String or a list of Strings, with no setters or defaults, so unset values
     * come back as null.
     */
    private String subscriberId;
    private String msisdn;
    private List<String> restrictons;
    private String tariffId;
    private String tariffName;
    private String typeOfService;
    private String wholesalePartner;
    private String firstname;
    private String lastname;
    private String segment;
    private List<String> roles;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Both list getters return the stored list itself, not a copy, and either may return null.
     */
    public List<String> getRestrictons() {
        return restrictons;
    }

    public List<String> getRoles() {
        return roles;
    }

    public String getSegment() {
        return segment;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getTariffId() {
        return tariffId;
    }

    public String getTariffName() {
        return tariffName;
    }

    public String getTypeOfService() {
        return typeOfService;
    }

    public String getWholesalePartner() {
        return wholesalePartner;
    }

}
