/*
 * Five data availability states, from ALL through NONE to UNKNOWN.
 */
package com.evnorix.mobilcz.http.api.model;

public enum DataAvailability {
    ALL, NONE, DATA, FREE_UNITS, UNKNOWN
}
