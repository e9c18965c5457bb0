/*
 * Models one usage allowance and turns its raw fields into a finer Category. getCategory combines
 * the raw category, zone, unitType and subCategory text, and isUnlimited and
 * hasUnlimitedChristmasPackage build on that result. splitFromSubscategoryUnlimited then uses
 * isUnlimited to build a limited copy and an unlimited copy. No method here assigns fields except
 * that split, so the values are the ones set when the object was filled from its source. The
 * usageInstances list is shared state: getSortedUsageInstances reorders it in place, which changes
 * what getUsageInstances and getRemainingFromUsageIstance see afterwards.
 */
package com.evnorix.mobilcz.http.api.model;

import com.google.common.collect.Lists;

import com.google.common.collect.ComparisonChain;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;

public class Usage {

    /**
     * utilized, total and remaining are kept as text because a value may be a plain count or a
     * colon-separated pair such as "125:30", which the StripSec getters cut down to "125".
     */
    private String utilized;
    private String total;
    /**
     * getRemainingFromUsageIstance parses this with Long.parseLong when there are no instances, so
     * it must then be a plain integer; "125:30" or null would throw.
     */
    private String remaining;
    private Integer percent;
    private UnitName inputUnitsName;
    private String unitInfo;
    private String zone;
    /**
     * Raw category as received; getCategory refines it and getCategoryRaw returns it unchanged.
     */
    private Category category;
    private UnitType unitType;
    /**
     * Matched by exact, case-sensitive string equality against the values of DataSubCategory and
     * GroupSubCategory.
     */
    private String subCategory;
    private DateTime renewDate;
    private Boolean recurent;
    /**
     * Sorted in place by getSortedUsageInstances and passed by reference into both copies made by
     * splitFromSubscategoryUnlimited, so a reorder through any of them shows in all.
     */
    private List<UsageInstance> usageInstances;
    private DataTariff dataTariff;
    private String productOffering;
    /**
     * A null value counts as false in isUnlimited.
     */
    private Boolean unlimited;


    /**
     * Scans every GroupSubCategory and returns the first whose non-null value equals subCategory.
     * Returns null only when subCategory is null; any text that matches nothing gives UNDEFINED,
     * which getCategory turns into the UNDEFINED group categories.
     */
    private GroupSubCategory getGroupSubCategory() {
        if (subCategory == null) {
            return null;
        }
        for (GroupSubCategory groupSubCategory : GroupSubCategory.values()) {
            String value = groupSubCategory.getValue();
            if (value != null && value.equals(this.subCategory)) {
                return groupSubCategory;
            }
        }
        return GroupSubCategory.UNDEFINED;
    }

