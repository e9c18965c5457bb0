/*
 * Base model for responses that carry a server time string; DataRoamingLimitStatus is one
 * subclass. labeledTimeFormat parses that string as GMT, reformats it for the device and places it
 * into the server_time resource. When the package name contains demo, it shows a fixed demo time
 * instead.
 */
package com.evnorix.mobilcz.http.api.model;

import android.content.Context;
import android.content.res.Resources;

import com.evnorix.mobilcz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ServerTimeModel {

    private String serverTime;

    /**
     * Renders in the device's default locale and time zone. A server time that does not parse is
     * shown as it came.
     */
    private String formatServerTime() {
        Date date = parseServerTime();
        if (date == null) {
            return serverTime;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    private Date parseServerTime() {
        // Locale.US lets English day and month names parse whatever the device locale is. The
        // pattern has no zone field, so the time zone is set to GMT explicitly.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            // A parse failure leaves date null, and formatServerTime then returns the raw string.
            date = sdf.parse(serverTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String labeledTimeFormat(Context ctx) {
        Resources resources = ctx.getResources();

        String demoString = String.format(resources.getString(R.string.server_time), resources.getString(R.string.demo_server_time));

        // Any package name containing demo gets the fixed demo time, never the parsed one.
        if (ctx.getPackageName().contains("demo")) return demoString;

        return String.format(resources.getString(R.string.server_time), formatServerTime());
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
