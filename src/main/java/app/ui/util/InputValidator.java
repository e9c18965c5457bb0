/*
 * Checks typed phone numbers and email addresses; null is never valid.
 */
package app.ui.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class InputValidator {

  private static final Pattern PHONE = Pattern.compile("(\\+?420)?[0-9]{9}");

  /**
   * Nine digits, optionally after +420 or 420; spaces are allowed anywhere.
   */
  public static boolean isValidPhone(String text) {
    return text != null && PHONE.matcher(text.replace(" ", "")).matches();
  }

  public static boolean isValidEmail(String text) {
    // Uses the platform's email pattern, which must match the whole text.
    return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
  }
}
