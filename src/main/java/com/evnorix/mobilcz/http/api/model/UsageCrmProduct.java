/*
 * Holds one product record with codes, names, category texts and characteristics. Only getBenefit
 * replaces a null, turning it into false; the other getters return fields unchanged.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class UsageCrmProduct {

    private Boolean benefit;
    /**
     * Plain text entries, returned as the same list object.
     */
    private List<String> productCategories;
    private List<UsageProductCharacteristic> productCharacteristics;
    private String productOfferingCode;
    private String productOfferingNameCz;
    private String productOfferingNameEng;
    private String productSpecificationCode;


    /**
     * Returns FALSE when the field is unset, so callers can unbox the result without a null check.
     */
    public Boolean getBenefit() {
        return benefit == null ? Boolean.FALSE : benefit;
    }

    public List<String> getProductCategories() {
        return productCategories;
    }

    public List<UsageProductCharacteristic> getProductCharacteristics() {
        return productCharacteristics;
    }

    public String getProductOfferingCode() {
        return productOfferingCode;
    }

    public String getProductOfferingNameCz() {
        return productOfferingNameCz;
    }

    public String getProductOfferingNameEng() {
        return productOfferingNameEng;
    }

    public String getProductSpecificationCode() {
        return productSpecificationCode;
    }

}
