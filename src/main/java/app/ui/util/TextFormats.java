/*
 * Formats numbers in Czech style, units from string resources, phone numbers in groups of three
 * and the version label; parseNumber reads typed input back, accepting the comma that formatNumber
 * writes.
 */
package app.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evnorix.mobilcz.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers, units and phone numbers as the screens show them.
 */
public class TextFormats {

  private static final Locale CZECH = new Locale("cs", "CZ");

  public static String formatNumber(Double number) {
    // Up to two decimals, no trailing zeros and a comma separator: 12.5 gives "12,5" and 10.0
    // gives "10". A null number throws.
    return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(CZECH)).format(number);
  }

  public static String formatNumberWithUnit(Double number, String unit) {
    return formatNumber(number) + " " + unit;
  }

  public static String formatMegabytes(Context context, long megabytes) {
    return context.getString(R.string.unit_megabytes, megabytes);
  }

  public static String formatMinutes(Context context, long minutes) {
    return context.getString(R.string.unit_minutes, minutes);
  }

  /**
   * Takes a decimal comma or point; null for text that is no number.
   */
  public static Double parseNumber(String text) {
    try {
      // Trims first, so " 3,5 " parses as 3.5; a null text throws NullPointerException, which is
      // not caught here.
      return Double.valueOf(text.trim().replace(',', '.'));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * The digits in groups of three, such as "603 123 456".
   */
  public static String formatPhoneNumber(String msisdn) {
    if (msisdn == null) {
      return "";
    }
    String digits = msisdn.replace(" ", "");
    StringBuilder grouped = new StringBuilder();
    for (int i = 0; i < digits.length(); i++) {
      // Puts a space before every third character counted from the left, so "6031234" gives "603
      // 123 4"; any non-digit characters are grouped as well.
      if (i > 0 && i % 3 == 0) {
        grouped.append(' ');
      }
      grouped.append(digits.charAt(i));
    }
    return grouped.toString();
  }

  /**
   * The version name with the version code, such as "2.0.22 (22)".
   */
  public static String getVersionString(Context context) {
    return DeviceUtils.getVersionName(context) + " (" + DeviceUtils.getVersionCode(context) + ")";
  }
}
