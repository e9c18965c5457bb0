/*
 * Shows the order form for one bundle, described by a ServiceOverview in the fragment arguments,
 * and passes the chosen payment on to the host activity. The overridden getters and payment hooks
 * supply the BundleFormFragment base with the bundle's details and actions. Card payment goes to
 * DashboardActivity.activateOffering, and credit payment goes to
 * BundleActionCallback.activateBundle. Results arrive as Otto events in onRequestEvent: a
 * create-transaction error is shown, a create-transaction success goes to handlePaymentResponse,
 * and an activation success opens the dashboard. The host activity must implement both
 * OnAddonFormListener and BundleActionCallback, and the two references are held only from onAttach
 * until onDetach.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import app.api.ApiRequestTypes;
import com.squareup.otto.Subscribe;
import app.ui.callback.BundleActionCallback;
import app.ui.util.Navigation;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.core.RequestResultDispatcher.AppUpdateNeededEvent;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ConnectionState;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ReloginFailedEvent;
import com.evnorix.mobilcz.core.RequestResultDispatcher.RequestResult;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ResultCallback;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ServiceHolder;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.request.BundleActivateRequest;
import com.evnorix.mobilcz.http.api.request.BundleActivateResponseData;
import com.evnorix.mobilcz.http.api.request.CreateBundleTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateBundleTransactionResponseData;
import com.evnorix.mobilcz.ui.DashboardActivity;

import java.util.Map;
import java.util.Set;

/**
 * Order form for a single bundle, read from the "bundle" argument in onCreate. The getters below
 * use that field, so they need onCreate to have run first.
 */
public class BundleOrderFragment extends BundleFormFragment {

    /**
     * Implemented by the host activity, or onAttach throws ClassCastException. onFormSubmitted
     * receives the redirect parameters and URL from onPaymentRedirect, and onFormDismissed is
     * called from onPaymentConfirmed.
     */
    public interface OnAddonFormListener {
        void onFormSubmitted(Map<String, String> params, String url);

        void onFormDismissed();
    }

    /**
     * Both references point at the host activity and are valid only between onAttach and onDetach.
     * A payment hook that used them after detach would throw NullPointerException.
     */
    private OnAddonFormListener addonFormListener;
    private BundleActionCallback bundleCallback;
    private ServiceOverview bundle;

    @Override
    protected boolean hasCardPayment() {
        return this.bundle.getCanPayByCard();
    }

    @Override
    protected String getProductName() {
        String productName = App.getInstance().getServerConfig().getOfferingConfig(this.bundle.getOfferingCode()).getAmountText();
        // Only an empty string falls back to the bundle's own amount, so an amount text of ""
        // gives bundle.getAmount(). A null amount text from the offering config is returned
        // unchanged.
        return !"".equals(productName) ? productName : this.bundle.getAmount();
    }

    @Override
    protected String getValidity() {
        return this.bundle.getDurationDescription();
    }

    @Override
    protected String getBundleName() {
        return this.bundle.getName();
    }

    @Override
    protected Double getPrice() {
        return this.bundle.getPrice();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.addonFormListener = null;
        this.bundleCallback = null;
    }

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.CREATE_BUNDLE).build();
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(AppUpdateNeededEvent holder) {
        super.onAppUpdateNeeded(holder);
    }

    @Override
    @Subscribe
    public void onNetworkStateChanged(ConnectionState holder) {
        super.onNetworkStateChanged(holder);
    }

    @Override
    @Subscribe
    public void onOutage(ServiceHolder holder) {
        super.onOutage(holder);
    }

    @Override
    @Subscribe
    public void onReloginFailed(ReloginFailedEvent holder) {
        super.onReloginFailed(holder);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResult result) {
        // Base handling runs first. The same result is then offered to two typed callbacks, one
        // for creating the payment transaction and one for activating the bundle.
        super.onRequestEvent(result);
        RequestResultDispatcher.dispatchResult(result, new ResultCallback<CreateBundleTransactionRequest, CreateBundleTransactionResponseData>() {
            @Override
            public void onError(CreateBundleTransactionRequest request, ApiError error) {
                BundleOrderFragment.this.onPaymentError(error);
            }

            @Override
            public void onSuccess(CreateBundleTransactionRequest request, ApiResponse<CreateBundleTransactionResponseData> response) {
                BundleOrderFragment.this.handlePaymentResponse(response);
            }

            // A canceled request leaves the form as it is.
            @Override
            public void onCanceled(CreateBundleTransactionRequest request) {
            }
        });
        RequestResultDispatcher.dispatchResult(result, new ResultCallback<BundleActivateRequest, BundleActivateResponseData>() {
            @Override
            public void onError(BundleActivateRequest request, ApiError error) {
            }

            @Override
            public void onSuccess(BundleActivateRequest request, ApiResponse<BundleActivateResponseData> response) {
                // After a successful activation the user is taken to the dashboard through the
                // current activity.
                Navigation.openDashboard(BundleOrderFragment.this.getActivity());
            }

            @Override
            public void onCanceled(BundleActivateRequest request) {
            }
        });
    }

    @Override
    protected void onPaymentError(Throwable error) {
        this.showError(error);
    }

    @Override
    protected void onPaymentConfirmed() {
        // A confirmed payment needs no further step here, so the host is only told to dismiss the
        // form.
        this.addonFormListener.onFormDismissed();
    }

    @Override
    protected void onPaymentRedirect(Map<String, String> params, String url) {
        this.addonFormListener.onFormSubmitted(params, url);
    }

    /**
     * Card payment needs the host activity to be a DashboardActivity, which onAttach does not
     * check. The bundle is read again from the arguments rather than from the field.
     */
    @Override
    protected void startCardPayment(boolean ocpRequested) {
        ((DashboardActivity)this.getActivity()).activateOffering((ServiceOverview)this.getArguments().getSerializable("bundle"), ocpRequested);
    }

    @Override
    protected void startCreditPayment(Double price) {
        // The bundle is taken from the arguments, not from the field, and passed to the host's
        // activateBundle with the flag set to true.
        this.bundleCallback.activateBundle((ServiceOverview)this.getArguments().getSerializable("bundle"), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each cast is tried on its own, so the rethrown message names the interface the activity
        // lacks.
        try {
            this.addonFormListener = (OnAddonFormListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAddonFormListener");
        }

        try {
            this.bundleCallback = (BundleActionCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BundleActionCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "bundle" argument must hold a ServiceOverview. If it is missing, the field stays
        // null and every getter above throws NullPointerException.
        this.bundle = (ServiceOverview)this.getArguments().getSerializable("bundle");
    }
}
