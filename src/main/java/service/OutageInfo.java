/*
 * Keeps a Joda-Time Interval, which holds the outage's start and end as instants.
 */
package service;

import org.joda.time.Interval;

/**
 * The period of an outage that the server announced.
 */
public class OutageInfo {

    private final Interval period;

    public OutageInfo(Interval period, int count) {
        this.period = period;
    }

    public Interval getPeriod() {
        return period;
    }
}
