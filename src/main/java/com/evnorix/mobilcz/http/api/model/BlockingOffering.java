/*
 * Serializable holder of a blocking offering's name in Czech and in English; either may be null,
 * since nothing sets defaults.
 */
package com.evnorix.mobilcz.http.api.model;

import java.io.Serializable;

public class BlockingOffering implements Serializable {

    private String blockingOfferingNameCZ;

    private String blockingOfferingNameEN;

    public String getBlockingOfferingNameCZ() {
        return blockingOfferingNameCZ;
    }

    public String getBlockingOfferingNameEN() {
        return blockingOfferingNameEN;
    }
}
