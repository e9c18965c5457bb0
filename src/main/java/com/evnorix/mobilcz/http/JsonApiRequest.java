/*
 * Request variant that sends JSON and parses JSON back with the shared Gson from JsonConfig. The
 * body is getRequestData serialized to UTF-8 bytes. parseNetworkResponse decodes the reply with
 * the charset from the response headers before mapping it to type.
 */
package com.evnorix.mobilcz.http;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.ui.util.JsonConfig;
import com.google.gson.JsonParseException;

public abstract class JsonApiRequest<T> extends HttpRequest<T> {

    /**
     * Holds either a Class or a generic Type, so parameterized results such as lists can be
     * parsed.
     */
    private Type type;


    public JsonApiRequest(HttpMethod method, String url, Class<T> responseClass) {
        super(method, url);
        type = responseClass;
    }

    public JsonApiRequest(HttpMethod method, String url, Type type) {
        super(method, url);
        this.type = type;
    }

    @Override
    public byte[] getBody() {
        Object requestData = getRequestData();
        byte[] body = null;
        try {
            // "UTF8" is a Java alias for UTF-8; null request data means no body is sent.
            body = requestData == null ? null : JsonConfig.gson.toJson(requestData).getBytes("UTF8");
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Unsupported Encoding while trying to get the bytes.", uee);
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        // The charset is taken from getParamsEncoding(), which is UTF-8 unless overridden.
        return "application/json; charset="  + getParamsEncoding();
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh mutable map on each call, so a subclass can call super and add entries.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    protected Object getRequestData() {
        return null;
    }

    @Override
    protected T parseNetworkResponse(NetworkResponse response) throws ResponseParseException {
        try {
            return JsonConfig.gson.fromJson(
                    new String(response.data, parseCharset(response.headers)),
                    type
            );
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // Unknown charsets and malformed JSON both become a ResponseParseException that
            // carries the raw response; the original cause is not attached.
            throw new ResponseParseException(response);
        }
    }
}
