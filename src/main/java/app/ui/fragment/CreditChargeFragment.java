/*
 * Collects a top-up amount, phone number and e-mail, checks them, and asks the host activity to
 * start the top-up payment. The amount stays between 200 and 10000: the plus and minus buttons
 * step it by 50 up to 1000 and by 100 above, and losing focus clamps whatever was typed.
 * Submitting runs three field checks; a failed check shakes that field and adds its message to one
 * error dialog, and a clean pass hands the values to the host. The outcome of the CREATE_TOPUP
 * request arrives through the event bus, and a success hands the payment data to the host.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import app.api.ApiEndpoints;
import app.api.ApiRequestTypes;
import app.ui.util.InputValidator;
import app.ui.util.InputWatchers;
import app.ui.util.TextFormats;
import app.ui.util.ViewShaker;

import com.google.common.base.Function;
import com.squareup.otto.Subscribe;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.PaymentData;
import com.evnorix.mobilcz.http.api.request.CreateTopUpTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateTopUpTransactionResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CreditChargeFragment extends ContentFragment {

    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    private OnCreditChargeListener creditChargeListener;
    private AppCompatButton submitButton, increaseButton, decreaseButton;
    private AppCompatEditText amountField, phoneField, emailField;

    /**
     * Text that is not a whole number counts as 0 and then rises to the floor of 200. For example,
     * 1000 becomes 950, 1050 becomes 950, and 230 becomes 180, which is raised to 200.
     */
    private void decreaseAmount() {
        int amount;
        try {
            amount = Integer.parseInt(amountField.getText().toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 1000) {
            amount -= 50;
        } else {
            amount -= 100;
        }
        if (amount < 200) {
            amount = 200;
        }
        amountField.setText(Integer.toString(amount));
    }

    /**
     * Checks every field rather than stopping at the first failure, so the user sees all problems
     * at once.
     */
    private void submitPayment() {
        List<String> errors = new ArrayList<>();
        Double sum = TextFormats.parseNumber(amountField.getText().toString());
        // A null sum means the text could not be parsed as a number.
        if (sum == null || sum < 200) {
            ViewShaker.shake(amountField);
            errors.add(getString(R.string.dlg_payment_prepaid_bad_amount_text));
        }
        String phone = phoneField.getText().toString();
        if (!InputValidator.isValidPhone(phone)) {
            ViewShaker.shake(phoneField);
            errors.add(getString(R.string.bad_phone));
        }
        String email = emailField.getText().toString();
        if (!InputValidator.isValidEmail(email)) {
            ViewShaker.shake(emailField);
            errors.add(getString(R.string.bad_email));
        }

        if (errors.isEmpty()) {
            // Spaces, which the phone mask may insert, are removed before the number is handed
            // over.
            creditChargeListener.requestTopUp(phone.replaceAll(" ", ""), email, sum);
            invalidateSecondary();
        } else {
            // Each error becomes a line starting with "- ", so two failures show as "- bad amount"
            // and "- bad phone" on separate lines.
            newDialogBuilder().
                    setTitle(R.string.error)
                    .setCancelable(true)
                    .setGravity(Gravity.START | Gravity.LEFT)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(Joiner
                            .on("\n")
                            .join(Lists
                                    .transform(errors, new Function<String, Object>() {
                                        @Override
                                        public Object apply(String input) {
                                            return "- " + input;
                                        }
                                    })))
                    .setNegativeButton(R.string.close)
                    .show(getParentFragmentManager());
        }
    }

    /**
     * Clamps a typed amount when the field loses focus: empty or non-numeric text becomes 200, and
     * 12000 becomes 10000.
     */
    private void normalizeAmountOnFocusLost() {
        int amount;
        try {
            amount = Integer.parseInt(amountField.getText().toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount > 10000) {
            amount = 10000;
        }
        if (amount < 200) {
            amount = 200;
        }
        amountField.setText(Integer.toString(amount));
    }

    /**
     * Below 200 the value jumps to 200 rather than stepping. For example, 950 becomes 1000, 1000
     * becomes 1100, and 9950 becomes 10050, which is cut to 10000.
     */
    private void increaseAmount() {
        int amount;
        try {
            amount = Integer.parseInt(amountField.getText().toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount < 200) {
            amount = 200;
        } else if (amount < 1000) {
            amount += 50;
        } else {
            amount += 100;
        }
        if (amount > 10000) {
            amount = 10000;
        }
        amountField.setText(Integer.toString(amount));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_charge, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.creditChargeListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.phoneField = view.findViewById(R.id.edt_tel);
        this.emailField = view.findViewById(R.id.edt_mail);
        this.submitButton = view.findViewById(R.id.btn_continue);
        this.amountField = view.findViewById(R.id.edt_amount);
        this.increaseButton = view.findViewById(R.id.btn_plus);
        this.decreaseButton = view.findViewById(R.id.btn_minus);

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });
        this.emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A key event comes as a down and then an up, so acting only on the down, or when
                // there is no event, keeps one Enter press from submitting twice.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Returning true marks the action as handled, which keeps the keyboard from
                    // running its default action as well.
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        submitPayment();
                        return true;
                    }
                }
                return false;
            }
        });
        this.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseAmount();
            }
        });
        this.amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    normalizeAmountOnFocusLost();
                }
            }
        });
        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseAmount();
            }
        });
        InputWatchers.addMaskWatcher(this.phoneField);
        // No minimum is given to the range watcher, so the 200 floor is enforced only by the step
        // and focus-loss handlers and by the submit check.
        InputWatchers.addRangeWatcher(this.amountField, null, 10000);
        // Starts the phone field with the user's own number, formatted by the mask watcher added
        // above.
        this.phoneField.setText(getUserMsisdn());
    }

    @Override
    public int getNavItemId() {
        return R.id.nav_credit;
    }

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        // Registers the top-up request so its results reach onRequestEvent.
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.CREATE_TOPUP).build();
    }

    @Override
    public int getTitleRes() {
        return R.string.credit_top_up;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override
    @Subscribe
    public void onOutage(RequestResultDispatcher.ServiceHolder event) {
        super.onOutage(event);
    }

    @Override
    @Subscribe
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent event) {
        super.onReloginFailed(event);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult event) {
        super.onRequestEvent(event);
        // Only results for the top-up request reach this typed callback.
        RequestResultDispatcher.dispatchResult(event, new RequestResultDispatcher.ResultCallback<CreateTopUpTransactionRequest,
                CreateTopUpTransactionResponseData>() {
            @Override
            public void onCanceled(CreateTopUpTransactionRequest r) {

            }

            @Override
            public void onError(CreateTopUpTransactionRequest r, ApiError error) {
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getActivity(), error))
                        .setNegativeButton(R.string.close)
                        .show();
            }

            @Override
            public void onSuccess(CreateTopUpTransactionRequest r, ApiResponse<CreateTopUpTransactionResponseData> response) {
                // Passes the payment data from the server response on to the host activity.
                creditChargeListener.showPaymentData(response.getData().getServiceData());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            creditChargeListener = (OnCreditChargeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCreditChargeListener");
        }
    }

    /**
     * Implemented by the host activity: requestTopUp starts the payment with the checked values,
     * and showPaymentData receives the result of a successful request.
     */
    public interface OnCreditChargeListener {
        void requestTopUp(String phone, String email, Double amount);

        void showPaymentData(PaymentData serviceData);
    }

}
