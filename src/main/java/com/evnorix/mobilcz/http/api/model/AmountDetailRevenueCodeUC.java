/*
 * Usage charge detail line with category and subcategory, gross and net BigDecimal amounts, and a
 * usage quantity with its unit name.
 */
package com.evnorix.mobilcz.http.api.model;

import java.math.BigDecimal;

public class AmountDetailRevenueCodeUC {

    private String category;
    private String subCategory;
    private BigDecimal amountWoVat;
    private BigDecimal amount;
    private String unitName;
    /**
     * Held as a String, so any numeric use needs parsing by the caller.
     */
    private String usageQuantity;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAmountWoVat() {
        return amountWoVat;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUsageQuantity() {
        return usageQuantity;
    }
}
