/*
 * Exception holding an OMS status from a write response; getErrorMessage maps every instance to
 * one fixed string.
 */
package app.api;

import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.request.ApiWriteResponseData;

public class OmsStatusException extends ResponseParseException {

	private ApiWriteResponseData.OmsStatus omsStatus;

	public OmsStatusException(ApiWriteResponseData.OmsStatus omsStatus) {
		this.omsStatus = omsStatus;
	}

}
