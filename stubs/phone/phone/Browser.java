package phone;

import android.webkit.WebView;

import com.evnorix.mobilcz.http.ApiConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone's web engine, which Robolectric leaves out: it keeps the form that the app
 * posts, and gives the page that the post or a load with a base URL shows, so that the phone can
 * follow the page's link back to the app. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class Browser extends ShadowWebView {

    private String postedUrl;
    private byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        // Only keeps the form; a real WebView sends the post at once and loads the answer.
        postedUrl = url;
        postedData = postData;
    }

    /** The HTML the view shows: the answer to the posted form, else the data loaded into it. */
    public String page() throws IOException {
        if (postedUrl == null) {
            return getLastLoadDataWithBaseURL() == null ? null : getLastLoadDataWithBaseURL().data;
        }
        String server = System.getProperty(ApiConfig.SERVER_PROPERTY);
        // Every call posts the kept form again.
        URL url = new URL(server == null ? postedUrl : postedUrl.replaceFirst("^https?://[^/]+", server));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(postedData);
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
