/*
 * Holds a billing period's usage list, spending totals and per-revenue-code amounts, and gives
 * callers amounts that are never null. Every amount getter passes its value through
 * sanitizeAmountScale, which turns null into zero, rounds half up and strips trailing zeros. The
 * fee getters look up the fixed codes "UC", "OC" and "RC" in totalAmountByRevenueCode. The fields
 * have no setters here, and the usage list changes only through appendUsages or the lazy default
 * in getUsages.
 */
package com.evnorix.mobilcz.http.api.model;

import app.ui.util.TextUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class UsageResponseServiceData2 {

    private List<AmountDetailRevenueCodeUC> amountDetailRevenueCodeUC;
    private BillingDate billingDate;
    private DataAvailability dataAvailability;
    private List<AmountByRevenueCode> totalAmountByRevenueCode;
    private BigDecimal totalAmountSpent;
    private BigDecimal totalAmountSpentWoVat;
    private List<Usage> usage;
    private boolean showSpending;

    /**
     * Rounds to the given scale, then strips trailing zeros, so the result's scale can be lower
     * than asked, even negative: 12.345 at scale 2 gives 12.35, 12.50 gives 12.5, and 100 at scale
     * 0 gives 1E+2, which needs toPlainString for display.
     */
    private BigDecimal sanitizeAmountScale(BigDecimal amount, int scale) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        return amount.setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
    }

    /**
     * Mutates the caller's list: its own entries stay first and the stored ones follow, then that
     * list becomes the stored one. The argument must be modifiable and the stored list non-null,
     * since addAll of null throws NullPointerException.
     */
    public void appendUsages(List<Usage> usage) {
        usage.addAll(this.usage);
        this.usage = usage;
    }

    public List<AmountDetailRevenueCodeUC> getAmountDetailRevenueCodeUC() {
        return amountDetailRevenueCodeUC;
    }

    public BillingDate getBillingDay() {
        return billingDate;
    }

    public DataAvailability getDataAvailability() {
        return dataAvailability;
    }

    /**
     * No break in the loop, so if several entries match the code ignoring case, the last match
     * wins. A null list, an empty code or no match leaves result null, which comes back as zero,
     * e.g. "uc" matches an entry coded "UC".
     */
    public BigDecimal getProperAmountByRevenueCode(String revenueCode, boolean withoutTaxStatus, boolean withoutTax) {
        BigDecimal result = null;
        if (totalAmountByRevenueCode != null && !TextUtil.isEmpty(revenueCode)) {
            for (AmountByRevenueCode amountByRevenueCode : totalAmountByRevenueCode) {
                if (revenueCode.equalsIgnoreCase(amountByRevenueCode.getRevenueCode())) {
                    result = amountByRevenueCode.getProperAmount(withoutTaxStatus, withoutTax);
                }
            }
        }
        return sanitizeAmountScale(result, 2);
    }

    public BigDecimal getProperAmountOfAdditionalFees(boolean withoutTaxStatus, boolean withoutTax) {
        // The three fee getters differ only in the revenue code they pass.
        return getProperAmountByRevenueCode("UC", withoutTaxStatus, withoutTax);
    }

    public BigDecimal getProperAmountOfOnetimeFees(boolean withoutTaxStatus, boolean withoutTax) {
        return getProperAmountByRevenueCode("OC", withoutTaxStatus, withoutTax);
    }

    public BigDecimal getProperAmountOfRegularFees(boolean withoutTaxStatus, boolean withoutTax) {
        return getProperAmountByRevenueCode("RC", withoutTaxStatus, withoutTax);
    }

    public List<AmountByRevenueCode> getTotalAmountByRevenueCode() {
        return totalAmountByRevenueCode;
    }

    /**
     * Scale 0 rounds half up before stripping, so 149.5 gives 150, returned as 1.5E+2.
     */
    public BigDecimal getTotalAmountSpentScale0() {
        return sanitizeAmountScale(totalAmountSpent, 0);
    }

    public BigDecimal getTotalAmountSpentScale2() {
        return sanitizeAmountScale(totalAmountSpent, 2);
    }

    /**
     * Same rounding as the totalAmountSpent getters, applied to totalAmountSpentWoVat.
     */
    public BigDecimal getTotalAmountSpentWoWatScale0() {
        return sanitizeAmountScale(totalAmountSpentWoVat, 0);
    }

    public BigDecimal getTotalAmountSpentWoWatScale2() {
        return sanitizeAmountScale(totalAmountSpentWoVat, 2);
    }

    public List<Usage> getUsages() {
        // A null list is replaced by the immutable empty list and stored, so callers must not add
        // to what is returned. A later appendUsages still works because it only reads the stored
        // list.
        if (usage == null) {
            usage = Collections.emptyList();
        }
        return usage;
    }

    public boolean isShowSpending() {
        return showSpending;
    }

}
