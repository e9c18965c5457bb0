/*
 * Amount tied to a revenue code, held both with and without VAT; getProperAmount picks the one a
 * caller shows.
 */
package com.evnorix.mobilcz.http.api.model;

import java.math.BigDecimal;

public class AmountByRevenueCode {

    public final static String CODE_OC = "OC";
    public final static String CODE_RC = "RC";
    public final static String CODE_UC = "UC";

    private String revenueCode;
    private BigDecimal amount;

    private BigDecimal amountWoVat;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAmountWoVat() {
        return amountWoVat;
    }

    /**
     * Without a VAT split the gross amount is returned and withVat is ignored; for example (true,
     * false) gives amountWoVat, while (false, false) and (true, true) give amount.
     */
    public BigDecimal getProperAmount(boolean wantsVatSplit, boolean withVat) {
        if (wantsVatSplit) {
            if (withVat)
                return getAmount();
            else
                return getAmountWoVat();
        } else {
            return getAmount();
        }
    }

    public String getRevenueCode() {
        return revenueCode;
    }
}
