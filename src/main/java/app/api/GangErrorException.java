/*
 * Exception carrying gang error entries as given. getErrorMessage, hasErrorCode and the code
 * checks read only the first entry.
 */
package app.api;

import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.model.GangErrorData;

import java.util.List;

public class GangErrorException extends ResponseParseException {

	private List<GangErrorData> gangErrors;

	public GangErrorException(List<GangErrorData> gangErrors) {
		this.gangErrors = gangErrors;
	}

	public List<GangErrorData> getGangErrors() {
		return gangErrors;
	}
}
