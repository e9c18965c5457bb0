package app.api;

import com.evnorix.mobilcz.http.NetworkError;
import com.evnorix.mobilcz.http.NetworkResponse;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import service.OutageInfo;

import app.ui.util.JsonConfig;

public class ServiceUnavailableException extends NetworkError {

	private DateRange period;

	public ServiceUnavailableException() {
		super();
		// hasPeriod is true for this form even though no dates were parsed.
		this.period = new DateRange();
	}

	public ServiceUnavailableException(NetworkResponse response, String charset) {
		super(response);

		// The body is parsed as a date range only for status 503. A null response, any other
		// status, an unsupported charset or a body that is not JSON leaves the period null.
		if (response != null && response.statusCode == 503) {
			try {
				String body = new String(response.data, charset);
				this.period = JsonConfig.gson.fromJson(body, DateRange.class);
			} catch (UnsupportedEncodingException | JsonParseException e) {
				this.period = null;
			}
		} else {
			this.period = null;
		}
	}

	public OutageInfo getOutage() {
		if (period != null) {
			return period.toOutage();
		}

		return null;
	}

	public boolean hasPeriod() {
		return period != null;
	}
}
