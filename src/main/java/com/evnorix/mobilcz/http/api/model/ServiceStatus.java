package com.evnorix.mobilcz.http.api.model;

/**
 * AD is what POW265 and non-recurrent active assets report.
 */
public enum ServiceStatus {
    A, // aktivna
    D, // deaktivna
    AD, // aktivna a deaktivna
    S, // suspended (pozastavená)
    P, // čaká, kým sa nedokončí nejaká odkladaná operácia
}
