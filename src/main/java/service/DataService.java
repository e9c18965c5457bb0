/*
 * A mutable holder of an account number and its token. The constructor goes through update, so
 * both paths always set the pair together and never one alone.
 */
package service;

/**
 * A logged-in account: its number and the token that renews its session.
 */
public class DataService {

    private String msisdn;
    private String token;

    public DataService(String msisdn, String token) {
        update(msisdn, token);
    }

    public void update(String msisdn, String token) {
        this.msisdn = msisdn;
        this.token = token;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getToken() {
        return token;
    }
}
