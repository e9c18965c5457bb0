/*
 * Base class for one API call. It supplies the URL, method, headers and body to the transport, and
 * it turns the raw NetworkResponse into a typed ApiResponse through the abstract
 * parseNetworkResponse. Subclasses override getParams, getHeaders or the encodings, and getBody
 * then form-encodes the parameters. cancel() sets the canceled flag and the dispatch code polls
 * it, while the tag lets callers group requests.
 */
package com.evnorix.mobilcz.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.apache.http.client.CookieStore;

public abstract class HttpRequest<T> implements Comparable<HttpRequest<T>> {

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private static final String DEFAULT_RESPONSE_ENCODING = "UTF-8";

    private HttpMethod method;

    private String url;

    private Object tag;

    /**
     * Only goes from false to true; nothing in this class resets it.
     */
    private boolean canceled;


    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * Builds key=value pairs joined by '&' with both sides URL-encoded, and it always leaves a
     * trailing '&'. Example: {a=1, b="x y"} gives "a=1&b=x+y&", in the map's iteration order.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // Uses the same charset as the percent-escapes, so the body bytes match the declared
            // encoding.
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Reads the charset attribute of Content-Type and skips the first segment, which is the media
     * type. Example: "application/json; charset=ISO-8859-1" splits into ["application/json", "
     * charset=ISO-8859-1"]; the trimmed second part splits into ["charset", "ISO-8859-1"], so
     * "ISO-8859-1" is returned. Both the header lookup and the "charset" match are case-sensitive.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }

        return defaultCharset;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public int compareTo(HttpRequest<T> other) {
        // All requests compare equal, so ordering by this comparison imposes no priority.
        return 0;
    }

    public byte[] getBody() {
        Map<String, String> params = getParams();
        // A null or empty map yields a null body, not zero bytes.
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }

        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Deprecated
    public final Map<String, String> getHeaderCookies() {
        // Always throws; being final, no subclass can change that, and the message points callers
        // to the cookie store handled in modifyCookies.
        throw new UnsupportedOperationException("Use cookie store instead.");
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public HttpMethod getMethodType() {
        return method;
    }

    protected Map<String, String> getParams() {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public ApiResponse<T> getResponse(NetworkResponse response) throws ResponseParseException {
        // Wraps whatever parseNetworkResponse returns, including null, in an ApiResponse.
        return new ApiResponse<>(parseNetworkResponse(response));
    }

    protected String getResponseEncoding() {
        return DEFAULT_RESPONSE_ENCODING;
    }

    protected String getServerTimeFromHeaders(NetworkResponse response) {
        // Looks for a key exactly equal to "Date", case-sensitive. It returns the value with "
        // GMT" removed, or null when the header is absent; response.headers must not be null.
        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
            if (entry.getKey().equals("Date")) {
                return entry.getValue().replace(" GMT", "");
            }
        }
        return null;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Hook for subclasses to adjust the shared cookie store; the default leaves it untouched.
     */
    public void modifyCookies(CookieStore cookieStore) {

    }

    public String parseCharset(Map<String, String> headers) {
        // Falls back to getResponseEncoding(), which is UTF-8 unless overridden, when the headers
        // give no charset.
        return parseCharset(headers, getResponseEncoding());
    }

    protected abstract T parseNetworkResponse(NetworkResponse response) throws ResponseParseException;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

}
