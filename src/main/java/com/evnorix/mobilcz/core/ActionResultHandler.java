/*
 * Turns bundle and roaming-limit actions into confirmation dialogs and shows the outcome of write
 * requests. activateBundle, deactivateBundle and resetDataRoamingLimit remember the target
 * ServiceOverview and open a dialog whose tag comes back to onDialogResult. On OK, that method
 * calls the matching action on the wrapped listener, sometimes only after a second warning.
 * handleRequestResult reports ApiWriteRequest outcomes and, for validate-only bundle requests,
 * starts the confirmation step. These paths share serviceOverview and deactivating, so a bundle
 * action must run before its dialog or validation result arrives.
 */
package com.evnorix.mobilcz.core;

import android.app.Activity;
import android.content.Intent;

import app.api.ApiEndpoints;
import app.ui.fragment.ChoiceDialogFragment;
import app.ui.util.OfferingUtils;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.model.Warning;
import com.evnorix.mobilcz.http.api.request.ApiWriteRequest;
import com.evnorix.mobilcz.http.api.request.ApiWriteResponseData;
import com.evnorix.mobilcz.http.api.request.BundleActivateRequest;
import com.evnorix.mobilcz.http.api.request.BundleActivateResponseData;
import com.evnorix.mobilcz.http.api.request.BundleDeactivateRequest;
import com.evnorix.mobilcz.http.api.request.DataAddonTopupActivateRequest;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;

import app.ui.callback.RoamingActions;

public abstract class ActionResultHandler implements RoamingActions, ChoiceDialogFragment.ResultListener {

    /**
     * Performs the actions once confirmed, and also receives the next step after a successful
     * validate-only deactivation.
     */
    private RoamingActions listener;
    private ServiceOverview serviceOverview;
    /**
     * Holds the last isSingleConfirm value, which is passed back to the listener when a
     * validate-only deactivation succeeds.
     */
    private boolean deactivating;

    public ActionResultHandler(RoamingActions listener) {
        this.listener = listener;
    }

    /**
     * These tags come back as request codes in onDialogResult, so they must stay distinct.
     */
    private static final int DIALOG_CONFIRM_BUNDLE_ACTIVATION = 10;
    private static final int DIALOG_CONFIRM_BUNDLE_DEACTIVATION = 11;
    private static final int DIALOG_CONFIRM_BUNDLE_DEACTIVATION_WITH_UNLIMITED = 12;
    private static final int DIALOG_CONFIRM_BUNDLE_DEACTIVATION_WITH_UNLIMITED_2 = 13; // continue confirmation
    private static final int DIALOG_CONFIRM_BUNDLE_ROAMING_LIMIT_RESET = 19;

    /**
     * Builds a cancelable notice with positive and negative buttons from a string resource id; its
     * tag later reaches onDialogResult as the code.
     */
    private void showResourceDialog(int message, int tag) {
        ChoiceDialogFragment.Builder builder = createDialogBuilder(tag)
                .setTitle(R.string.notice)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setPositiveButton(R.string.confirm)
                .setNegativeButton(R.string.close);
        builder.show();
    }

    /**
     * The same dialog as showResourceDialog, but with literal text such as an overview's
     * confirmation text.
     */
    private void showTextDialog(String message, int tag) {
        ChoiceDialogFragment.Builder builder = createDialogBuilder(tag)
                .setTitle(R.string.notice)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setPositiveButton(R.string.confirm)
                .setNegativeButton(R.string.close);
        builder.show();
    }

