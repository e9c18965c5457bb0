/*
 * Unit names; MIN_S is read from and written as the text "min:s" through Gson.
 */
package com.evnorix.mobilcz.http.api.model;

import com.google.gson.annotations.SerializedName;

public enum UnitName {
  UNITS,
  SMS,
  MMS,
  @SerializedName("min:s") MIN_S,
  DATA,
  UNKNOWN
}
