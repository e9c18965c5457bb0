/*
 * Gson-mapped pair of date strings that converts to an OutageInfo interval. Each getter parses its
 * string with Joda DateTime and returns null for an empty or missing value.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import service.OutageInfo;

import app.ui.util.TextUtil;

public class DateRange {

	@SerializedName("dateFrom")
	private String dateFrom;

	@SerializedName("dateTo")
	private String dateTo;

	public DateTime getDateFrom() {
		return !TextUtil.isEmpty(dateFrom) ? new DateTime(dateFrom) : null;
	}

	public DateTime getDateTo() {
		return !TextUtil.isEmpty(dateTo) ? new DateTime(dateTo) : null;
	}

	/**
	 * Returns null when either end is missing; otherwise it wraps both ends in an Interval, passed
	 * with a fixed 1.
	 */
	public OutageInfo toOutage() {

		DateTime dateFrom = getDateFrom();
		DateTime dateTo = getDateTo();

		if (dateFrom != null && dateTo != null) {
			return new OutageInfo(new Interval(dateFrom, dateTo), 1);
		}

		return null;
	}
}
