/*
 * Collects a phone number and a top-up amount, validates them and hands the charge to the host
 * activity, which must implement CreditChargeListener. renderContent decides, from the server
 * config and the cached OCP status, how the continue button submits. It can force the OCP choice
 * on, read it from the checkbox, force it off, or lock the form. A submit disables the continue
 * button until a create-credit result arrives through onRequestEvent. That result becomes either a
 * payment redirect or a confirmation, both forwarded to the listener. The plus, minus and
 * focus-loss handlers keep the amount field between 200 and 10000.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.OcpStatusCreditCacheEntry;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.CreateCreditTransactionResponseServiceData;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;
import com.evnorix.mobilcz.http.api.model.TransactionAction;
import com.evnorix.mobilcz.http.api.request.CreateCreditTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateCreditTransactionResponseData;

import app.api.ApiRequestTypes;
import app.api.CachedServiceRequest;
import com.squareup.otto.Subscribe;
import app.ui.util.InputValidator;
import app.ui.util.InputWatchers;
import app.ui.util.TextFormats;
import app.ui.util.ViewShaker;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreditFormFragment extends AbstractDataFragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach. The forwarding methods, the
     * transaction handling and submitCharge call it directly, so they must only run while the
     * fragment is attached.
     */
    private CreditChargeListener listener;
    private AppCompatEditText phoneEdit;
    private AppCompatEditText amountEdit;
    private AppCompatButton continueButton;
    private AppCompatButton plusButton;
    private AppCompatButton minusButton;
    private AppCompatCheckBox ocpCheckBox;
    private AppCompatTextView ocpInfoText;
    private AppCompatTextView globalPaymentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_form, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Shared by the transaction handling and the request error callback, so every failure on this
     * screen ends in the same showError display.
     */
    protected void handleError(Throwable error) {
        showError(error);
    }

    protected void onConfirmation() {
        listener.onConfirmation();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        phoneEdit = rootView.findViewById(R.id.edt_tel);
        continueButton = rootView.findViewById(R.id.btn_continue);
        amountEdit = rootView.findViewById(R.id.edt_amount);
        plusButton = rootView.findViewById(R.id.btn_plus);
        minusButton = rootView.findViewById(R.id.btn_minus);


        // Minus steps down by 50 up to 1000 and by 100 above it, never below 200; see
        // decrementAmount.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementAmount();
            }
        });

        // The amount is corrected on focus loss rather than per keystroke, so a partial entry such
        // as 2 while typing 250 is not bumped to 200 midway.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    clampAmount();
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementAmount();
            }
        });

        InputWatchers.addMaskWatcher(phoneEdit);
        // The watcher gets null as its lower argument and 10000 as its upper one; the 200 minimum
        // is applied by clampAmount, the buttons and submitCharge.
        InputWatchers.addRangeWatcher(amountEdit, null, 10000);

        // The phone field starts out filled with the user's number.
        phoneEdit.setText(getUserMsisdn());
        ocpCheckBox  = rootView.findViewById(R.id.chk_ocp_choice);
        ocpInfoText = rootView.findViewById(R.id.txt_ocp_info);
        globalPaymentText = rootView.findViewById(R.id.txt_global_payment);
        // The first tap swaps the short text for the full text and removes this listener, so later
        // taps reach the links, which LinkMovementMethod makes clickable.
        globalPaymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globalPaymentText.setText(getText(R.string.globalpayment_full_text));
                globalPaymentText.setOnClickListener(null);
                globalPaymentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });

    }

    protected void redirectToPayment(Map<String, String> redirectForm, String url) {
        listener.redirectToPayment(redirectForm, url);
    }

    /**
     * Any exception while reading the response is caught and routed to handleError, so a malformed
     * response shows an error instead of crashing. This covers the two thrown below and a null
     * pointer from missing data.
     */
    protected void handleTransactionResponse(ApiResponse<CreateCreditTransactionResponseData> rawResponse) {
        try {
            CreateCreditTransactionResponseData response = rawResponse.getData();
            CreateCreditTransactionResponseServiceData serviceData = response.getServiceData();

            TransactionAction action = serviceData.getAction();

            // Switching on a null enum would throw a bare NullPointerException, so a null action
            // is turned into a descriptive exception first.
            if(action == null) {
                throw new IllegalStateException("null action");
            }

            switch(serviceData.getAction()) {
                case REDIRECT:
                    // placeholder parameters are dropped before redirecting
                    if(serviceData.getPaymentParameters().toString().contains("dummy")) {
                        serviceData.getPaymentParameters().clear();
                    }

                    redirectToPayment(serviceData.getPaymentParameters(), serviceData.getPaymentUrl());
                    break;
                case CONFIRMATION:
                    onConfirmation();
                    break;
                // Any action other than the two handled ones reaches handleError through the catch
                // below.
                default:
                    throw new IllegalStateException("unknown action" + action);
            }

        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public int getNavItemId() {
        return R.id.nav_credit;
    }

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.CREATE_CREDIT).build();
    }

    /**
     * The OCP status request is the only primary request; when OCP is enabled, renderContent reads
     * an OcpStatusCreditCacheEntry from the cache.
     */
    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.ocpStatusCreditRequest).build();
    }

    @Override
    public int getTitleRes() {
        return R.string.credit_top_up;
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

        // Each callback re-enables the continue button that submitCharge disabled, so the user can
        // submit again after a cancel, an error or a handled response. On success the response is
        // processed first.
        RequestResultDispatcher.dispatchResult(requestResult, new RequestResultDispatcher.ResultCallback<CreateCreditTransactionRequest, CreateCreditTransactionResponseData>() {
            @Override
            public void onCanceled(CreateCreditTransactionRequest request) {
                continueButton.setEnabled(true);
            }

            @Override
            public void onError(CreateCreditTransactionRequest request, ApiError error) {
                handleError(error);
                continueButton.setEnabled(true);
            }

            @Override
            public void onSuccess(CreateCreditTransactionRequest request, ApiResponse<CreateCreditTransactionResponseData> result) {
                handleTransactionResponse(result);
                continueButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time with a message naming the activity, instead of at the first
            // listener call.
            listener = (CreditChargeListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCreditChargeListener");
        }
    }

    @Override
    protected void renderContent() {
        super.renderContent();

        // With OCP off in the server config, the cache entry is never read, every submit sends
        // false and both OCP views are hidden.
        if(!App.getInstance().getServerConfig().isOcpEnabled()) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitCharge(false);
                }
            });
            ocpInfoText.setVisibility(View.GONE);
            ocpCheckBox.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            phoneEdit.setEnabled(true);
            amountEdit.setEnabled(true);
            plusButton.setEnabled(true);
            minusButton.setEnabled(true);
            return;
        }

        // Assumes the OCP status entry is already cached; a null entry would throw on the next
        // line.
        final OcpStatusCreditCacheEntry cacheEntry = getCacheEntry(OcpStatusCreditCacheEntry.class);

        OcpStatusResponseServiceData ocpStatusResponseServiceData = cacheEntry.getServiceData();
        switch(ocpStatusResponseServiceData.getOcpStatus()) {
            case ACTIVE:
                // OCP is already active, so every submit requests it and the checkbox is hidden
                // because there is nothing to choose.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitCharge(true);
                    }
                });
                ocpInfoText.setText(R.string.ocp_payment_active);
                ocpCheckBox.setVisibility(View.GONE);
                break;
            case NOT_ACTIVE:
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checkbox is read when the button is clicked, not when the listener
                        // is set, so the current tick state is what gets sent.
                        submitCharge(ocpCheckBox.isChecked());
                    }
                });
                ocpInfoText.setText(R.string.ocp_footer_info);
                ocpCheckBox.setVisibility(View.VISIBLE);
                break;
            // Any other status locks the form: the submit button is removed and the inputs are
            // disabled. The early return skips the re-enabling below.
            default:
                ocpInfoText.setText(R.string.ocp_footer_info_not_available);
                ocpCheckBox.setVisibility(View.GONE);

                continueButton.setVisibility(View.GONE);

                phoneEdit.setEnabled(false);
                amountEdit.setEnabled(false);
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);

                return;
        }

        // Reached only from ACTIVE and NOT_ACTIVE; it undoes the locked state in case an earlier
        // render took the default path.
        continueButton.setVisibility(View.VISIBLE);
        phoneEdit.setEnabled(true);
        amountEdit.setEnabled(true);
        plusButton.setEnabled(true);
        minusButton.setEnabled(true);
    }

    /**
     * Both checks run before anything is reported, so one dialog can list every problem. For
     * example, amount 150 with a bad phone shakes both fields and shows two lines, each prefixed
     * with a dash.
     */
    private void submitCharge(boolean ocpChoice) {
        List<String> messages = new ArrayList<>();

        Double amount = TextFormats.parseNumber(amountEdit.getText().toString());
        // Null means the text could not be parsed; 200 is the same minimum the buttons and
        // clampAmount enforce.
        if(amount == null || amount < 200) {
            ViewShaker.shake(amountEdit);
            messages.add(getString(R.string.dlg_payment_prepaid_bad_amount_text));
        }

        String phone = phoneEdit.getText().toString();
        if(!InputValidator.isValidPhone(phone)) {
            ViewShaker.shake(phoneEdit);
            messages.add(getString(R.string.bad_phone));
        }

        if(messages.isEmpty()) {
            // Spaces are removed from the number before it reaches the listener; the amount is the
            // already validated parsed value.
            listener.charge(phone.replaceAll(" ", ""), amount, ocpChoice);

            invalidateSecondary();
            // The button stays disabled until a create-credit callback in onRequestEvent enables
            // it again, which blocks a second submit while one is in flight.
            continueButton.setEnabled(false);

        } else {
            newDialogBuilder()
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setGravity(Gravity.START)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(Joiner.on("\n").join(Lists.transform(messages, new Function<String, Object>() {
                        @Override
                        public Object apply(String item) {
                            return "- " + item;
                        }
                    })))
                    .setPositiveButton(R.string.close)
                    .show(getParentFragmentManager());

        }

    }

    /**
     * Implemented by the host activity. charge receives a validated phone, amount and OCP choice,
     * and the other two receive the outcome picked in handleTransactionResponse.
     */
    public interface CreditChargeListener {
        public void charge(String phone, Double value, Boolean ocpChoice);
        public void redirectToPayment(Map<String, String> redirectForm, String url);
        public void onConfirmation();
    }

    /**
     * Unparsable text counts as 0 and jumps to 200. Below 1000 the step is 50, from 1000 upward it
     * is 100, capped at 10000. For example 950 becomes 1000, 1000 becomes 1100, and 9950 gives
     * 10050 and is capped to 10000.
     */
    private void incrementAmount() {
        int value = 0;
        try {
            value = Integer.parseInt(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            //ignore
        }

        if(value < 200) {
            value = 200;
        } else if(value < 1000) {
            value = value + 50;
        } else {
            value = value + 100;
        }

        value = value > 10000 ? 10000 : value;

        amountEdit.setText(Integer.toString(value));
    }

    /**
     * Unparsable text counts as 0, drops to -50 and is raised to 200. Up to and including 1000 the
     * step is 50, above it 100, floored at 200. For example 1100 becomes 1000, 1000 becomes 950,
     * 1050 becomes 950 and 220 becomes 200.
     */
    private void decrementAmount() {
        int value = 0;
        try {
            value = Integer.parseInt(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            //ignore
        }

        if(value <= 1000) {
            value = value - 50;
        } else {
            value = value - 100;
        }

        value = value < 200 ? 200 : value;

        amountEdit.setText(Integer.toString(value));
    }

    /**
     * Empty or non-integer text, such as 250.5, fails parseInt and becomes 200. For example 15000
     * becomes 10000 and 120 becomes 200.
     */
    private void clampAmount(){
        int value = 0;
        try {
            value = Integer.parseInt(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            //ignore
        }

        value = value > 10000 ? 10000 : value;
        value = value < 200 ? 200 : value;

        amountEdit.setText(Integer.toString(value));
    }
}
