/*
 * Pairs an endpoint path with the request class that calls it, tying in that class's response type
 * through the generics. The path may be null, but a null request class is rejected with
 * IllegalArgumentException. Because the constructor is package-private, subclasses must live in
 * app.api.
 */
package app.api;

import com.evnorix.mobilcz.http.HttpRequest;

public abstract class ApiRequestSpec<Request extends HttpRequest<ResponseData>, ResponseData> {

	private String path;
	private Class<Request> requestClass;

	ApiRequestSpec(String path, Class<Request> requestClass) {

		if (requestClass == null) {
			throw new IllegalArgumentException("requestClass cannot be null");
		}

		this.path = path;
		this.requestClass = requestClass;
	}

	public String getPath() {
		return path;
	}

	public Class<Request> getRequestClass() {
		return requestClass;
	}
}
