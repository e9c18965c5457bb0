package app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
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

import com.google.android.gms.common.api.Status;
import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.request.LoginResponseData;
import com.evnorix.mobilcz.http.api.request.SmsLoginRequest;

import e4.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Second registration step. The user types the SMS code, or it is filled in from an SMS sent by
 * otpSenderAddress. The hosting activity must implement OtpListener.
 */
public class ConfirmationFragment extends ContentFragment {

    public interface OtpListener {
        void onOtpSubmitted(String otp);

        void onOtpVerified(String msisdn, String token);

        void onOtpError(String msg);
    }

    /**
     * Candidate tokens are runs of 4 to 14 uppercase letters or digits. Lowercase letters and
     * spaces split runs.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("[A-Z0-9]{4,14}");

    private OtpListener listener;
    private EditText otpField;
    private Button loginButton;

    private String otpSenderAddress;

    private BroadcastReceiver smsReceiver;


    /**
     * Empty input only shakes the field. Otherwise the keyboard is hidden before the code goes to
     * the listener.
     */
    private void submitOtp() {
        String otpValue = otpField.getText().toString();

        boolean shouldSubmit = true;

        if (TextUtil.isEmpty(otpValue)) {
            shouldSubmit = false;
            ViewShaker.shake(otpField);
        }

        if (shouldSubmit) {
            InputMethodManager imm = (InputMethodManager) n().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(c0().getWindowToken(), 0);
            listener.onOtpSubmitted(otpValue);
            invalidateSecondary();
        }
    }

    /**
     * Returns the second-to-last token, or null when fewer than two match. For example, "Code
     * AB12CD for 1234" matches "AB12CD" and "1234", so it returns "AB12CD".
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
     * Only messages from otpSenderAddress are considered. The first one that yields a code stops
     * the receiver and fills the field. The code is not submitted automatically.
     */
    private void onSmsReceived(SmsMessage[] messages) {
        for (SmsMessage sms : messages) {
            String displayAddress = sms.getOriginatingAddress();
            LogCategory.LOG.d("SMS received from " + displayAddress);
            if (displayAddress.equals(otpSenderAddress)) {
                String otp = extractOtp(sms.getDisplayMessageBody());
                if (otp != null) {
                    // Unregistering first means later messages cannot overwrite the filled code.
                    unregisterSmsReceiver();
                    otpField.setText(otp);
                    return;
                }
            }
        }
    }

    /**
     * Returns early when a receiver already exists, so repeated calls register only one.
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The highest priority makes this receiver first in line for ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Status status = (Status) intent.getExtras().get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                // status code 0 means success
                if (status.s() == 0) {
                    // Only a success status leads to parsing. Any other status is ignored and the
                    // receiver stays registered.
                    SmsMessage[] messages = DeviceUtils.getSmsMessages(intent);

                    onSmsReceived(messages);
                }
            }
        };

        n().registerReceiver(smsReceiver, filter);
    }

    /**
     * Does nothing when no receiver is registered. Clearing the field lets registerSmsReceiver
     * register again later.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver == null) {
            return;
        }

        n().unregisterReceiver(smsReceiver);
        smsReceiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration_confirmation, container, false);
        return v;
    }

    @Override
    public void F0() {
        super.F0();

        listener = null;
    }

    @Override
    public void N0() {
        super.N0();

        // Stops listening for SMS together with the superclass call.
        unregisterSmsReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        otpField = (EditText) view.findViewById(R.id.edt_otp);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOtp();
            }
        });

        otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    submitOtp();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.SMS_LOGIN).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.registration_2;
    }

    @Override
    @e_2
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override
    @e_2
    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        super.onRequestEvent(result);

        RequestResultDispatcher.dispatchResult(result, new RequestResultDispatcher.ResultCallback<SmsLoginRequest, LoginResponseData>() {
            @Override
            public void onCancelled(SmsLoginRequest request) {
                // do nothing
            }

            @Override
            public void onError(SmsLoginRequest request, ApiError error) {
                // OTP-specific errors go to the listener as a message. All other errors get a
                // generic error dialog here.
                if (ApiEndpoints.isOtpError(error)) {
                    String loginErrorMessage = ApiEndpoints.getErrorMessage(n(), error);
                    listener.onOtpError(loginErrorMessage);
                } else {
                    String errorMessage = ApiEndpoints.getErrorMessage(n(), error);

                    newDialogBuilder()
                            .p(R.string.error)
                            .b(true)
                            .c(true)
                            .e(errorMessage)
                            .j(R.string.close)
                            .r();
                }
            }

            @Override
            public void onSuccess(SmsLoginRequest request, ApiResponse<LoginResponseData> response) {
                LoginResponseData data = response.getData();

                String msisdn = data.getxInGangMsisdn();
                String token = data.getxInGangToken();

                // Both values must be present before the verified login is passed on. If either is
                // empty, an error dialog is shown.
                if (TextUtil.isEmpty(msisdn) || TextUtil.isEmpty(token)) {
                    newDialogBuilder()
                            .p(R.string.error)
                            .b(true)
                            .c(true)
                            .d(R.string.http_msisdn_or_token_missing)
                            .j(R.string.close)
                            .r();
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
            listener = (OtpListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRegistrationListener");
        }
    }

    @Override
    public void refreshAll() {
        super.refreshAll();

        // Registered on every refresh; the null check in registerSmsReceiver prevents duplicates.
        registerSmsReceiver();
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        // The sender is read from a string resource and compared verbatim with each SMS
        // originating address.
        otpSenderAddress = W(R.string.otp_number);
    }
}
