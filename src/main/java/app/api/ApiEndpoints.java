/*
 * Maps the app's REST API onto fixed endpoint paths and turns request failures into text for the
 * user. The path constants are shared with ApiRequestTypes, which binds several of them to request
 * classes. getErrorMessage picks a localized string or the server's own error text according to
 * the concrete ApiError subclass. hasErrorCode and the code checks built on it read only the first
 * entry of a GangErrorException or ApiErrorException. buildUserAgent composes a '#'-separated
 * User-Agent from app and device data.
 */
package app.api;

import android.content.Context;
import android.os.Build;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.NetworkError;
import com.evnorix.mobilcz.http.NoConnectionError;
import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.ServerError;
import com.evnorix.mobilcz.http.TimeoutError;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;
import com.evnorix.mobilcz.http.api.model.GangErrorData;

import app.ui.util.DeviceUtils;

public class ApiEndpoints {

	/**
	 * Every path is lower-cased once when the class loads, so a mixed-case literal such as the
	 * internet-bundle activation path is stored entirely in lower case; code comparing against
	 * these constants must use lower-case text.
	 */
	public static final String DASHBOARD_USAGE_PATH = "/dashboard/getusage2".toLowerCase();
	public static final String WHOLESALE_BUNDLE_STATUS_PATH = "/wholesalebundles/getstatus".toLowerCase();
	public static final String ACTIVATE_INTERNET_BUNDLE_PATH = "/internetBundles/activateInternetBundles".toLowerCase();
	public static final String DEACTIVATE_INTERNET_BUNDLE_PATH = "/internetBundles/deactivateInternetBundles".toLowerCase();
	public static final String SUBSCRIPTION_PROFILE_LIST_PATH = "/customer/subscriptionProfileList".toLowerCase();
	public static final String CUSTOMER_PROFILE_PATH = "/customer/customerProfile".toLowerCase();
	public static final String AGGREGATE_SERVICE_PATH = "/common/aggregateservice".toLowerCase();
	public static final String SECURITY_CHECK_PATH = "/security/securitycheck".toLowerCase();
	public static final String ACTIVATE_DAILY_PASS_PATH = "/wholesaleinternetbundles/activatedailypass".toLowerCase();
	public static final String REACTIVATE_DAILY_PASS_PATH = "/wholesaleinternetbundles/reactivatedailypass".toLowerCase();
	public static final String ACTIVATE_MONTHLY_ADDON_PATH = "/wholesaleinternetbundles/activatemonthlyaddon".toLowerCase();
	public static final String REACTIVATE_MONTHLY_ADDON_PATH = "/wholesaleinternetbundles/reactivatemonthlyaddon".toLowerCase();
	public static final String TERMINATE_BUNDLE_PATH = "/wholesaleinternetbundles/terminateinternetbundle".toLowerCase();
	public static final String DATA_ROAMING_RESET_PATH = "/dataRoamingLimit/reset".toLowerCase();
	public static final String PREPAID_CREDIT_PATH = "/prepaidcredit/getprepaidcredit".toLowerCase();
	public static final String BANNERS_PATH = "/dashboard/getbanners".toLowerCase();
	public static final String CREATE_TOPUP_TRANSACTION_PATH = "/expresspayment/createtopuptransaction".toLowerCase();
	public static final String TRANSACTION_STATUS_PATH = "/expresspayment/gettransactionstatus".toLowerCase();
	public static final String CHARGED_ITEMS_PATH = "/callviewerint/chargeditemsquery".toLowerCase();
	public static final String CREATE_TOPUP_ORDER_PATH = "/expresspayment/createtopuporder".toLowerCase();
	public static final String OCP_STATUS_PATH = "/expresspayment/ocp/getstatus".toLowerCase();
	public static final String OCP_DEACTIVATE_PATH = "/expressPayment/ocp/deactivate".toLowerCase();
	public static final String WHOLESALE_DATA_TOPUP_PATH = "/wholesaledataaddontopup/topup".toLowerCase();
	public static final String WHOLESALE_DATA_ADDON_PATH = "/expressPayment/wholesaleDataAddOn".toLowerCase();
	public static final String DATA_ROAMING_STATUS_PATH = "/dataRoamingLimit/getStatus".toLowerCase();

	/**
	 * Origin tag that userAgentFor substitutes when the caller passes null; WIDGET_NAME is the
	 * other origin tag defined here.
	 */
	public static String APP_NAME = "app";
	public static String WIDGET_NAME = "widget";

	/**
	 * Prepends a fixed package-style prefix ending in a dot to subTag; a null subTag is appended
	 * as the text "null" by string concatenation.
	 */
	public static String toPackageKey(String subTag) {
		return "cz.mobilcz.selfcare.android." + subTag;
	}

