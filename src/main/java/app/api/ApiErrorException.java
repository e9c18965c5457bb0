/*
 * Exception carrying the API's error entries. The list is stored as given, and getErrorMessage and
 * isApiErrorCode900 read only its first entry.
 */
package app.api;

import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;

import java.util.List;

public class ApiErrorException extends ResponseParseException {

	private List<ApiErrorData> errors;

	public ApiErrorException(List<ApiErrorData> errors) {
		this.errors = errors;
	}

	public List<ApiErrorData> getErrors() {
		return errors;
	}
}
