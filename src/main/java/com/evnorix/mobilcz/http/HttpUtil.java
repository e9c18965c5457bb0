/*
 * Final class with no members.
 */
package com.evnorix.mobilcz.http;

public final class HttpUtil {
}
