/*
 * GET request for the server configuration, parsed as JSON into ServerConfigResponseData, with no
 * body or extra parameters added here.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.JsonApiRequest;

public class ServerConfigRequest extends JsonApiRequest<ServerConfigResponseData>
{
    public ServerConfigRequest(String serverUrl)
    {
        super(HttpRequest.HttpMethod.GET, serverUrl, ServerConfigResponseData.class);
    }
}
