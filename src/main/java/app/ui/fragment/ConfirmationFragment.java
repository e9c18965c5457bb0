/*
 * Collects the SMS login code and submits it. The code is either typed or filled in from the SMS
 * retriever broadcast, which refreshAll arms. submitOtp hands a non-empty code to the hosting
 * OtpListener and calls invalidateSecondary; this screen's only secondary request is SMS_LOGIN.
 * The result comes back through onRequestEvent, which reports verified credentials or an error to
 * the listener, or shows a dialog. The receiver stays registered from refreshAll until onPause or
 * the first message that yields a code, and the smsReceiver field doubles as the registered flag.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiEndpoints;
import app.api.ApiRequestTypes;
import app.ui.util.DeviceUtils;
import app.ui.util.LogCategory;
import app.ui.util.TextUtil;
import app.ui.util.ViewShaker;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.request.LoginResponseData;
import com.evnorix.mobilcz.http.api.request.SmsLoginRequest;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Second registration step. The user types the SMS code, or it is filled in from the SMS that the
 * SMS retriever hands over. The hosting activity must implement OtpListener.
 */
public class ConfirmationFragment extends ContentFragment {

    /**
     * Implemented by the activity. onOtpSubmitted gets the raw code, onOtpVerified gets the number
     * and token from a successful login, and onOtpError gets the message for error code 701.
     */
    public interface OtpListener {
        void onOtpSubmitted(String otp);

        void onOtpVerified(String msisdn, String token);

        void onOtpError(String msg);
    }

    /**
     * Matches runs of 4 to 14 uppercase letters or digits; lowercase letters, spaces and
     * punctuation split runs. A run of 20 is cut into a 14-character match and then a 6-character
     * one, while a run of 16 yields only the first 14, because the 2 left over are too short.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("[A-Z0-9]{4,14}");

    private OtpListener listener;
    private EditText otpField;
    private Button loginButton;

    /**
     * Non-null exactly while the receiver is registered with the activity.
     */
    private BroadcastReceiver smsReceiver;


    /**
     * An empty field only shakes and nothing is submitted. Otherwise the keyboard is hidden
     * through the view's window token, which needs the view to exist, and the listener gets the
     * code before invalidateSecondary runs.
     */
    private void submitOtp() {
        String otpValue = otpField.getText().toString();

        boolean shouldSubmit = true;

        if (TextUtil.isEmpty(otpValue)) {
            shouldSubmit = false;
            ViewShaker.shake(otpField);
        }

        if (shouldSubmit) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            listener.onOtpSubmitted(otpValue);
            invalidateSecondary();
        }
    }

    /**
     * Every match is collected before one is chosen. For example, "CODE 4821 REF77" yields CODE,
     * 4821 and REF77 and returns 4821, while a message with a single match returns null.
     */
    private String extractOtp(String message) {
        Matcher matcher = OTP_PATTERN.matcher(message);

        List<String> tokens = new ArrayList<>();
        while (matcher.find()) {
            tokens.add(matcher.group());
        }

        if (tokens.size() >= 2) {
            // the OTP is taken from the penultimate match
            return tokens.get(tokens.size() - 2);
        } else {
            return null;
        }
    }

    /**
     * The SMS retriever hands over only messages that carry this app's hash, so no sender is
     * checked. The first message that yields a code stops the receiver and fills the field. The
     * code is not submitted automatically.
     */
    private void onSmsReceived(String message) {
        LogCategory.LOG.d("SMS received");
        // A null result leaves the receiver registered, so a later message can still fill the
        // field.
        String otp = extractOtp(message);
        if (otp != null) {
            // Unregistering here clears smsReceiver, so the later onPause call returns early
            // instead of unregistering twice, which the platform rejects with an exception.
            unregisterSmsReceiver();
            otpField.setText(otp);
        }
    }

    /**
     * Returns early when already registered, since refreshAll can run again before onPause.
     * Otherwise it registers the receiver for the retriever's broadcast and only then starts the
     * retriever, so the broadcast has somewhere to land.
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only a SUCCESS status carries message text; any other status, such as a timeout,
                // is ignored.
                Status status = (Status) intent.getExtras().get(SmsRetriever.EXTRA_STATUS);

                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    onSmsReceived(DeviceUtils.getSmsMessages(intent));
                }
            }
        };

        // The broadcast comes from Play services, another app, and only with its permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
        }
        SmsRetriever.getClient(getActivity()).startSmsRetriever();
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver == null) {
            return;
        }

        // Uses getActivity, so this must run while the fragment is attached; onPause and
        // onSmsReceived both run in that state.
        getActivity().unregisterReceiver(smsReceiver);
        smsReceiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_confirmation, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with refreshAll, so the receiver is removed whenever the fragment leaves the
        // foreground.
        unregisterSmsReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        otpField = view.findViewById(R.id.edt_otp);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOtp();
            }
        });

        otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the action passed for the Enter key, submits; other editor
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    submitOtp();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * SMS_LOGIN is the only secondary request this screen issues.
     */
    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.SMS_LOGIN).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.registration_2;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    /**
     * super handles the result first; then a callback typed for SmsLoginRequest and
     * LoginResponseData decides the outcome.
     */
    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        super.onRequestEvent(result);

        RequestResultDispatcher.dispatchResult(result, new RequestResultDispatcher.ResultCallback<SmsLoginRequest, LoginResponseData>() {
            @Override
            public void onCanceled(SmsLoginRequest request) {
                // do nothing
            }

            @Override
            public void onError(SmsLoginRequest request, ApiError error) {
                // Error 701 goes to the listener as a message and shows no dialog here; every
                // other error shows a closable dialog with the mapped message.
                if (ApiEndpoints.isErrorCode701(error)) {
                    String loginErrorMessage = ApiEndpoints.getErrorMessage(getActivity(), error);
                    listener.onOtpError(loginErrorMessage);
                } else {
                    String errorMessage = ApiEndpoints.getErrorMessage(getActivity(), error);

                    newDialogBuilder()
                            .setTitle(R.string.error)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.close)
                            .show();
                }
            }

            @Override
            public void onSuccess(SmsLoginRequest request, ApiResponse<LoginResponseData> response) {
                LoginResponseData data = response.getData();

                String msisdn = data.getxInGangMsisdn();
                String token = data.getxInGangToken();

                // Both the number and the token must be non-empty; if either is missing, an error
                // dialog is shown and the listener hears nothing of success.
                if (TextUtil.isEmpty(msisdn) || TextUtil.isEmpty(token)) {
                    newDialogBuilder()
                            .setTitle(R.string.error)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(R.string.http_msisdn_or_token_missing)
                            .setPositiveButton(R.string.close)
                            .show();
                } else {
                    listener.onOtpVerified(msisdn, token);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity must implement OtpListener; a failed cast is rethrown with the activity
            // named in the message.
            listener = (OtpListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRegistrationListener");
        }
    }

    @Override
    public void refreshAll() {
        super.refreshAll();

        // Arms SMS retrieval on each refresh; the null check in registerSmsReceiver makes repeat
        // calls return early.
        registerSmsReceiver();
    }
}
