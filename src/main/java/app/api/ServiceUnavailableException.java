package app.api;

import com.evnorix.mobilcz.http.NetworkError;
import com.evnorix.mobilcz.http.NetworkResponse;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import service.OutageInfo;

import app.ui.util.JsonConfig;

public class ServiceUnavailableException extends NetworkError {

	private DateRange usage;

	public ServiceUnavailableException() {
		super();
		// hasUsage is true for this form even though no dates were parsed.
		this.usage = new DateRange();
	}

	public ServiceUnavailableException(NetworkResponse response, String charset) {
		super(response);

		// The body is parsed as a date range only for status 503. A null response, any other
		// status, an unsupported charset or a body that is not JSON leaves usage null.
		if (response != null && response.statusCode == 503) {
			try {
				String dateRange = new String(response.data, charset);
				this.usage = JsonConfig.gson.fromJson(dateRange, DateRange.class);
			} catch (UnsupportedEncodingException | JsonParseException e) {
				this.usage = null;
			}
		} else {
			this.usage = null;
		}
	}

	public OutageInfo getUsageInterval() {
		if (usage != null) {
			return usage.toInterval();
		}

		return null;
	}

	public boolean hasUsage() {
		return usage != null;
	}
}
