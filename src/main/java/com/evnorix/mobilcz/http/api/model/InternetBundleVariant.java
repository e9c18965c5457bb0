/*
 * Tier of an InternetBundle: premium or standard.
 */
package com.evnorix.mobilcz.http.api.model;

public enum InternetBundleVariant {
    PREMIUM,
    STANDARD
}
