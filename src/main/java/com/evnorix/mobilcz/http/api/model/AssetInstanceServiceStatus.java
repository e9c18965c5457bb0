package com.evnorix.mobilcz.http.api.model;

import json.FieldName;

/**
 * Each FieldName equals its constant's name, so external and Java names match.
 */
public enum AssetInstanceServiceStatus {
    @FieldName("ACTIVE")
    ACTIVE,
    @FieldName("INACTIVE")
    INACTIVE,
    @FieldName("SUSPENDED")
    SUSPENDED,
    @FieldName("PREACTIVE")
    PREACTIVE
}
