/*
 * One instance of a usage allowance with limits, status, priority and dates. Usage sorts instances
 * by getSortIndex ascending, then by priority descending, and reads remainingLimit from the first
 * instance when one exists.
 */
package com.evnorix.mobilcz.http.api.model;

import org.joda.time.DateTime;

public class UsageInstance {

    private String instanceId;
    private String typeCode;
    private String instanceStatus;
    private Long remainingLimit;
    private Long effectiveLimit;
    private UsageInstanceDetails instanceDetails;
    private Integer priority;
    private DateTime resumeDayDate;
    private UsageCrmProduct crmProduct;
    private String levelType;
    private DateTime validTo;
    /**
     * The constructor sets this to 0, but getSortIndex overwrites it on each call, so 0 is never
     * returned.
     */
    private Integer sortIndex;


    public UsageInstance(){
        this.sortIndex = 0;
    }

    public UsageCrmProduct getCrmProduct() {
        return crmProduct;
    }

    public Long getEffectiveLimit() {
        return effectiveLimit;
    }

    public UsageInstanceDetails getInstanceDetails() {
        return instanceDetails;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getInstanceStatus() {
        return instanceStatus;
    }

    public String getLevelType() {
        return levelType;
    }

    public Integer getPriority() {
        return priority;
    }

    public Long getRemainingLimit() {
        return remainingLimit;
    }

    public DateTime getResumeDayDate() {
        return resumeDayDate;
    }

    /**
     * The resume date wins when set; otherwise validTo is returned, which may itself be null.
     */
    public DateTime getResumeOrValidTo(){
        if(this.resumeDayDate != null){ return this.resumeDayDate; }
        else return this.validTo;
    }

    /**
     * Recomputed from instanceStatus on each call, ignoring case. ACTIVE or SOFT_LIMIT gives 1 and
     * any other status gives 2, so active instances sort first. A null status throws
     * NullPointerException.
     */
    public Integer getSortIndex() {


        if(instanceStatus.equalsIgnoreCase("ACTIVE") || instanceStatus.equalsIgnoreCase("SOFT_LIMIT")){
            sortIndex = 1;
        }else{
            sortIndex = 2;
        }

        return sortIndex;
    }

    public String getTypeCode() {
        return typeCode;
    }

}
