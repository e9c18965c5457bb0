/*
 * Roaming tariff kinds, each with a _NEW counterpart.
 */
package com.evnorix.mobilcz.http.api.model;

public enum RoamingTariffType {
    INT,
    SIM,
    INT_NEW,
    SIM_NEW;
}
