/*
 * Target of an operation, a type plus an id, fixed at construction and exposed by no getters.
 */
package com.evnorix.mobilcz.http.api.model;

public class TargetContext {

    private TargetType targetType;
    private String targetId;

    public TargetContext(TargetType targetType, String targetId) {
        this.targetType = targetType;
        this.targetId = targetId;
    }

}
