/*
 * Turns the app's HttpRequest objects into Apache HTTP requests and runs them synchronously on the
 * caller's thread through the one HttpStack created in the constructor. execute builds the
 * request, hands the request the stack's cookies, and reads the status, headers and body. It then
 * turns I/O failures and non-2xx statuses into ApiError subclasses, so a caller gets either a 2xx
 * NetworkResponse or an exception.
 */
package com.evnorix.mobilcz.http;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import app.api.ServiceUnavailableException;

/**
 * The transport: runs one HttpRequest over an SslHttpClient, whose cookie store keeps the session,
 * and maps failures to ApiError subclasses.
 */
public class ApiConfig {

    /**
     * System property that points the operator's origins at another server, such as
     * http://127.0.0.1:8080. Without it the URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "mobilcz.server";

    /**
     * Only URLs that start with one of these prefixes are redirected by resolve.
     */
    private static final String[] ORIGINS = {"https://selfcare.example", "https://samoobsluha.example"};

    private final HttpStack stack;

    public ApiConfig(Context context, String userAgent) {
        stack = new SslHttpClient();
        stack.setUserAgent(userAgent);
    }

    /**
     * With the property set, a matching prefix is replaced by the server value and the path is
     * kept, so origin plus "/api/x" becomes server plus "/api/x". Without the property, or for any
     * other URL, the input comes back unchanged.
     */
    static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        for (String origin : ORIGINS) {
            if (server != null && url.startsWith(origin)) {
                return server + url.substring(origin.length());
            }
        }
        return url;
    }

    private HttpRequestBase createRequest(HttpRequest<?> request) {
        String url = resolve(request.getUrl());
        HttpRequestBase httpRequest;
        // Any other method type, POST included, falls through to HttpPost.
        switch (request.getMethodType()) {
            case GET:
                httpRequest = new HttpGet(url);
                break;
            case PUT:
                httpRequest = new HttpPut(url);
                break;
            case DELETE:
                httpRequest = new HttpDelete(url);
                break;
            default:
                httpRequest = new HttpPost(url);
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // Only PUT and POST can carry an entity, so a body given to a GET or DELETE is dropped.
        if (body != null && httpRequest instanceof HttpEntityEnclosingRequestBase) {
            ByteArrayEntity entity = new ByteArrayEntity(body);
            entity.setContentType(request.getBodyContentType());
            ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(entity);
        }
        return httpRequest;
    }

    public NetworkResponse execute(HttpRequest<?> request) throws ApiError {
        HttpRequestBase httpRequest = createRequest(request);
        // The request is handed the stack's cookies before performRequest runs.
        request.modifyCookies(stack.getCookies());

        int status;
        // Case-insensitive keys, so "content-type" and "Content-Type" find the same header; a
        // repeated header keeps only its last value.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] data;
        try {
            HttpResponse response = stack.performRequest(httpRequest, request);
            status = response.getStatusLine().getStatusCode();
            for (Header header : response.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            // A response without an entity gives an empty body, never null.
            data = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        } catch (SocketTimeoutException | ConnectTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ConnectException | UnknownHostException | NoHttpResponseException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        }

        NetworkResponse networkResponse = new NetworkResponse(status, data, headers);
        // 503 is checked first and gets the charset read from the headers; 401 and 403 are auth
        // failures; anything else outside 200 to 299, including 3xx, is a ServerError.
        if (status == 503) {
            throw new ServiceUnavailableException(networkResponse, request.parseCharset(headers));
        }
        if (status == 401 || status == 403) {
            throw new AuthFailureException(networkResponse);
        }
        if (status < 200 || status > 299) {
            throw new ServerError(networkResponse);
        }
        return networkResponse;
    }
}
