/*
 * Enumerates usage categories for credit, data, minutes, SMS, MMS and shared allowances, and ends
 * with UNKNOWN. Each constant also carries a mutable subcategory string that is set through a
 * chaining setter.
 */
package com.evnorix.mobilcz.http.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName appears only where the external name holds '&', which a Java identifier cannot
 * contain.
 */
public enum Category {
    CREDIT_ON_NET,
    CREDIT_ALL_NET,
    CREDIT_DATA,

    DATA,
    /**
     * The day-named unlimited data constants run in calendar order from Monday to Sunday, followed
     * by a one-time day variant.
     */
    DATA_UNLIMITED_DATA_MONDAY,
    DATA_UNLIMITED_DATA_TUESDAY,
    DATA_UNLIMITED_DATA_WEDNESDAY,
    DATA_UNLIMITED_DATA_THURSDAY,
    DATA_UNLIMITED_DATA_FRIDAY,
    DATA_UNLIMITED_DATA_SATURDAY,
    DATA_UNLIMITED_DATA_SUNDAY,
    DATA_UNLIMITED_DATA_ONE_TIME_DAY,
    DATA_UNLIMITED_STREAM_ON_DATA_ACTIVE,
    DATA_UNLIMITED_STREAM_ON_DATA_DEPLETED,
    DATA_ROAM,
    DATA_ROAM_BUNDLE_1,
    DATA_ROAM_BUNDLE_2,
    DATA_ROAM_BUNDLE_3,
    DATA_ROAM_BUNDLE_4,
    DATA_ROAM_BUNDLE_5,
    DATA_ROAM_BUNDLE_6,
    DATA_ROAM_BUNDLE_7,
    DATA_ROAM_BUNDLE_8,
    DATA_ROAM_BUNDLE_9,
    DATA_ROAM_1,
    DATA_ROAM_2,
    DATA_ROAM_3,
    DATA_ROAM_BUNDLE_1_1,
    DATA_ROAM_BUNDLE_1_2,
    DATA_ROAM_BUNDLE_1_3,
    DATA_ROAM_BUNDLE_2_1,
    DATA_ROAM_BUNDLE_2_2,
    DATA_ROAM_BUNDLE_2_3,
    DATA_ROAM_BUNDLE_3_1,
    DATA_ROAM_BUNDLE_3_2,
    DATA_ROAM_BUNDLE_3_3,
    DATA_ROAM_BUNDLE_4_1,
    DATA_ROAM_BUNDLE_4_2,
    DATA_ROAM_BUNDLE_4_3,
    DATA_ROAM_BUNDLE_5_1,
    DATA_ROAM_BUNDLE_5_2,
    DATA_ROAM_BUNDLE_5_3,
    DATA_ROAM_BUNDLE_6_1,
    DATA_ROAM_BUNDLE_6_2,
    DATA_ROAM_BUNDLE_6_3,
    DATA_ROAM_BUNDLE_7_1,
    DATA_ROAM_BUNDLE_7_2,
    DATA_ROAM_BUNDLE_7_3,
    DATA_ROAM_BUNDLE_8_1,
    DATA_ROAM_BUNDLE_8_2,
    DATA_ROAM_BUNDLE_8_3,
    DATA_ROAM_BUNDLE_9_1,
    DATA_ROAM_BUNDLE_9_2,
    DATA_ROAM_BUNDLE_9_3,
    DATA_WAP,
    DATA_PASS,

    MIN_ALL_NET,
    MIN_ALL_NET_MOBILE,
    MIN_ON_NET,
    MIN_ON_NET_GROUP,
    MIN_ON_NET_GROUP_MAGENTA_1,
    MIN_ON_NET_GROUP_UNDEFINED,
    MIN_OFF_NET,
    /**
     * The external name has '&', so SerializedName maps it, and the constant uses _N_ in its place.
     */
    @SerializedName("MIN_ON_NET&FIX")
    MIN_ON_NET_N_FIX,
    MIN_ON_NET_OFF_PEAK,
    MIN_FIX_OFF_PEAK,
    MIN_VPN,
    /**
     * This name contains _N_ but has no SerializedName, so its external name is MIN_N_CALL exactly
     * as written, with no '&'.
     */
    MIN_N_CALL,
    MIN_ROAM,
    MIN_ROAM_OUT_IN,
    MIN_ROAM_IN,
    MIN_INTERNATIONAL,
    MMS_ALL_NET,

    SHARED_MIN_ALL_NET,
    SHARED_MIN_ON_NET,
    /**
     * Like MIN_ON_NET_N_FIX, this constant and the two SMS&MMS_ROAM constants below replace '&'
     * with _N_ and rely on SerializedName for the real name.
     */
    @SerializedName("SHARED_MIN_ON_NET&FIX")
    SHARED_MIN_ON_NET_N_FIX,
    SHARED_MIN_ROAM_OUT_IN,
    SHARED_MIN_ROAM_OUT,
    SHARED_MIN_ROAM_IN,
    SHARED_MIN_N_CALL,
    SHARED_SMS_ALL_NET,
    SHARED_SMS_ON_NET,
    SHARED_SMS_ON_NET_OFF_PEAK,
    SHARED_SMS_ALL_NET_OFF_PEAK,
    SHARED_SMS_INTERNATIONAL,
    @SerializedName("SHARED_SMS&MMS_ROAM")
    SHARED_SMS_N_MMS_ROAM,
    SHARED_MMS_ALL_NET,
    SHARED_DATA,
    SHARED_DATA_WAP,
    SHARED_DATA_ROAM,
    SHARED_CREDIT_ALL_NET,

    SMS_ALL_NET,
    SMS_ON_NET,
    SMS_ON_NET_GROUP,
    SMS_ON_NET_GROUP_MAGENTA_1,
    SMS_ON_NET_GROUP_UNDEFINED,
    SMS_INTERNATIONAL,
    @SerializedName("SMS&MMS_ROAM")
    SMS_N_MMS_ROAM,

    TMO_HOTSPOT,
    SMS_ROAM,
    CONTENT,
    TMO_NAVIGATOR,

    PCKW212,

    /**
     * Catch-all constant; nothing in this enum maps unrecognized names to it.
     */
    UNKNOWN;

    /**
     * Each constant exists once per class loader, so this value is shared by every reference to
     * that constant and keeps whatever was set last.
     */
    private String subCategoryValue;

    public String getSubCategoryValue() {
        return subCategoryValue;
    }

    /**
     * Returns this constant, so a caller can write Category.DATA.setSubCategoryValue(x) and use
     * the result inline.
     */
    public Category setSubCategoryValue(String subCategoryValue) {
        this.subCategoryValue = subCategoryValue;
        return this;
    }
}
