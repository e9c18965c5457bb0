package com.evnorix.mobilcz.http.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Each SerializedName equals its constant's name, so external and Java names match.
 */
public enum AssetInstanceServiceStatus {
    @SerializedName("ACTIVE")
    ACTIVE,
    @SerializedName("INACTIVE")
    INACTIVE,
    @SerializedName("SUSPENDED")
    SUSPENDED,
    @SerializedName("PREACTIVE")
    PREACTIVE
}
