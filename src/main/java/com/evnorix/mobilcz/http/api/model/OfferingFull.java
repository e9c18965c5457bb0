/*
 * Pairs a ServiceOverview with its Usage and answers category, recurrence and roaming questions,
 * mostly by delegating to the overview. getCategory maps the free-form category onto the category
 * strings also defined in ProductOfferingType.
 */
package com.evnorix.mobilcz.http.api.model;

public class OfferingFull {
    private ServiceOverview serviceOverview;
    private Usage usage;

    public OfferingFull(ServiceOverview serviceOverview, Usage usage) {
        this.serviceOverview = serviceOverview;
        this.usage = usage;
    }

    /**
     * Tests substrings in order, and the first match wins. A category that lowercases to
     * voiceanddata contains data, so it yields DataPackages before the voice test runs. A category
     * with no match yields an empty string.
     */
    public String getCategory() {
        if (serviceOverview.getCategory().toLowerCase().contains("data")) {
            return "DataPackages";
        } else if (serviceOverview.getCategory().toLowerCase().contains("voice")) {
            return "voiceAndSmsPackages";
        } else if (serviceOverview.getCategory().toLowerCase().contains("rechargingbenefit")) {
            return "rechargingBenefit";
        } else {
            return "";
        }
    }

    public ServiceOverview getServiceOverview() {
        return serviceOverview;
    }

    public Usage getUsage() {
        return usage;
    }

    /**
     * Case-insensitive match against each product offering type's singleShotCategory; a null or
     * empty list returns false.
     */
    public boolean hasCategory(String category) {
        if (serviceOverview.getProductOfferingTypes() != null && !serviceOverview.getProductOfferingTypes().isEmpty()) {
            for (ProductOfferingType productOfferingType : serviceOverview.getProductOfferingTypes()) {
                if (productOfferingType.getSingleShotCategory().toLowerCase().equals(category.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Usage is consulted only when there is no overview. With an overview, an absent flag reads as
     * false through getRecurrent.
     */
    public boolean isRecurrent() {
        if (serviceOverview != null) {
            return serviceOverview.getRecurrent();
        } else if (usage != null) {
            return usage.getRecurent();
        } else {
            return false;
        }
    }

    public boolean isRoaming() {
        return serviceOverview.isRoaming();
    }

    public void setServiceOverview(ServiceOverview serviceOverview) {
        this.serviceOverview = serviceOverview;
    }
}