    /**
     * A new EnumSet is built on each call and checked for membership, and a null category gives
     * false. The set holds every category that getCategory can return in place of a raw value,
     * apart from the MIN_ and SMS_ON_NET_GROUP ones, so it accepts either the raw or the refined
     * value.
     */
    public static boolean isDataCategory(Category category) {
        return EnumSet.of(
                Category.DATA,
                Category.DATA_UNLIMITED_DATA_ONE_TIME_DAY,
                Category.DATA_UNLIMITED_DATA_FRIDAY,
                Category.DATA_UNLIMITED_DATA_MONDAY,
                Category.DATA_UNLIMITED_DATA_SATURDAY,
                Category.DATA_UNLIMITED_DATA_SUNDAY,
                Category.DATA_UNLIMITED_DATA_THURSDAY,
                Category.DATA_UNLIMITED_DATA_TUESDAY,
                Category.DATA_UNLIMITED_DATA_WEDNESDAY,
                Category.CREDIT_DATA,
                Category.DATA_ROAM,
                Category.DATA_ROAM_BUNDLE_1,
                Category.DATA_ROAM_BUNDLE_2,
                Category.DATA_ROAM_BUNDLE_3,
                Category.DATA_ROAM_BUNDLE_4,
                Category.DATA_ROAM_BUNDLE_5,
                Category.DATA_ROAM_BUNDLE_6,
                Category.DATA_ROAM_BUNDLE_7,
                Category.DATA_ROAM_BUNDLE_8,
                Category.DATA_ROAM_BUNDLE_9,
                Category.DATA_ROAM_1,
                Category.DATA_ROAM_2,
                Category.DATA_ROAM_3,
                Category.DATA_ROAM_BUNDLE_1_1,
                Category.DATA_ROAM_BUNDLE_1_2,
                Category.DATA_ROAM_BUNDLE_1_3,
                Category.DATA_ROAM_BUNDLE_2_1,
                Category.DATA_ROAM_BUNDLE_2_2,
                Category.DATA_ROAM_BUNDLE_2_3,
                Category.DATA_ROAM_BUNDLE_3_1,
                Category.DATA_ROAM_BUNDLE_3_2,
                Category.DATA_ROAM_BUNDLE_3_3,
                Category.DATA_ROAM_BUNDLE_4_1,
                Category.DATA_ROAM_BUNDLE_4_2,
                Category.DATA_ROAM_BUNDLE_4_3,
                Category.DATA_ROAM_BUNDLE_5_1,
                Category.DATA_ROAM_BUNDLE_5_2,
                Category.DATA_ROAM_BUNDLE_5_3,
                Category.DATA_ROAM_BUNDLE_6_1,
                Category.DATA_ROAM_BUNDLE_6_2,
                Category.DATA_ROAM_BUNDLE_6_3,
                Category.DATA_ROAM_BUNDLE_7_1,
                Category.DATA_ROAM_BUNDLE_7_2,
                Category.DATA_ROAM_BUNDLE_7_3,
                Category.DATA_ROAM_BUNDLE_8_1,
                Category.DATA_ROAM_BUNDLE_8_2,
                Category.DATA_ROAM_BUNDLE_8_3,
                Category.DATA_ROAM_BUNDLE_9_1,
                Category.DATA_ROAM_BUNDLE_9_2,
                Category.DATA_ROAM_BUNDLE_9_3,
                Category.DATA_WAP,
                Category.DATA_PASS,
                Category.DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE,
                Category.DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED).contains(category);
    }
    /**
     * Returns two entries. The first copies most fields but leaves subCategory and productOffering
     * null, so on that copy getDataSubCategory returns null. The second keeps subCategory and
     * forces unlimited to true. When the source is unlimited, the second entry also gets no
     * quantities, percent, recurent or instances. Example: a source with unlimited=true and
     * remaining "500" yields a first entry with remaining "500" and a second with remaining null.
     */
    public static List<Usage> splitFromSubscategoryUnlimited(Usage usage){

        Usage usageLimited = new Usage();


        usageLimited.utilized = usage.utilized;
        usageLimited.utilized = usage.utilized;
        usageLimited.total = usage.total;
        usageLimited.remaining = usage.remaining;
        usageLimited.percent = usage.percent;
        usageLimited.inputUnitsName = usage.inputUnitsName;
        usageLimited.unitInfo = usage.unitInfo;
        usageLimited.zone = usage.zone;
        usageLimited.category = usage.category;
        usageLimited.dataTariff = usage.dataTariff;
        usageLimited.renewDate = usage.renewDate;
        usageLimited.unlimited = usage.unlimited;
        usageLimited.unitType = usage.unitType;
        usageLimited.recurent = usage.recurent;
        // The same list object goes into the copy, not a new list.
        usageLimited.usageInstances = usage.usageInstances;

        Usage usageUnlimited = new Usage();

        // isUnlimited goes through getCategory, so both the unlimited flag and a matching data
        // subcategory count here.
        if(! usage.isUnlimited()){
            usageUnlimited.utilized = usage.utilized;
            usageUnlimited.total = usage.total;
            usageUnlimited.remaining = usage.remaining;
            usageUnlimited.percent = usage.percent;
            usageUnlimited.recurent = usage.recurent;
            usageUnlimited.usageInstances = usage.usageInstances;
        }

        usageUnlimited.inputUnitsName = usage.inputUnitsName;
        usageUnlimited.unitInfo = usage.unitInfo;
        usageUnlimited.zone = usage.zone;
        usageUnlimited.category = usage.category;
        usageUnlimited.subCategory = usage.subCategory;
        usageUnlimited.dataTariff = usage.dataTariff;
        // Set to true whatever the source holds, so isUnlimited on this entry returns true.
        usageUnlimited.unlimited = true;
        usageUnlimited.unitType = usage.unitType;
        usageUnlimited.renewDate = usage.renewDate;


        return Lists.newArrayList(usageLimited, usageUnlimited);
    }

