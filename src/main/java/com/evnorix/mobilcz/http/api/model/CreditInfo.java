/*
 * Groups the main credit and the bonus credit, each a Credit with an amount and an expiry date.
 */
package com.evnorix.mobilcz.http.api.model;

public class CreditInfo {
    private Credit credit;
    private Credit bonusCredit;
    private Credit bonusCredit2;

    public Credit getBonusCredit() {
        return bonusCredit;
    }

    public Credit getCredit() {
        return credit;
    }
}
