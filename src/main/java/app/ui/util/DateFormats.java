/*
 * Holds shared Joda-Time formatters and helpers that print DateTime values as text. The two ISO
 * patterns are public so the JSON adapters can share them; the zoned one adds a numeric offset and
 * the plain one has none. The other patterns stay private, and each helper prints with one of
 * them.
 */
package app.ui.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormats {

  public static DateTimeFormatter zonedIsoFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
  public static DateTimeFormatter isoFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

  private static DateTimeFormatter shortDateFormat = DateTimeFormat.forPattern("d. M. yyyy");
  private static DateTimeFormatter dateTimeDashFormat = DateTimeFormat.forPattern("d. M. yyyy - HH:mm:ss");
  private static DateTimeFormatter dateMinuteFormat = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm");
  private static DateTimeFormatter httpDateFormat = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss");
  private static DateTimeFormatter dateSecondFormat = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss");
  private static DateTimeFormatter shortDateMinuteFormat = DateTimeFormat.forPattern("d.M.yyyy HH:mm");

  /**
   * Prints the millisecond timestamp with the day.month.year hour:minute pattern in the default
   * zone, then substitutes that text into pattern as its first format argument. A null ts throws
   * on unboxing.
   */
  public static String formatWithDate(String pattern, Long ts) {
    return String.format(pattern, shortDateMinuteFormat.print(ts));
  }

  public static String formatShortDateMinute(DateTime dateTime) {
    return shortDateMinuteFormat.print(dateTime);
  }

  public static String formatDateTimeDash(DateTime dateTime) {
    return dateTimeDashFormat.print(dateTime);
  }

  public static String formatDateMinute(DateTime ldt) {
    return dateMinuteFormat.print(ldt);
  }

  public static String formatDateSecond(DateTime ldt) {
    return dateSecondFormat.print(ldt);
  }

}
