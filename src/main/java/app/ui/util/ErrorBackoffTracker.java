/*
 * Keeps per-key failure counts in a map, with every method synchronized so any thread can ask
 * whether a key should be skipped; recordError and recordSuccess change the state, and isBlocked
 * checks it against uptime.
 */
package app.ui.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts failures per key and blocks the key for a while after each: 5 s after the first, doubling
 * with every further one up to 5 minutes. A success clears the key.
 */
public class ErrorBackoffTracker {

  static final long FIRST_BLOCK_MILLIS = 5000;
  static final long MAX_BLOCK_MILLIS = 300000;

  private final Map<String, ErrorEntry> entries = new HashMap<>();

  public synchronized void recordError(String key) {
    ErrorEntry entry = entries.get(key);
    if (entry == null) {
      entry = new ErrorEntry();
      entries.put(key, entry);
    }
    entry.errorCount++;
    // Uptime rather than wall time, so changing the clock neither shortens nor lengthens a block.
    entry.lastErrorMillis = SystemClock.uptimeMillis();
  }

  public synchronized void recordSuccess(String key) {
    entries.remove(key);
  }

  public synchronized boolean isBlocked(String key) {
    ErrorEntry entry = entries.get(key);
    return entry != null && SystemClock.uptimeMillis() < entry.lastErrorMillis + entry.getBlockMillis();
  }

  public synchronized ErrorEntry get(String key) {
    return entries.get(key);
  }

  public synchronized void clear() {
    entries.clear();
  }

  public static class ErrorEntry {
    private int errorCount;
    private long lastErrorMillis;

    long getBlockMillis() {
      // The shift is capped at 16 so the long cannot overflow before the 5-minute cap applies; 3
      // errors give 5000 << 2 = 20000 ms, and 7 errors give 320000, which is cut to 300000.
      return Math.min(MAX_BLOCK_MILLIS, FIRST_BLOCK_MILLIS << Math.min(errorCount - 1, 16));
    }
  }
}
