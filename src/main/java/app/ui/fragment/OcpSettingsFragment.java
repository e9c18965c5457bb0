/*
 * Shows one settings row for the OCP service, built from two cached status entries, credit and
 * bundles, which getPrimaryRequests names and renderContent reads. renderContent merges the two
 * statuses into one and binds the row. An active status offers deactivation behind a confirmation
 * dialog under request code 1, an inactive one shows an info dialog, and any other status shows an
 * unknown value with no tap action. A confirmed dialog reaches onDialogResult, which tells the
 * host activity through OnOcpPreferencesListener and calls invalidateSecondary, whose secondary
 * set holds only the deactivate request type. Results of that request arrive on the Otto bus in
 * onRequestEvent, which shows an error dialog or opens the dashboard with a success alert.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.api.ApiEndpoints;
import app.api.ApiRequestTypes;
import app.api.CachedServiceRequest;
import app.ui.util.Navigation;
import app.ui.util.TextUtil;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.OcpStatusBundleCacheEntry;
import com.evnorix.mobilcz.cache.OcpStatusCreditCacheEntry;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.OcpStatus;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateRequest;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateResponseData;

import com.squareup.otto.Subscribe;

import java.util.Set;

public class OcpSettingsFragment extends ContentFragment {

    /**
     * Row view found in onViewCreated and bound again by each renderContent; it stays null until
     * the view exists.
     */
    private View ocpLayout;

    /**
     * Host activity cast in onAttach and cleared in onDetach; onDialogResult dereferences it, so
     * that path relies on the fragment being attached.
     */
    private OnOcpPreferencesListener preferencesListener;


    /**
     * Sets the row's title and summary text views and replaces its click listener. The summary is
     * hidden when TextUtil.isEmpty reports the description empty and shown otherwise, so a row
     * bound again with text gets its summary back. A null listener drops any listener an earlier
     * render set.
     */
    private void bindRow(View row, CharSequence title, CharSequence description, View.OnClickListener onClickListener) {

        AppCompatTextView titleTv = row.findViewById(android.R.id.title);
        AppCompatTextView descriptionTv = row.findViewById(R.id.summary);
        titleTv.setText(title);
        descriptionTv.setVisibility(TextUtil.isEmpty(description) ? View.GONE : View.VISIBLE);
        descriptionTv.setText(description);
        row.setOnClickListener(onClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        return inflater.inflate(R.layout.fragment_settings_ocp, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach.
        preferencesListener = null;
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the one the deactivation dialog in renderContent is built with; any
        // other code goes to the base class.
        switch (requestCode) {

            case 1:
                // Only a positive answer acts; a cancel or close still returns true, so the result
                // counts as handled either way.
                if(resultCode == Activity.RESULT_OK){
                    preferencesListener.onOcpDeactivated();
                    invalidateSecondary();
                }
                return true;

            default:
                return super.onDialogResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ocpLayout = view.findViewById(R.id.lay_ocp);

    }


    /**
     * The only secondary request type is the deactivation; the immutable set is rebuilt on each
     * call.
     */
    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {

        final ImmutableSet.Builder<ApiRequestTypes> builder = ImmutableSet.builder();
        builder.add(ApiRequestTypes.OCP_DEACTIVATE);
        return builder.build();

    }

    /**
     * The two status entries named here are the ones renderContent reads from the cache.
     */
    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        final ImmutableSet.Builder<CachedServiceRequest> builder = ImmutableSet.builder();
        builder.add(CachedServiceRequest.ocpStatusBundlesRequest, CachedServiceRequest.ocpStatusCreditRequest);
        return builder.build();
    }


    @Override
    protected int getTitleRes() {
        return R.string.ocp;
    }

    @Subscribe
    @Override
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent dispatched) {
        super.onAppUpdateNeeded(dispatched);
    }

    @Subscribe
    @Override
    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState dispatched) {
        super.onNetworkStateChanged(dispatched);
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

    @Subscribe
    @Override
    public void onRequestEvent(final RequestResultDispatcher.RequestResult requestResult) {
        // The base class handles the result first; the callback below then gets it typed for the
        // deactivation request.
        super.onRequestEvent(requestResult);

        RequestResultDispatcher.dispatchResult(requestResult, new RequestResultDispatcher.ResultCallback<OcpDeactivateRequest, OcpDeactivateResponseData>() {
            // A cancelled deactivation shows nothing.
            @Override
            public void onCanceled(OcpDeactivateRequest request) {

            }

            @Override
            public void onError(OcpDeactivateRequest request, ApiError error) {

                // The message comes from ApiEndpoints.getErrorMessage for the returned error; the
                // dialog can be dismissed by tapping outside it.
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getActivity(), error))
                        .setPositiveButton(R.string.close)
                        .show();

            }

            @Override
            public void onSuccess(OcpDeactivateRequest request, ApiResponse<OcpDeactivateResponseData> response) {

                // On success the user leaves this screen for the dashboard, which gets the OCP
                // alert title and success message resource ids.
                Navigation.openDashboardWithAlertRes(getActivity(), R.string.ocp_alert_title, R.string.ocp_deactivate_alert_message_success);

            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onDialogResult calls this listener after a confirmed deactivation, so the host
            // activity must implement it.
            preferencesListener = (OnOcpPreferencesListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name, so a host missing the interface fails at attach
            // time rather than later in onDialogResult.
            throw new ClassCastException(activity.toString() + " must implement OnOcpPreferencesListener");
        }
    }

    @Override
    protected void renderContent() {
        super.renderContent();

        // Both cache entries and their service data are dereferenced without checks, so all of
        // them must be present when this runs.
        OcpStatusCreditCacheEntry ocpStatusCreditCacheEntry = getCacheEntry(OcpStatusCreditCacheEntry.class);
        OcpStatusBundleCacheEntry ocpStatusBundleCacheEntry = getCacheEntry(OcpStatusBundleCacheEntry.class);

        // OCP status of credit
        OcpStatusResponseServiceData ocpStatusResponseServiceData = ocpStatusCreditCacheEntry.getServiceData();
        OcpStatus ocpStatusCredit = ocpStatusResponseServiceData.getOcpStatus();

        // OCP status of bundles
        OcpStatusResponseServiceData ocpStatusResponseServiceDataBundle = ocpStatusBundleCacheEntry.getServiceData();
        OcpStatus ocpStatusBundle = ocpStatusResponseServiceDataBundle.getOcpStatus();

        OcpStatus ocpStatus;

        // The bundle status is used unless the credit status is ACTIVE or the bundle status is
        // UNAVAILABLE. For example, credit ACTIVE with bundle NOT_ACTIVE gives ACTIVE from credit.
        // Credit NOT_ACTIVE with bundle ACTIVE gives ACTIVE from bundle. Credit NOT_ACTIVE with
        // bundle UNAVAILABLE gives NOT_ACTIVE from credit.
        if (ocpStatusCredit != OcpStatus.ACTIVE && ocpStatusBundle != OcpStatus.UNAVAILABLE) {
            ocpStatus = ocpStatusBundle;
        } else {
            ocpStatus = ocpStatusCredit;
        }

        switch (ocpStatus) {
            case ACTIVE:
                // Tapping asks for confirmation under request code 1, and onDialogResult
                // acts on the answer.
                bindRow(ocpLayout, getText(R.string.ocp), getText(R.string.ocp_deactivate), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newDialogBuilderFor(1)
                                .setTitle(R.string.ocp_alert_title)
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setMessage(R.string.ocp_deactivate_alert_deactivate)
                                .setPositiveButton(R.string.confirm)
                                .setNegativeButton(R.string.close)
                                .show();
                    }
                });
                break;
            case NOT_ACTIVE:
                // The inactive row only explains its state: its dialog is built with
                // newDialogBuilder, not with the request code 1 builder the active row uses.
                bindRow(ocpLayout, getText(R.string.ocp), getString(R.string.ocp_active), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newDialogBuilder()
                                .setTitle(R.string.ocp_alert_title)
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setMessage(R.string.ocp_deactivated_alert_info)
                                .setPositiveButton(R.string.close)
                                .show();
                    }
                });
                break;
            default:
                // UNAVAILABLE and any other status show the unknown value, and the null listener
                // leaves the row without a tap action.
                bindRow(ocpLayout, getText(R.string.ocp), getText(R.string.value_unknown), null);
                break;
        }
    }

    /**
     * Implemented by the host activity; onOcpDeactivated fires when the user confirms the
     * deactivation dialog, just before invalidateSecondary.
     */
    public interface OnOcpPreferencesListener {
        void onOcpDeactivated();
    }
}
