/*
 * Each constant writes to the Android log with its own name as the tag.
 */
package app.ui.util;

import android.util.Log;

/**
 * Loggers, one tag a part of the app. Messages with arguments are printf patterns.
 */
public enum LogCategory {
  API, COMMON, GUI, JOB_UPDATER, LOG, UTILS;

  private static String format(String message, Object... args) {
    // Without arguments the message is logged literally, so a stray % in it does not make
    // String.format throw.
    return args.length == 0 ? message : String.format(message, args);
  }

  public void info(String message, Object... args) {
    Log.i(name(), format(message, args));
  }

  public void error(Throwable error, String message, Object... args) {
    Log.e(name(), format(message, args), error);
  }

  public void log(String message) {
    Log.d(name(), message);
  }

  public void d(String message) {
    Log.d(name(), message);
  }

  public void verbose(String message) {
    Log.v(name(), message);
  }
}
