/*
 * AuthFailureException subtype with no members that never carries a response.
 */
package com.evnorix.mobilcz.http;

public class ServerException extends AuthFailureException {}
