/*
 * Holds one shared Gson that reads and writes Joda DateTime and any Calendar subclass through the
 * app's own adapters.
 */
package app.ui.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import java.util.Calendar;

/**
 * The one Gson of the app.
 */
public class JsonConfig {

  public static final Gson gson = new GsonBuilder()
      .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
      .registerTypeHierarchyAdapter(Calendar.class, new CalendarAdapter())
      .create();
}
