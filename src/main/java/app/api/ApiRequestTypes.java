/*
 * Catalogue of typed request descriptors, each a constant binding one path to one request class
 * and its response type. Because the class is abstract, every constant is an empty anonymous
 * subclass created with {}. Most paths come from ApiEndpoints and are therefore already
 * lower-case; the login and SMS paths are literals written here. Callers use getPath and
 * getRequestClass from ApiRequestSpec to get both halves of a call.
 */
package app.api;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.request.CreateBundleTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateBundleTransactionResponseData;
import com.evnorix.mobilcz.http.api.request.CreateCreditTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateCreditTransactionResponseData;
import com.evnorix.mobilcz.http.api.request.CreateTopUpTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateTopUpTransactionResponseData;
import com.evnorix.mobilcz.http.api.request.DataRoamingLimitResetRequest;
import com.evnorix.mobilcz.http.api.request.DataRoamingLimitResetResponseData;
import com.evnorix.mobilcz.http.api.request.GangResponseData;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.http.api.request.LoginResponseData;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateRequest;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateResponseData;
import com.evnorix.mobilcz.http.api.request.PaymentPreloadRequest;
import com.evnorix.mobilcz.http.api.request.SmsLoginRequest;
import com.evnorix.mobilcz.http.api.request.SmsObtainRequest;
import com.evnorix.mobilcz.http.api.request.TransactionStatusRequest;
import com.evnorix.mobilcz.http.api.request.TransactionStatusResponseData;

public abstract class ApiRequestTypes<Request extends HttpRequest<ResponseData>, ResponseData>
		extends ApiRequestSpec<Request, ResponseData> {

	ApiRequestTypes(String path, Class<Request> requestClass) {
		super(path, requestClass);
	}

	/**
	 * SMS_OBTAIN and SMS_LOGIN share the same path and differ only in request class and response
	 * type, so the path alone cannot tell these two calls apart.
	 */
	public static final ApiRequestTypes<SmsObtainRequest, GangResponseData> SMS_OBTAIN =
			new ApiRequestTypes<SmsObtainRequest, GangResponseData>("/msisdn/native-app", SmsObtainRequest.class) {
			};

	public static final ApiRequestTypes<SmsLoginRequest, LoginResponseData> SMS_LOGIN =
			new ApiRequestTypes<SmsLoginRequest, LoginResponseData>("/msisdn/native-app", SmsLoginRequest.class) {
			};

	/**
	 * The only descriptor with a null path, which ApiRequestSpec allows; its response is typed as
	 * a plain String.
	 */
	public static final ApiRequestTypes<PaymentPreloadRequest, String> PAYMENT_PRELOAD =
			new ApiRequestTypes<PaymentPreloadRequest, String>(null, PaymentPreloadRequest.class) {
			};

	public static final ApiRequestTypes<TransactionStatusRequest, TransactionStatusResponseData> TRANSACTION_STATUS =
			new ApiRequestTypes<TransactionStatusRequest, TransactionStatusResponseData>(ApiEndpoints.TRANSACTION_STATUS_PATH,
					TransactionStatusRequest.class) {
			};

	/**
	 * Bound to the top-up transaction path; CREATE_CREDIT below uses the separate top-up order
	 * path.
	 */
	public static final ApiRequestTypes<CreateTopUpTransactionRequest, CreateTopUpTransactionResponseData> CREATE_TOPUP =
			new ApiRequestTypes<CreateTopUpTransactionRequest, CreateTopUpTransactionResponseData>(ApiEndpoints.CREATE_TOPUP_TRANSACTION_PATH,
					CreateTopUpTransactionRequest.class) {
			};

	/**
	 * Bound to CREATE_TOPUP_ORDER_PATH rather than to a path named after credit transactions.
	 */
	public static final ApiRequestTypes<CreateCreditTransactionRequest, CreateCreditTransactionResponseData> CREATE_CREDIT =
			new ApiRequestTypes<CreateCreditTransactionRequest, CreateCreditTransactionResponseData>(ApiEndpoints.CREATE_TOPUP_ORDER_PATH,
					CreateCreditTransactionRequest.class) {
			};

	/**
	 * Bound to the internet-bundle activation path from ApiEndpoints.
	 */
	public static final ApiRequestTypes<CreateBundleTransactionRequest, CreateBundleTransactionResponseData> CREATE_BUNDLE =
			new ApiRequestTypes<CreateBundleTransactionRequest, CreateBundleTransactionResponseData>(ApiEndpoints.ACTIVATE_INTERNET_BUNDLE_PATH,
					CreateBundleTransactionRequest.class) {
			};

	public static final ApiRequestTypes<DataRoamingLimitResetRequest, DataRoamingLimitResetResponseData> DATA_ROAMING_RESET =
			new ApiRequestTypes<DataRoamingLimitResetRequest, DataRoamingLimitResetResponseData>(ApiEndpoints.DATA_ROAMING_RESET_PATH,
					DataRoamingLimitResetRequest.class) {
			};

	/**
	 * A literal path not taken from ApiEndpoints, so it does not go through toLowerCase.
	 */
	public static final ApiRequestTypes<LoginRequest, LoginResponseData> LOGIN =
			new ApiRequestTypes<LoginRequest, LoginResponseData>("/login/native-app", LoginRequest.class) {
			};

	/**
	 * Uses OCP_DEACTIVATE_PATH, which was lower-cased when it was defined, like every other
	 * ApiEndpoints path.
	 */
	public static final ApiRequestTypes<OcpDeactivateRequest, OcpDeactivateResponseData> OCP_DEACTIVATE =
			new ApiRequestTypes<OcpDeactivateRequest, OcpDeactivateResponseData>(ApiEndpoints.OCP_DEACTIVATE_PATH,
					OcpDeactivateRequest.class) {
			};
}