    /**
     * Request callback.
     * @param code reuqest code
     * @param resultCode request result: OK/CANCEL
     * @param data extra data object
     * @return true if request is processed.
     */
    @Override
    public boolean onDialogResult(int code, int resultCode, Intent data) {
        // Each of the five tags returns true whether or not the user pressed OK; any other code
        // returns false.
        switch (code) {
            case DIALOG_CONFIRM_BUNDLE_ACTIVATION:
                if (resultCode == Activity.RESULT_OK) {
                    listener.activateBundle(serviceOverview, false);
                }
                return true;

            case DIALOG_CONFIRM_BUNDLE_DEACTIVATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Tag 11 came from the overview's own confirmation text, so deactivation goes
                    // on with isSingleConfirm false.
                    listener.deactivateBundle(serviceOverview, true, false);
                }
                return true;

            case DIALOG_CONFIRM_BUNDLE_DEACTIVATION_WITH_UNLIMITED:
                // A second warning is needed only when the overview's offering code equals the
                // first constant and the API cache names an offering for the second; in that case
                // tag 13 asks again, otherwise deactivation proceeds at once.
                if (resultCode == Activity.RESULT_OK) {
                    final String DCM_OFFERING_RECURRENT = "POW264";
                    final String DCM_OFFERING_UNLIMITED = "POW265";

                    if (serviceOverview.getOfferingCode().equals(DCM_OFFERING_RECURRENT) &&
                            OfferingUtils.findNameByOfferingCode(App.getInstance().getApiCache(), DCM_OFFERING_UNLIMITED) != null) {
                        showResourceDialog(R.string.combiRecurrent_deactivate_with_unlimited_warning, DIALOG_CONFIRM_BUNDLE_DEACTIVATION_WITH_UNLIMITED_2);
                    } else {
                        listener.deactivateBundle(serviceOverview, true, true);
                    }
                }
                return true;

            case DIALOG_CONFIRM_BUNDLE_DEACTIVATION_WITH_UNLIMITED_2:
                if (resultCode == Activity.RESULT_OK) {
                    // The second warning was accepted; this makes the same call as the direct path
                    // of tag 12.
                    listener.deactivateBundle(serviceOverview, true, true);
                }
                return true;

            case DIALOG_CONFIRM_BUNDLE_ROAMING_LIMIT_RESET:
                if (resultCode == Activity.RESULT_OK) {
                    listener.resetDataRoamingLimit();
                }
                return true;
        }
        return false;
    }

    /**
     * Implementation of {@link RoamingActions} interface.
     */
    @Override
    public void deactivateBundle(ServiceOverview serviceOverview, boolean showConfirmDialog, boolean isSingleConfirm) {
        // Stored before the dialog opens because onDialogResult reads it when the user answers.
        this.serviceOverview = serviceOverview;
        // Kept so that a later validate-only deactivation result can repeat the same confirmation
        // mode.
        deactivating = isSingleConfirm;
        // true opens the R.string.bundle_deactivation_now prompt (tag 12, possibly followed by tag
        // 13); false shows the overview's confirmation text (tag 11).
        if (isSingleConfirm) {
            // single confirmation
            showResourceDialog(R.string.bundle_deactivation_now, DIALOG_CONFIRM_BUNDLE_DEACTIVATION_WITH_UNLIMITED);

        } else {
            showTextDialog(serviceOverview.getConfirmationText(), DIALOG_CONFIRM_BUNDLE_DEACTIVATION);
        }
    }

    @Override
    public void activateBundle(ServiceOverview serviceOverview, boolean showConfirmDialog) {
        this.serviceOverview = serviceOverview;
        // On OK, onDialogResult activates the bundle through the listener with showConfirmDialog
        // false.
        showTextDialog(serviceOverview.getConfirmationText(), DIALOG_CONFIRM_BUNDLE_ACTIVATION);
    }

    @Override
    public void resetDataRoamingLimit() {
        // serviceOverview is left as it is; OK leads only to listener.resetDataRoamingLimit().
        showResourceDialog(R.string.bundle_reset_roaming_limit, DIALOG_CONFIRM_BUNDLE_ROAMING_LIMIT_RESET);
    }

    /**
     * The subclass builds the dialog so that its result reaches onDialogResult with this tag as
     * the code.
     */
    public abstract ChoiceDialogFragment.Builder createDialogBuilder(int tag);

    /**
     * Common result handling for various types of API requests.
     * @param result
     * @param router
     */
    public void handleRequestResult(RequestResultDispatcher.RequestResult result, BaseDrawerActivity router) {
        // Only ApiWriteRequest types and their subclasses are handled; any other request is
        // ignored and no dialog appears.
        if (ApiWriteRequest.class.isAssignableFrom(result.getRequest().getClass())) {
            if (result.getRequest() instanceof BundleActivateRequest) {
                // Each pending flag is cleared for every outcome, including errors and
                // cancellation.
                App.activatePending = false;
            }
            if (result.getRequest() instanceof BundleDeactivateRequest) {
                App.deactivatePending = false;
            }

            // The default message is the generic success text, or the error text ApiEndpoints
            // derives from the ApiError.
            String message = result.getResultType().equals(RequestResultDispatcher.RequestResult.ResultType.SUCCESS)
                    ? router.getString(R.string.action_success_message)
                    : ApiEndpoints.getErrorMessage(router, result.getError());

            // Top-ups replace the default with their own success or failure text; a successful
            // validate-only top-up returns here and shows no dialog at all.
            if (result.getRequest() instanceof DataAddonTopupActivateRequest) {
                DataAddonTopupActivateRequest request = (DataAddonTopupActivateRequest) result.getRequest();
                if (result.getResultType().equals(RequestResultDispatcher.RequestResult.ResultType.SUCCESS) &&
                        request.getValidateOnly()) {
                    // now no message
                    return;
                }
                message = router.getString(result.getResultType().equals(RequestResultDispatcher.RequestResult.ResultType.SUCCESS)
                        ? R.string.topup_success
                        : R.string.topup_failed);
            }

            HttpRequest httpRequest = result.getRequest();
            // Only successful top-ups and bundle activations with response data can override the
            // message, and later checks win: for example, status IN_PROCESS together with a
            // non-null result message shows the result message.
            if (result.getResponse() != null && result.getResponse().getData() != null &&
                    result.getResultType().equals(RequestResultDispatcher.RequestResult.ResultType.SUCCESS) &&
                    (httpRequest instanceof DataAddonTopupActivateRequest || httpRequest instanceof BundleActivateRequest)) {
                // The cast assumes every such response body is ApiWriteResponseData.
                ApiWriteResponseData data = (ApiWriteResponseData) result.getResponse().getData();

                if (ApiWriteResponseData.OmsStatus.IN_PROCESS.equals(data.getOmsStatus())) {
                    message = router.getString(R.string.dlg_payment_bundle_status_in_process_message);
                }

                // prefer the message from the API response
                if (data.getResultMessage() != null) {
                    message = data.getResultMessage();
                }
            }

            // display modal dialog
            ChoiceDialogFragment.Builder builder = null;
            switch (result.getResultType()) {
                case SUCCESS:

                    // Validate-only activations never show the success alert; they either stop or
                    // open the activation confirmation.
                    boolean validateOnly = result.getRequest() instanceof BundleActivateRequest &&
                                    ((BundleActivateRequest) result.getRequest()).getValidateOnly();

                    if (validateOnly){

                        // Card payments get no dialog here.
                        if (((BundleActivateRequest) result.getRequest()).isCardPayment()){
                            break;
                        }
                        // Assumes the validate-only activation response carries
                        // BundleActivateResponseData.
                        BundleActivateResponseData bundleActivateResponseData = (BundleActivateResponseData) result.getResponse().getData();
                        // Only VALIDATED opens the tag 10 confirmation. It shows the first
                        // warning's text when warnings exist and the stored overview's
                        // confirmation text otherwise; other statuses end without a dialog.
                        if (bundleActivateResponseData.getOmsStatus() == ApiWriteResponseData.OmsStatus.VALIDATED) {
                            showTextDialog(
                                    bundleActivateResponseData.getWarnings() == null || bundleActivateResponseData.getWarnings().isEmpty()
                                            ? serviceOverview.getConfirmationText()
                                            : bundleActivateResponseData.getWarnings().get(0).getText(),
                                    DIALOG_CONFIRM_BUNDLE_ACTIVATION);
                        }

                        break;
                    }

                    // A validate-only deactivation hands control back to the listener, with the
                    // confirmation mode stored in deactivating.
                    if (result.getRequest() instanceof BundleDeactivateRequest &&
                            ((BundleDeactivateRequest) result.getRequest()).getValidateOnly()) {
                        // check with user
                        listener.deactivateBundle(serviceOverview, false, deactivating);
                        break;
                    }

                    // Other successes pass the computed message to router.showOnHomeScreen, while
                    // error and cancel alerts are shown directly.
                    builder = router.createAlertBuilder()
                            .setTitle(R.string.notice)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(message)
                            .setPositiveButton(R.string.close);

                    router.showOnHomeScreen(builder.build());
                    break;

                // Errors show the computed message with an error title.
                case ERROR:
                    builder = router.createAlertBuilder()
                            .setTitle(R.string.error)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(message)
                            .setPositiveButton(R.string.close);

                    builder.show();
                    break;

                // This case uses the fixed canceled text instead of message.
                case CANCELED:
                    builder = router.createAlertBuilder()
                            .setTitle(R.string.notice)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(R.string.action_canceled_message)
                            .setPositiveButton(R.string.close);

                    builder.show();
                    break;
            }
        }
    }
}
