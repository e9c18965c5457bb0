/*
 * Defines a single result code, OK, with no other outcomes.
 */
package com.evnorix.mobilcz.http.api.customer.data;

public enum Code {
    OK
}