    /**
     * Checks run in a fixed order. First comes the roaming zone mapping, then a bundle unit type
     * on any category, then the DATA subcategories, then the group subcategories; otherwise the
     * raw category is returned. Examples: DATA_ROAM with zone "2" and BUNDLE_3 gives
     * DATA_ROAM_BUNDLE_3_2. DATA_ROAM with zone "4" and BUNDLE_3 gives DATA_ROAM_BUNDLE_3. DATA
     * with unit type TARIFF and the Monday subcategory gives DATA_UNLIMITED_DATA_MONDAY.
     */
    public Category getCategory() {
        // The "1".equals(zone) form is null-safe, so the zone.equals calls inside this branch only
        // ever see a non-null zone of "1", "2" or "3".
        if (category == Category.DATA_ROAM && ("1".equals(zone) || "2".equals(zone) || "3".equals(zone))) {
            // A missing, UNKNOWN or TARIFF unit type means no bundle, so only the zone picks the
            // result, for example zone "3" gives DATA_ROAM_3.
            if (unitType == null || unitType == UnitType.UNKNOWN || unitType == UnitType.TARIFF) {
                if (zone.equals("1")) return Category.DATA_ROAM_1;
                if (zone.equals("2")) return Category.DATA_ROAM_2;
                if (zone.equals("3")) return Category.DATA_ROAM_3;
            } else {
                switch (unitType) {
                    case BUNDLE_1:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_1_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_1_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_1_3;
                        break;
                    case BUNDLE_2:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_2_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_2_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_2_3;
                        break;
                    case BUNDLE_3:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_3_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_3_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_3_3;
                        break;
                    case BUNDLE_4:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_4_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_4_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_4_3;
                        break;
                    case BUNDLE_5:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_5_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_5_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_5_3;
                        break;
                    case BUNDLE_6:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_6_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_6_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_6_3;
                        break;
                    case BUNDLE_7:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_7_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_7_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_7_3;
                        break;
                    case BUNDLE_8:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_8_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_8_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_8_3;
                        break;
                    case BUNDLE_9:
                        if (zone.equals("1")) return Category.DATA_ROAM_BUNDLE_9_1;
                        if (zone.equals("2")) return Category.DATA_ROAM_BUNDLE_9_2;
                        if (zone.equals("3")) return Category.DATA_ROAM_BUNDLE_9_3;
                        break;
                    default:
                        throw new IllegalArgumentException("unknown unit type: " + unitType);
                }
            }
        } else {
            // Outside the roaming zone case, a bundle unit type overrides the raw category and the
            // subcategory, even for DATA. Only null, UNKNOWN or TARIFF let control reach the
            // subcategory checks below.
            if (unitType == null || unitType == UnitType.UNKNOWN || unitType == UnitType.TARIFF) {
                // pass - this is usual data package (not roaming bundle)
            } else {
                switch (unitType) {
                    case BUNDLE_1:
                        return Category.DATA_ROAM_BUNDLE_1;
                    case BUNDLE_2:
                        return Category.DATA_ROAM_BUNDLE_2;
                    case BUNDLE_3:
                        return Category.DATA_ROAM_BUNDLE_3;
                    case BUNDLE_4:
                        return Category.DATA_ROAM_BUNDLE_4;
                    case BUNDLE_5:
                        return Category.DATA_ROAM_BUNDLE_5;
                    case BUNDLE_6:
                        return Category.DATA_ROAM_BUNDLE_6;
                    case BUNDLE_7:
                        return Category.DATA_ROAM_BUNDLE_7;
                    case BUNDLE_8:
                        return Category.DATA_ROAM_BUNDLE_8;
                    case BUNDLE_9:
                        return Category.DATA_ROAM_BUNDLE_9;
                    default:
                        throw new IllegalArgumentException("unknown unit type: " + unitType);
                }
            }
        }

        // getDataSubCategory is null for unknown text, so DATA with an unrecognised subcategory,
        // or with one missing from this switch, stays plain DATA.
        if (category == Category.DATA && getDataSubCategory() != null) {
            switch (getDataSubCategory()) {
                case UNLIMITED_DATA_MONDAY:
                    return Category.DATA_UNLIMITED_DATA_MONDAY;
                case UNLIMITED_DATA_TUESDAY:
                    return Category.DATA_UNLIMITED_DATA_TUESDAY;
                case UNLIMITED_DATA_WEDNESDAY:
                    return Category.DATA_UNLIMITED_DATA_WEDNESDAY;
                case UNLIMITED_DATA_THURSDAY:
                    return Category.DATA_UNLIMITED_DATA_THURSDAY;
                case UNLIMITED_DATA_FRIDAY:
                    return Category.DATA_UNLIMITED_DATA_FRIDAY;
                case UNLIMITED_DATA_SATURDAY:
                    return Category.DATA_UNLIMITED_DATA_SATURDAY;
                case UNLIMITED_DATA_SUNDAY:
                    return Category.DATA_UNLIMITED_DATA_SUNDAY;
                case UNLIMITED_DATA_ONE_TIME_DAY:
                    return Category.DATA_UNLIMITED_DATA_ONE_TIME_DAY;
                case STREAM_ON_DATA_ACTIVE:
                    return Category.DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE;
                case STREAM_ON_DATA_DEPLETED:
                    return Category.DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED;
                default:
                    // pass - we return plain DATA category
            }
        } else if (category == Category.MIN_ON_NET_GROUP && getGroupSubCategory() != null) {
            switch (getGroupSubCategory()) {
                case MAGENTA_1:
                    return Category.MIN_ON_NET_GROUP_MAGENTA_1;
                case UNDEFINED:
                    // The raw subCategory text is handed to the UNDEFINED category through
                    // setSubCategoryValue, and the result of that call is returned.
                    return Category.MIN_ON_NET_GROUP_UNDEFINED.setSubCategoryValue(subCategory);
                default:
                    // pass - we return plain MIN_ON_NET_GROUP category
            }
        } else if (category == Category.SMS_ON_NET_GROUP && getGroupSubCategory() != null) {
            switch (getGroupSubCategory()) {
                case MAGENTA_1:
                    return Category.SMS_ON_NET_GROUP_MAGENTA_1;
                case UNDEFINED:
                    return Category.SMS_ON_NET_GROUP_UNDEFINED.setSubCategoryValue(subCategory);
                default:
                    // pass - we return plain SMS_ON_NET_GROUP category
            }
        }

        // Also reached for a null raw category, which is then returned as null.
        return category;
    }

