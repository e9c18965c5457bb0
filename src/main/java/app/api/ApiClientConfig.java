/*
 * Adapts ApiConfig for this package, passing the context and user agent unchanged to its
 * constructor.
 */
package app.api;

import android.content.Context;

import com.evnorix.mobilcz.http.ApiConfig;

public class ApiClientConfig extends ApiConfig {

    public ApiClientConfig(Context context, String userAgent) {
        super(context, userAgent);
    }

}
