/*
 * Gson adapter for Joda DateTime that always writes the offset-free ISO pattern but can read
 * either ISO form. Serialized text therefore carries no zone. Reading tries the plain pattern
 * first and falls back to the zoned one.
 */
package app.ui.util;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

  private static DateTimeFormatter plainFormatter = DateFormats.isoFormat;
  private static DateTimeFormatter zonedFormatter = DateFormats.zonedIsoFormat;

  @Override
  public JsonElement serialize(DateTime src, Type typeof, JsonSerializationContext ctx) {
    String repr = src.toString(plainFormatter);
    return new JsonPrimitive(repr);
  }

  @Override
  public DateTime deserialize(JsonElement json, Type typeof, JsonDeserializationContext ctx) {
    // Joda throws IllegalArgumentException on text the plain pattern cannot parse, such as text
    // with a trailing offset. If the zoned pattern also fails, its exception reaches Gson's
    // caller.
    try {
      return plainFormatter.parseDateTime(json.getAsString());
    } catch (IllegalArgumentException e) {
      return zonedFormatter.parseDateTime(json.getAsString());
    }
  }

}