    public Category getCategoryRaw() {
        return category;
    }

    /**
     * Same scan as getGroupSubCategory, but text that matches nothing gives null rather than a
     * fallback constant.
     */
    public DataSubCategory getDataSubCategory() {
        if (subCategory == null) {
            return null;
        }
        for (DataSubCategory dataSubCategory : DataSubCategory.values()) {
            String value = dataSubCategory.getValue();
            if (value != null && value.equals(this.subCategory)) {
                return dataSubCategory;
            }
        }
        return null;
    }

    public DataTariff getDataTariff() {
        return dataTariff;
    }

    public UnitName getInputUnitsName() {
        return inputUnitsName;
    }

    public Integer getPercent() {
        return percent;
    }

    public String getProductOffering() {
        return productOffering;
    }

    public Boolean getRecurent() {
        return recurent;
    }

    public String getRemaining() {
        return remaining;
    }

    /**
     * Takes the first instance's remainingLimit in the list's current order, which depends on
     * whether getSortedUsageInstances ran before. An empty or null list falls back to parsing
     * remaining.
     */
    public Long getRemainingFromUsageIstance() {
        if (usageInstances != null && !usageInstances.isEmpty()) {
            return usageInstances.get(0).getRemainingLimit();
        } else {
            return Long.parseLong(remaining);
        }
    }

