package com.evnorix.mobilcz.http.api.model;

import q5.c_2;

/**
 * Unit names for a usage value. UNKNOWN is a value of its own, separate from a null field.
 */
public enum UnitName {
  UNITS,
  SMS,
  MMS,
  @c_2("min:s") MIN_S,
  DATA,
  UNKNOWN
}
