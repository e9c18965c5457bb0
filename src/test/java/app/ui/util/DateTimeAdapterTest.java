/*
 * Checks DateTimeAdapter through a Gson instance. Text without an offset reads as local time, text
 * with +0200 reads as the instant two hours earlier in UTC, writing produces the offset-free form,
 * and text in any other shape throws.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class DateTimeAdapterTest {

  private final Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();

  @Test
  public void readsPlainAndOffsetFormsAndWritesThePlainOne() {
    DateTime plain = gson.fromJson("\"2024-03-01T10:15:30\"", DateTime.class);
    assertEquals(new DateTime(2024, 3, 1, 10, 15, 30), plain);
    DateTime zoned = gson.fromJson("\"2024-03-01T10:15:30+0200\"", DateTime.class);
    // 10:15:30 at +02:00 is 08:15:30 UTC; millis are compared because the two DateTimes may carry
    // different zones.
    assertEquals(new DateTime(2024, 3, 1, 8, 15, 30, DateTimeZone.UTC).getMillis(), zoned.getMillis());
    assertEquals("\"2024-03-01T10:15:30\"", gson.toJson(plain));
  }

  @Test(expected = IllegalArgumentException.class)
  public void textInNeitherFormFails() {
    // A day-first form with dots and spaces matches neither pattern.
    gson.fromJson("\"1. 3. 2024\"", DateTime.class);
  }
}
