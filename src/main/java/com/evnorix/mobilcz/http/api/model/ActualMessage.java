/*
 * Gson-mapped timed message with Czech and English texts, an ID and a type. Dates stay strings and
 * become Joda DateTime values on each call, and the string getters turn null into an empty string
 * and store it back.
 */
package com.evnorix.mobilcz.http.api.model;

import app.ui.util.TextUtil;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;

public class ActualMessage {

    @SerializedName("dateFrom")
    private String dateFrom;

    @SerializedName("dateTo")
    private String dateTo;

    @SerializedName("messageCz")
    private String messageCz;

    @SerializedName("messageEng")
    private String messageEng;

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("typeId")
    private String typeId;

    /**
     * When TextUtil.isEmpty reports dateFrom empty, this returns the moment one day before now, so
     * the window is already open; otherwise the string must parse as a Joda date or the
     * constructor throws.
     */
    public DateTime getDateFrom() {
        return !TextUtil.isEmpty(dateFrom) ? new DateTime(dateFrom) : DateTime.now().minusDays(1);
    }

    /**
     * Mirrors getDateFrom: an empty value gives one day after now, so the window stays open.
     */
    public DateTime getDateTo() {
        return !TextUtil.isEmpty(dateTo) ? new DateTime(dateTo) : DateTime.now().plusDays(1);
    }

    public String getMessageCz() {
        if (messageCz == null)
            messageCz = "";
        return messageCz;
    }

    public String getMessageEng() {
        if (messageEng == null)
            messageEng = "";
        return messageEng;
    }

    public String getMessageId() {
        if (messageId == null)
            messageId = "";
        return messageId;
    }

    public String getTypeId() {
        if (typeId == null)
            typeId = "";
        return typeId;
    }

}
