/*
 * Base for requests to the gang service that expect JSON. It asks for JSON through the Accept
 * header and adds a fixed cookie for the request host. It decodes the body with Gson into the
 * response class. It throws a GangErrorException when the response lists errors, unless the first
 * error carries code 901.
 */
package com.evnorix.mobilcz.http.api.request;

import app.api.GangErrorException;

import android.net.Uri;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.NetworkResponse;
import com.evnorix.mobilcz.http.ResponseParseException;
import com.evnorix.mobilcz.http.api.model.GangErrorData;

import app.ui.util.JsonConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class GangRequest<T extends GangResponseData> extends HttpRequest<T> {
    private Class<T> responseDataClazz;

    public GangRequest(HttpRequest.HttpMethod method, String baseUrl, String path, Class<T> responseDataClazz) {
        // The base URL and the path are joined as given, with no separator added.
        super(method, baseUrl + path);
        this.responseDataClazz = responseDataClazz;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Accept", "application/json");
        return params;
    }

    @Override
    protected String getResponseEncoding() {
        return "UTF-8";
    }

    @Override
    public void modifyCookies(CookieStore cookieStore) {
        // The cookie is set on the host parsed from the final URL, so it matches the server the
        // request goes to.
        BasicClientCookie cookie = new BasicClientCookie("gPcookie", "1");
        cookie.setDomain(Uri.parse(getUrl()).getHost());
        cookieStore.addCookie(cookie);
    }

    @Override
    protected T parseNetworkResponse(NetworkResponse networkResponse) throws ResponseParseException {
        try {
            // The charset comes from the response headers. If that charset is unsupported, the
            // UnsupportedEncodingException is turned into a ResponseParseException below.
            String json = new String(networkResponse.data, parseCharset(networkResponse.headers));
            T response = JsonConfig.gson.fromJson(json, responseDataClazz);
            List<GangErrorData> errors = response.getErrors();
            // Only the first error's code is checked. A list whose first entry is 901 is returned
            // as a normal response, even if later entries differ.
            if (errors != null && !errors.isEmpty() && !errors.get(0).getError().equals("901")) {
                throw new GangErrorException(errors);
            }
            return response;
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(networkResponse);
        }
    }
}
