/*
 * Kinds of bundle an InternetBundle can be, named by product.
 */
package com.evnorix.mobilcz.http.api.model;

public enum InternetBundleType {
    INTERNET_BUNDLE,
    MOBILCZ_RYCHLY_GIGA,
    MOBILCZ_MEGA_DATA,
    MOBILCZ_EXTRA_DATA,
    MOBILCZ_DATA_DENNI,
    MOBILCZ_POKECAM,
    MOBILCZ_TRICITKA,
    MOBILCZ_VOLAM_VSEM
}