    /**
     * Keeps the text before the first colon, so "125:30" gives "125" and "125" stays "125"; a null
     * remaining throws NullPointerException.
     */
    public String getRemainingStripSec() {
        return remaining.split(":")[0];
    }

    public DateTime getRenewDate() {
        return renewDate;
    }

    /**
     * Sorts the field itself and returns it. The list must therefore be non-null and modifiable,
     * and every instance needs a non-null status (read by getSortIndex) and priority. Example:
     * A(ACTIVE, priority 1), B(EXPIRED, priority 9) and C(SOFT_LIMIT, priority 5) become C, A, B.
     */
    public List<UsageInstance> getSortedUsageInstances() {
        // active instances first, then by descending priority
        Collections.sort(usageInstances, (lhs, rhs) -> ComparisonChain.start().compare(lhs.getSortIndex(), rhs.getSortIndex()).compare(rhs.getPriority(), lhs.getPriority()).result());
        return usageInstances;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Same cut as getRemainingStripSec, applied to total.
     */
    public String getTotalStripSec() {
        return total.split(":")[0];
    }

    public String getUnitInfo() {
        return unitInfo;
    }

    public Boolean getUnlimited() {
        return unlimited;
    }

    public List<UsageInstance> getUsageInstances() {
        return usageInstances;
    }

    public String getUtilized() {
        return utilized;
    }

    public String getZone() {
        return zone;
    }

    /**
     * getCategory returns plain DATA only when the raw category is DATA, there is no bundle unit
     * type, and the subcategory is one its switch does not map. So this is true when subCategory
     * names a DataSubCategory other than those turned into DATA_UNLIMITED_ categories.
     */
    public Boolean hasUnlimitedChristmasPackage(){
        DataSubCategory subCategory = getDataSubCategory();
        return getCategory() == Category.DATA && subCategory != null && subCategory != DataSubCategory.UNLIMITED_DATA_ONE_TIME_DAY;
    }

    public Boolean isUnlimited() {
        // && binds tighter than ||, so this reads as (flag set and true) or the subcategory check.
        // A null flag still leads to the check.
        return this.unlimited != null && this.unlimited || hasUnlimitedChristmasPackage();
    }

    public static enum DataTariff {
        ROAMING_DAILY_PASS,
        ROAMING_DAILY_ADDON,
        ROAMING_MONTHLY_ADD_ON,
        ROAMING_MONTHLY_ADD_ON_2,
        ROAMING_WEEKLY_PASS,
        ROAMING_MONTHLY_PASS,
        ROAMING_DATA_TARIFF,
        WORLD_DATA,
        DATA_EVROPA,
        UNKNOWN
    }

    /**
     * Read from lower-case texts such as "tariff" and "bundle1". getCategory treats null, UNKNOWN
     * and TARIFF alike as "no bundle".
     */
    public static enum UnitType {
        UNKNOWN,
        @SerializedName("tariff")
        TARIFF,
        @SerializedName("bundle1")
        BUNDLE_1,
        @SerializedName("bundle2")
        BUNDLE_2,
        @SerializedName("bundle3")
        BUNDLE_3,
        @SerializedName("bundle4")
        BUNDLE_4,
        @SerializedName("bundle5")
        BUNDLE_5,
        @SerializedName("bundle6")
        BUNDLE_6,
        @SerializedName("bundle7")
        BUNDLE_7,
        @SerializedName("bundle8")
        BUNDLE_8,
        @SerializedName("bundle9")
        BUNDLE_9

    }


}
