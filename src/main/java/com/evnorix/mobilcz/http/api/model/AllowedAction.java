/*
 * Says whether a named action is allowed, with the reasons given both as a string list and as a
 * ReasonsMap.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class AllowedAction {
    /**
     * Reason constants; nothing in this class converts the reason strings into them.
     */
    public enum MegaDataBonusReason {
        NONE,
        NOT_CAMPAIGN_TIME,
        FUP_FUP_RESTRICTION_ACTIVE,
        WP_UNEXPECTED_FUPAMOUNT,
        WP_RB_DATA_INACTIVE,
        NOT_PROPER_CHANNEL
    }

    private String name;
    private Boolean allowed;
    private List<String> reasons;
    private ReasonsMap reasonsMap;

    public String getName() {
        return name;
    }

    public ReasonsMap getReasonMap() {
        return reasonsMap;
    }

    public List<String> getReasons() {
        return reasons;
    }

    /**
     * Returns the boxed Boolean, which is null if never set; unboxing null throws.
     */
    public Boolean isAllowed() {
        return allowed;
    }

}
