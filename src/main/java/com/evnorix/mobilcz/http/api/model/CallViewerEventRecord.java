/*
 * One event record of a usage listing, with its type, description, other party, and duration,
 * charge, balance, data volume and units as BigDecimal. The time is stored as epoch milliseconds
 * and becomes a CET Joda DateTime on each read.
 */
package com.evnorix.mobilcz.http.api.model;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CallViewerEventRecord {
    private String logRecId; //Id
    private String eventType; //Typ
    private String eventDesc; //Aktivita
    private String neType; //Doplněk
    private String otherParty; //Cizí účastník
    private BigDecimal eventDuration; //Doba trvání
    private BigDecimal chargeAmountVat; //Kredit
    private BigDecimal creditBalance;
    private BigDecimal dataVolume; //Volume | Spotřeba dat
    private String unitType;
    private BigDecimal units;
    private String eventTypeGroup; // Aktivita
    /**
     * Primitive long, so an unset value stays 0, which is the epoch start.
     */
    private long timestamp; //Datum | Čas

    public BigDecimal getChargeAmountVat() {
        return chargeAmountVat;
    }

    public BigDecimal getCreditBalance() { return creditBalance; }

    public BigDecimal getDataVolume() {
        return dataVolume;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public BigDecimal getEventDuration() {
        return eventDuration;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventTypeGroup() { return eventTypeGroup; }

    public String getLogRecId() {
        return logRecId;
    }

    public String getNeType() {
        return neType;
    }

    public String getOtherParty() {
        return otherParty;
    }

    /**
     * new DateTime(long) reads epoch milliseconds, and toDateTime shifts the zone to CET without
     * changing the instant; for example, 0 reads as 01:00 local time, one hour after the epoch
     * start.
     */
    public DateTime getTimestamp() {
        return new DateTime(timestamp).toDateTime(DateTimeZone.forID("CET"));
    }

    public String getUnitType() {
        return unitType;
    }

    public BigDecimal getUnits() {
        return units;
    }
}
