/*
 * One service offering as a list item: its code, status, price, category, duration, blocking
 * offerings and asset instances. Several getters turn a null into a default. The offering code
 * POW265 gets a fixed duration text, and an A status on it is reported as AD. getServiceStatusFull
 * derives the status from asset instances and the recurrent flag instead.
 */
package com.evnorix.mobilcz.http.api.model;

import item.ListItem;

import app.ui.util.TextFormats;

import java.io.Serializable;
import java.util.List;

public class ServiceOverview implements ListItem, Serializable {

    /**
     * Compared with POW265 in getDurationDescription and getServiceStatus.
     */
    private String offeringCode;
    private ServiceStatus serviceStatus;
    private Double price;
    private String category;
    private String name;
    private String amount;
    private String currency;
    private Integer duration;
    private String durationDescription;
    /**
     * Nullable; isRoaming reads null as false.
     */
    private Boolean isRoaming;
    private List<BlockingOffering> blockedBy;
    private String plannedAction;
    private String confirmationText;
    private Boolean recurrent;
    private Boolean canPayByCard;
    private List<ProductOfferingType> productOfferingTypes;
    private String singleShotCategory;
    private List<AssetInstance> assetInstances;

    public String getAmount() {
        return amount;
    }

    public List<AssetInstance> getAssetInstances() {
        return assetInstances;
    }

    public List<BlockingOffering> getBlockedBy() {
        return blockedBy;
    }

    /**
     * A null flag reads as false.
     */
    public Boolean getCanPayByCard() {
        return canPayByCard != null ? canPayByCard : false;
    }

    public String getCategory() {
        return category;
    }

    public String getConfirmationText() {
        return confirmationText;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getDurationDescription() {
        // POW265 always gets this fixed Czech text; any other code, including null, gets the
        // stored description.
        if (getOfferingCode() != null && getOfferingCode().equals("POW265")) {
            return "do obnovy/konce Kombi XXL+";
        } else {
            return durationDescription;
        }
    }

    /**
     * Both label getters return the constant 0, whatever the data.
     */
    public int getLabel() {
        return 0;
    }

    public int getLabel1() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getOfferingCode() {
        return offeringCode;
    }

    public String getPlannedAction() {
        return plannedAction;
    }

    public Double getPrice() {
        return price;
    }

    /**
     * There are three cases: price and currency give a number with its unit, price alone gives a
     * bare number, and no price gives an empty string. A currency without a price is ignored.
     */
    public String getPriceString() {
        if (price != null && currency != null) {
            return TextFormats.formatNumberWithUnit(price, currency);
        } else if (price != null) {
            return TextFormats.formatNumber(price);
        }
        return "";
    }

    public List<ProductOfferingType> getProductOfferingTypes() {
        return productOfferingTypes;
    }

    /**
     * An absent flag counts as not recurrent.
     */
    public Boolean getRecurrent() {
        return Boolean.TRUE.equals(recurrent);
    }

    /**
     * Only for POW265 is A reported as AD; every other status, and every status of other codes,
     * passes through unchanged.
     */
    public ServiceStatus getServiceStatus() {
        if (getOfferingCode() != null && getOfferingCode().equals("POW265")) {
            if (serviceStatus == ServiceStatus.A) {
                return ServiceStatus.AD;
            } else return serviceStatus;
        } else return serviceStatus;
    }

    /**
     * The first ACTIVE asset instance decides: A when recurrent, otherwise AD, as when the
     * recurrent flag is absent. Without one it returns the raw serviceStatus field, so the POW265
     * mapping in getServiceStatus does not apply here.
     */
    public ServiceStatus getServiceStatusFull() {
        if (assetInstances != null && !assetInstances.isEmpty()) {
            for (AssetInstance assetInstance : assetInstances) {
                // Each asset instance must have a non-null status, since equals is called on it.
                if (assetInstance.getStatus().equals(AssetInstanceServiceStatus.ACTIVE)) {
                    if (getRecurrent()) {
                        return ServiceStatus.A;
                    } else {
                        return ServiceStatus.AD;
                    }
                }
            }
        }
        return serviceStatus;
    }

    public String getSingleShotCategory() {
        return singleShotCategory;
    }

    /**
     * Same case-insensitive test as OfferingFull.hasCategory, over this object's product offering
     * types; a null or empty list gives false.
     */
    public boolean hasCategory(String category) {
        if (getProductOfferingTypes() != null && !getProductOfferingTypes().isEmpty()) {
            for (ProductOfferingType productOfferingType : getProductOfferingTypes()) {
                if (productOfferingType.getSingleShotCategory().toLowerCase().equals(category.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An absent flag unboxes to false.
     */
    public Boolean isRoaming() {
        return isRoaming != null ? isRoaming : false;
    }


}
