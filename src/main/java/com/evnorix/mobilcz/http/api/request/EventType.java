/*
 * Kinds of usage event, with OTHER as the catch-all.
 */
package com.evnorix.mobilcz.http.api.request;

public enum EventType {
    VOICE,
    DATA,
    SMS,
    MMS,
    ROAMING,
    AUDIOTEX,
    RECHARGING,
    OTHER
}
