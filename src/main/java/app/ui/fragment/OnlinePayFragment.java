/*
 * Runs a payment by POSTing form data from the fragment arguments to a target URL and watching for
 * the return to a redirect URL. onCreate reads the form map, the target URL and the redirect URL;
 * onViewCreated sets up the WebView and, on a fresh start, picks one of two paths. If no browser
 * supports Custom Tabs, the form is posted inside the WebView. PaymentWebViewClient then catches
 * navigation to the redirect URL, reads its status query parameter and reports error, completion
 * or an unknown result to the host through OnlinePayListener. Otherwise the form is posted on a
 * background thread without following redirects, and the reply's Location header opens in a Custom
 * Tab, or an error is reported when there is none.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import app.ui.util.LogCategory;
import app.ui.util.VolumeKeyHandler;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.OcpStatusBundleCacheEntry;
import com.evnorix.mobilcz.cache.OcpStatusCreditCacheEntry;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;

import com.squareup.otto.Subscribe;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class OnlinePayFragment extends ContentFragment implements BaseDrawerActivity.KeyDownListener {

    /**
     * Set in onAttach and cleared in onDetach; the onPayment methods below dereference it.
     */
    private OnlinePayListener callback;
    private WebView webView;

    /**
     * This map and the two URLs below are read from the arguments in onCreate and used by
     * onViewCreated and isRedirectUrl.
     */
    private Map<String, String> paymentData;
    private String targetUrl;
    private String redirectUrl;

    // builds the URL-encoded POST body, skipping null values
    private byte[] getPostData(final Map<String, String> pd, String charset) {

        try {

            final StringBuilder sb = new StringBuilder();

            for (final Map.Entry<String, String> entry : pd.entrySet()) {

                // A value that is null, or equals "null" or "<null>" ignoring case, is skipped
                // along with its key; for example {a=1, b=NULL} yields a=1&.
                if ((entry.getValue() == null) || "<null>".equalsIgnoreCase(entry.getValue()) || "null".equalsIgnoreCase(entry.getValue())) {
                    continue;
                }

                // Every pair ends with '&', the last one too, and pairs follow the map's iteration
                // order; an empty map gives an empty body.
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), charset)).append('&');

            }


            return sb.toString().getBytes(charset);

        } catch (UnsupportedEncodingException e) {

            // A charset the platform lacks becomes an unchecked exception, so callers need no
            // catch.
            throw new RuntimeException("Encoding not supported: " + charset, e);

        }
    }

    private Map<String, String> getPaymentData() {
        // Returns null when the argument is missing; the cast is unchecked, so a map holding other
        // value types fails only when its entries are used as strings.
        return (Map<String, String>) getArguments().getSerializable("payment_data");
    }

    private String getRedirectUrl() {
        // A fixed default applies when no redirect URL is passed.
        return getArguments().getString("payment_redirectUrl", "https://selfcare.example/topup");
    }

    private String getTargetUrl() {
        return getArguments().getString("payment_targetUrl");
    }

    /**
     * Lists the apps that open https links from a browsable VIEW intent and also expose the Custom
     * Tabs connection service; onViewCreated takes the in-WebView path when the list is empty.
     */
    public static ArrayList<ResolveInfo> getCustomTabsBrowsers(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("https", "", null));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);

            serviceIntent.setPackage(info.activityInfo.packageName);
            // A package counts only when the Custom Tabs service action resolves within it.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }
        return packagesSupportingCustomTabs;
    }

    private void onPaymentUnknown() {
        callback.onPaymentUnknown();
    }

    private void onPaymentError() {
        callback.onPaymentError();
    }

    private void onPaymentCompleted() {
        callback.onPaymentCompleted();
    }

    private boolean isRedirectUrl(final String url) {
        final Uri uri = Uri.parse(url);
        final Uri redirect = Uri.parse(redirectUrl);
        if (redirect.getScheme() == null || !redirect.getScheme().equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        if (redirect.getHost() == null || !redirect.getHost().equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        if (redirect.getPort() != uri.getPort()) {
            return false;
        }
        final String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        final String redirectPath = redirect.getPath() == null ? "" : redirect.getPath().toLowerCase();
        // This is a prefix test, so a redirect path of /topup also matches /TopUp/done and
        // /topup2.
        return path.startsWith(redirectPath);
    }

    /**
     * Returns the status query parameter, or null when it is missing or the URL is opaque, since
     * Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs.
     */
    private static String getStatusParam(final String url) {
        Uri uri = Uri.parse(url);
        try {
            return uri.getQueryParameter("status");
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_pay, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView found in onViewCreated.
        webView.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the fragment; refreshAll resumes it.
        webView.onPause();
    }


    /**
     * Posts the form and returns the Location header of the reply, or null when there is none or
     * the post fails. Blocks on the network on the calling thread.
     */
    public String postFormForRedirect(final String urlServer, final Map<String, String> pd) {

        // allows network access on the calling thread
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = null;
        HttpsURLConnection conn = null;

        // The thread policy set above stays on this thread after return. A malformed URL is logged
        // and yields null before any connection opens.
        try {
            url = new URL(urlServer);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            byte[] postData = getPostData(pd, "UTF-8");
            // Content-Length is the byte count of the UTF-8 body, not its character count.
            int postDataLength = postData.length;
            //setting Conn Objects
            conn = (HttpsURLConnection) url.openConnection();

            // urlServer must use https for the cast above to HttpsURLConnection to succeed.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setUseCaches(false);
            // Redirects are not followed, so the reply itself stays available and its Location
            // header can be read.
            conn.setInstanceFollowRedirects(false);

            // The stream closes once the body is written; a write failure falls to the catch
            // below, which disconnects and returns null.
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                wr.write(postData);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
        try {
            // Sends the request and reads the status and headers. The code itself is ignored, so a
            // Location header is returned whatever the status, and a reply without one gives null.
            conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            conn.disconnect();
            return null;
        }
        String finalUrlLink = conn.getHeaderField("Location");
        conn.disconnect();

        return finalUrlLink;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);
        // JavaScript is on, and wide viewport with overview mode lays pages out at their own width
        // and zooms out to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebChromeClient(new WebChromeClient());

        // A press or lift re-focuses the WebView if it lost focus; returning false leaves the
        // event to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        // A restored state brings back the WebView history and skips both paths below, so the form
        // is not posted again on recreation.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {

            if (getCustomTabsBrowsers(getActivity()).isEmpty()) {

                // The WebView posts the encoded form itself, and PaymentWebViewClient watches its
                // navigation for the redirect URL.
                webView.postUrl(targetUrl, getPostData(paymentData, "UTF-8"));

            } else {

                // The post blocks on the network, so it runs on a thread of its own, and the tab
                // opens on the main thread. Without a redirect target the payment ends in an error.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String finalRedirectUrl = postFormForRedirect(targetUrl, paymentData);
                        // The activity captured before the thread started is used here, since
                        // getActivity may return null once the fragment detaches.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the fragment was removed while the post ran, the result is
                                // dropped.
                                if (!isAdded()) {
                                    return;
                                }
                                if (finalRedirectUrl == null) {
                                    onPaymentError();
                                    return;
                                }
                                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                // The redirect opens in the browser tab; the WebView loads nothing
                                // on this path, so PaymentWebViewClient never sees it.
                                customTabsIntent.launchUrl(getActivity(), Uri.parse(finalRedirectUrl));

                                synchronized (customTabsIntent) {
                                    customTabsIntent.notify();
                                }
                            }
                        });
                    }
                }).start();

            }

        }


    }

    @Override
    protected Bundle createSavedState() {
        Bundle bundle = new Bundle();
        webView.saveState(bundle);
        return bundle;
    }

    @Override
    protected int getTitleRes() {
        return R.string.payment_portal;
    }

    @Subscribe
    @Override
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent dispatched) {
        super.onAppUpdateNeeded(dispatched);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume key events go to VolumeKeyHandler, which scrolls the WebView, and its result is
        // returned.
        return VolumeKeyHandler.handleVolumeKeyScroll(event, webView);
    }

    @Subscribe
    @Override
    public void onOutage(RequestResultDispatcher.ServiceHolder dispatched) {
        super.onOutage(dispatched);
    }

    @Subscribe
    @Override
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent dispatched) {
        super.onReloginFailed(dispatched);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnlinePayListener) activity;
        } catch (ClassCastException e) {
            // The host must implement OnlinePayListener, since the payment outcome callbacks go to
            // it.
            throw new ClassCastException(activity.toString() + " must implement OnOnlinePayListener");
        }
    }

    @Override
    public void refreshAll() {
        super.refreshAll();
        // Resumes the WebView paused in onPause.
        webView.onResume();
    }

    @Override
    public void showSecondaryProgress() {
        super.showSecondaryProgress();
        // The WebView is hidden while secondary progress shows, and hideSecondaryProgress makes it
        // visible again.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void hideSecondaryProgress() {
        super.hideSecondaryProgress();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read once here, before onViewCreated uses them.
        paymentData = getPaymentData();
        targetUrl = getTargetUrl();
        redirectUrl = getRedirectUrl();
    }

    /**
     * The three outcomes PaymentWebViewClient reports; onPaymentError is also reported when the
     * Custom Tabs post yields no redirect.
     */
    public interface OnlinePayListener {
        void onPaymentError();

        void onPaymentCompleted();

        void onPaymentUnknown();
    }

    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Logs every page start.
            LogCategory.UTILS.info("onPageStarted:" + url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogCategory.UTILS.info("intercept url:" + url);

            // Only the redirect URL is intercepted. The page is stopped and replaced by a blank
            // page so it does not show, and then the status decides the outcome.
            if (isRedirectUrl(url)) {

                webView.stopLoading();
                webView.loadUrl("about:blank");


                String status = getStatusParam(url);
                // Status values match case-sensitively. Null or ERROR is an error; PAID,
                // WAITING_FOR_REALIZATION, WAITING_FOR_PAYMENT, CREATED and CLOSED count as
                // completion; anything else, such as paid in lower case, is unknown.
                if (status == null || status.equals("ERROR")) {
                    onPaymentError();
                } else if (status.equals("PAID") || status.equals("WAITING_FOR_REALIZATION") || status.equals("WAITING_FOR_PAYMENT") || status.equals("CREATED") || status.equals("CLOSED")) {
                    // Both OCP status cache entries are marked outdated before the host hears of
                    // completion.
                    getCache().markAsOutdated(OcpStatusCreditCacheEntry.class);
                    getCache().markAsOutdated(OcpStatusBundleCacheEntry.class);
                    onPaymentCompleted();
                } else {
                    onPaymentUnknown();
                }

                // Returning true keeps the WebView from loading the redirect URL itself.
                return true;

            } else {
                // Any other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }


        }

    }
}
