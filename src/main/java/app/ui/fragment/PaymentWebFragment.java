/*
 * Runs the payment step of a top-up inside a WebView. onCreate reads the PaymentData passed as the
 * payment_data argument. refreshAll asks the host activity to start the payment once, and a
 * successful preload puts the returned HTML into the WebView. When the page navigates to the
 * top-up return address, the WebViewClient blanks the page and asks the host to check the
 * transaction status by its merchant reference. The status result then picks which alert the host
 * shows, and the preloaded flag and WebView state are saved so a recreated fragment does not start
 * the payment again.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.PaymentData;
import com.evnorix.mobilcz.http.api.model.TransactionStatus;
import com.evnorix.mobilcz.http.api.model.TransactionStatusType;
import com.evnorix.mobilcz.http.api.request.PaymentPreloadRequest;
import com.evnorix.mobilcz.http.api.request.TransactionStatusRequest;
import com.evnorix.mobilcz.http.api.request.TransactionStatusResponseData;

import app.api.ApiRequestTypes;
import com.squareup.otto.Subscribe;
import app.ui.util.LogCategory;

import java.util.Set;

public class PaymentWebFragment extends ContentFragment {
    private PaymentListener listener;
    private WebView webView;
    /**
     * True once a preload has succeeded. It is saved in the state bundle and keeps refreshAll from
     * starting the payment again.
     */
    private boolean preloaded;
    private PaymentData paymentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_pay, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources; the view must not be used after this.
        webView.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The arguments must hold a PaymentData under payment_data; if no arguments were set,
     * getArguments returns null and this throws.
     */
    private PaymentData readPaymentData() {
        return getArguments().getParcelable("payment_data");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with webView.onResume in refreshAll.
        webView.onPause();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every navigation passes through this client so the return address can be caught.
        webView.setWebViewClient(new PaymentUrlInterceptClient());
        webView.requestFocus(View.FOCUS_DOWN);

        // Taps request focus for the WebView so input fields in the payment page can receive
        // typing.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the event to the WebView, so scrolling and clicks still
                // work.
                return false;
            }
        });

        // On recreation the flag and the page are restored, so refreshAll does not start a new
        // payment over the restored one.
        if(savedInstanceState != null) {
            preloaded = savedInstanceState.getBoolean("preloaded");
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * The page is hidden before the status check. The merchantref entry of the redirected form
     * serves as the transaction id, and if the key is absent a null id is passed on.
     */
    private void finishRedirectPayment() {
        webView.setVisibility(View.GONE);
        listener.checkTransactionStatus(paymentData.getRedirectedForm().get("merchantref"), TransactionStatusType.TOPUP);

        invalidateSecondary();
    }

    @Override
    public int getNavItemId() {
        return R.id.nav_credit;
    }

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        // The two request types whose results onRequestEvent handles: the page preload and the
        // later status check.
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.PAYMENT_PRELOAD, ApiRequestTypes.TRANSACTION_STATUS).build();
    }

    @Override
    protected Bundle createSavedState() {
        // The key written here matches the one onViewCreated reads back.
        Bundle savedState = new Bundle();
        webView.saveState(savedState);
        savedState.putBoolean("preloaded", preloaded);
        return savedState;
    }

    @Override
    protected int getTitleRes() {
        return R.string.payment_portal;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent holder) {
        super.onAppUpdateNeeded(holder);
    }

    @Override
    @Subscribe
    public void onOutage(RequestResultDispatcher.ServiceHolder holder) {
        super.onOutage(holder);
    }

    @Override
    @Subscribe
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent holder) {
        super.onReloginFailed(holder);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult requestResult) {
        super.onRequestEvent(requestResult);

        RequestResultDispatcher.dispatchResult(requestResult, new RequestResultDispatcher.ResultCallback<PaymentPreloadRequest, String>() {
            @Override
            public void onCanceled(PaymentPreloadRequest request) {
                //do nothing
            }

            @Override
            public void onError(PaymentPreloadRequest request, ApiError error) {
                showPaymentError();
            }

            @Override
            public void onSuccess(PaymentPreloadRequest request, ApiResponse<String> result) {
                // The HTML arrives as a string. The payment server address plus a trailing slash
                // serves as base URL, so the page's relative links resolve against that server.
                preloaded = true;
                webView.loadDataWithBaseURL(paymentData.getCsUrl() + "/", result.getData(), "text/html", "utf-8", null);
            }
        });

        RequestResultDispatcher.dispatchResult(requestResult, new RequestResultDispatcher.ResultCallback<TransactionStatusRequest, TransactionStatusResponseData>() {
            @Override
            public void onCanceled(TransactionStatusRequest request) {
                //do nothing
            }

            @Override
            public void onError(TransactionStatusRequest request, ApiError error) {
                showRequestError();
            }

            @Override
            public void onSuccess(TransactionStatusRequest request, ApiResponse<TransactionStatusResponseData> result) {
                // OK and PENDING both show the success alert; every other status shows the status
                // error alert.
                TransactionStatus transactionStatus = result.getData().getServiceData().getTransaction().getTransactionStatus();

                switch(transactionStatus) {
                    case OK:
                    case PENDING:
                        showPaymentOk();
                        break;
                    default:
                        showPaymentStatusError();
                        break;
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (PaymentListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCreditPayListener");
        }
    }

    @Override
    public void refreshAll() {
        // The payment starts only when no secondary request is in flight and nothing has been
        // preloaded yet, so repeated refreshes or a restored state do not send a second start.
        if(!hasSecondaryPending() && !preloaded) {
            listener.startPayment(paymentData);
        }
        webView.onResume();

        super.refreshAll();
    }

    @Override
    public void showSecondaryProgress() {
        // Hides the page behind the progress indicator; hideSecondaryProgress shows it again.
        super.showSecondaryProgress();
        // Hides the page behind the progress dialog. hideSecondaryProgress shows it again.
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
        // Read in onCreate so paymentData is set before the view, refreshAll or any request result
        // use it.
        paymentData = readPaymentData();
    }

    public interface PaymentListener {
        public void startPayment(PaymentData paymentData);
        public void checkTransactionStatus(String transId, TransactionStatusType type);
        public void showAlert(int titleResId, int textResId);
    }

    private void showPaymentError() {
        listener.showAlert(R.string.dlg_payment_title, R.string.dlg_payment_error);
    }

    private void showPaymentStatusError() {
        listener.showAlert(R.string.dlg_payment_title, R.string.dlg_payment_status_error_message_credit);
    }

    private void showPaymentOk() {
        listener.showAlert(R.string.dlg_payment_title, R.string.dlg_payment_status_ok_message_credit);
    }

    private void showRequestError() {
        listener.showAlert(R.string.dlg_payment_title, R.string.dlg_payment_status_request_error_message);
    }

    /**
     * Catches navigation to the top-up return address and ends the web part of the payment there.
     */
    private class PaymentUrlInterceptClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogCategory.UTILS.info("intercept url:" + url);
            // Lowercasing makes the match case-insensitive, and contains also matches addresses
            // that carry extra path or query text after it.
            if(url.toLowerCase().contains("https://selfcare.example/topup")) {
                webView.stopLoading();
                webView.loadUrl("about:blank");
                finishRedirectPayment();

                // True tells the WebView the navigation is handled and must not be loaded.
                return true;
            }

            // Every other address is left to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
