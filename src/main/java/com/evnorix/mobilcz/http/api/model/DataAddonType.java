/*
 * Lists four kinds of data add-on as enum constants.
 */
package com.evnorix.mobilcz.http.api.model;

public enum DataAddonType {
    MOBILCZ_RYCHLY_GIGA,
    MOBILCZ_MEGA_DATA,
    MOBILCZ_EXTRA_DATA,
    MOBILCZ_DATA_DENNI
}