	/**
	 * Fills the format with version name, version code, origin, SDK level, OS release, model and
	 * device, in that order. For version name 2.1, code 21, origin app, SDK 30 and release 11, the
	 * result starts with selfcare.example#2.1 (21)#android#app#sdk_30#os_11# and ends with the
	 * model and device names separated by '#'.
	 */
	private static String buildUserAgent(Context context, String origin) {
		String appVersion = DeviceUtils.getVersionName(context);
		int appVersionCode = DeviceUtils.getVersionCode(context);

		return String.format("selfcare.example#%s (%s)#android#%s#sdk_%s#os_%s#%s#%s", appVersion, appVersionCode, origin,
				Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MODEL, Build.DEVICE);
	}

	/**
	 * A null origin is replaced by APP_NAME before the string is built, so callers that do not
	 * know their origin get the app tag.
	 */
	public static String userAgentFor(Context context, String origin) {
		if (origin == null) {
			origin = APP_NAME;
		}
		return buildUserAgent(context, origin);
	}

	/**
	 * Returns a ready-to-show message. Transport and parse failures get fixed resource strings,
	 * while API and gang errors return the server-supplied text as-is. A null error gives the
	 * unknown-error string.
	 */
	public static String getErrorMessage(Context context, ApiError error) {
		int message;

		if (error == null) {
			return context.getString(R.string.http_error_unknown);
		}

		// The three app exceptions tested before ResponseParseException all extend it, so they
		// must be tested first. Moving the ResponseParseException branch above them would give
		// them the generic parse message instead.
		if (error instanceof NoConnectionError) {
			message = R.string.http_error_no_connection;
		}

		else if (error instanceof TimeoutError) {
			message = R.string.http_error_timeout;
		}

		else if (error instanceof OmsStatusException) {
			// The status carried by the exception is not read here; every OmsStatusException gets
			// the same string.
			message = R.string.http_error_oms_status;
		}

		else if (error instanceof ApiErrorException) {
			// Only the first error's text is shown. The list must hold at least one entry: get(0)
			// on an empty list throws, and a null list throws NullPointerException.
			ApiErrorData apiError = ((ApiErrorException) error).getErrors().get(0);
			return apiError.getText();
		}

		else if (error instanceof GangErrorException) {
			GangErrorData gangError = ((GangErrorException) error).getGangErrors().get(0);
			return gangError.getText();
		}

		else if (error instanceof ResponseParseException) {
			message = R.string.http_error_parse;
		}

		else if (error instanceof ServerError) {
			// A response with status 500 yields the with-code string formatted with 500; without a
			// response, the plain server string is used.
			if (error.networkResponse != null) {
				return context.getString(R.string.http_error_server_with_code, error.networkResponse.statusCode);
			}
			else {
				message = R.string.http_error_server;
			}
		}

		else if (error instanceof NetworkError) {
			// ServiceUnavailableException extends NetworkError, so unless an earlier class
			// matches, it ends here with the generic network string.
			message = R.string.http_error_network;
		}

		else {
			// Any other ApiError type returns the unknown-error string directly, without reaching
			// the shared getString below.
			return context.getString(R.string.http_error_unknown);
		}

		return context.getString(message);
	}

	/**
	 * Returns true only for a GangErrorException whose first entry has an error code equal to
	 * code. Every other error type, including ApiErrorException, gives false. A null code never
	 * matches, because equals(null) is false. An empty gang error list makes get(0) throw.
	 */
	public static boolean hasErrorCode(ApiError error, String code) {
		if (error instanceof GangErrorException) {
			GangErrorData gangError = ((GangErrorException) error).getGangErrors().get(0);
			return gangError.getError() != null && gangError.getError().equals(code);
		}

		return false;
	}

	/**
	 * Shorthand for hasErrorCode with the literal "709"; isErrorCode701 does the same with "701".
	 */
	public static boolean isErrorCode709(ApiError error) {
		return hasErrorCode(error, "709");
	}

	public static boolean isErrorCode701(ApiError error) {
		return hasErrorCode(error, "701");
	}

	/**
	 * Counterpart of hasErrorCode for ApiErrorException. It checks only the first ApiErrorData
	 * against the literal "900", and as there, an empty error list makes get(0) throw.
	 */
	public static boolean isApiErrorCode900(ApiError error) {

		if (error instanceof ApiErrorException) {
			ApiErrorData apiError = ((ApiErrorException) error).getErrors().get(0);
			return apiError.getError() != null && apiError.getError().equals("900");
		}

		return false;
	}


}
