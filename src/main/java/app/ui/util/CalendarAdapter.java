/*
 * Gson adapter that turns a Calendar into text through a Joda DateTime and the shared offset-free
 * ISO pattern, and parses that text back into a GregorianCalendar. The written text holds no zone
 * offset, so the zone is not carried through a round trip.
 */
package app.ui.util;

import java.lang.reflect.Type;
import java.util.Calendar;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class CalendarAdapter implements JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

  private static DateTimeFormatter plainFormatter = DateFormats.isoFormat;

  @Override
  public JsonElement serialize(Calendar src, Type typeof, JsonSerializationContext ctx) {
    return new JsonPrimitive(new DateTime(src).toString(plainFormatter));
  }

  @Override
  public Calendar deserialize(JsonElement json, Type typeof, JsonDeserializationContext ctx) {
    // Text that does not match the pattern makes Joda throw IllegalArgumentException, which
    // reaches Gson's caller.
    return plainFormatter.parseDateTime(json.getAsString()).toGregorianCalendar();
  }
}
