/*
 * Runs the first registration step, with two paths on one screen: a phone number that asks the
 * server to send an SMS code, or a username and password login. Each button and Enter key first
 * sets the static App.smsRegistration flag, then validates its fields, hands them to the hosting
 * RegistrationListener and calls invalidateSecondary. getSecondaryRequests reads that flag to
 * choose SMS_OBTAIN or LOGIN. onRequestEvent passes each result to two typed callbacks, one per
 * request, which report success to the listener or show an error dialog.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.api.ApiEndpoints;
import app.api.ApiRequestTypes;
import app.ui.util.InputValidator;
import app.ui.util.InputWatchers;
import app.ui.util.TextUtil;
import app.ui.util.ViewShaker;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.request.GangResponseData;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.http.api.request.LoginResponseData;
import com.evnorix.mobilcz.http.api.request.SmsObtainRequest;

import com.squareup.otto.Subscribe;

import java.util.Set;

public class RegistrationComboFragment extends ContentFragment {

    /**
     * Implemented by the activity. onMsisdnSubmitted and onCredentialsSubmitted receive the
     * validated input, while onSmsCodeSent and onLoginSucceeded report the server's answers.
     */
    public interface RegistrationListener {
        void onMsisdnSubmitted(String msisdn);

        void onLoginSucceeded(String msisdn, String token);

        void onCredentialsSubmitted(String username, String password);

        void onSmsCodeSent();
    }

    private RegistrationListener listener;
    private EditText msisdnField;
    private AppCompatButton sendOtpButton;
    private AppCompatTextView tocText;
    private EditText usernameField;
    private EditText passwordField;
    private AppCompatButton loginButton;
    private AppCompatTextView tocText2;

    /**
     * Checks both fields independently, so when both are empty both shake; any empty field blocks
     * submission.
     */
    private void submitLogin() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean shouldSubmit = true;

        if (TextUtil.isEmpty(username)) {
            shouldSubmit = false;
            ViewShaker.shake(usernameField);
        }

        if (TextUtil.isEmpty(password)) {
            shouldSubmit = false;
            ViewShaker.shake(passwordField);
        }

        if (shouldSubmit) {
            registerWithCredentials(username, password);
        }
    }

    /**
     * If the number is valid, its spaces are removed before submission, so "777 123 456" would be
     * sent as "777123456". An invalid number shakes the field, shows a toast and submits nothing.
     */
    private void submitMsisdn() {
        String msisdnValue = msisdnField.getText().toString();

        if (InputValidator.isValidPhone(msisdnValue)) {
            String strippedMsisdn = msisdnValue.replaceAll(" ", "");

            registerWithMsisdn(strippedMsisdn);
            return;
        }

        ViewShaker.shake(msisdnField);
        Toast.makeText(getActivity(), R.string.not_phone_number, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the credentials to the activity, then calls invalidateSecondary. getSecondaryRequests
     * depends on App.smsRegistration, which the login button and the Enter key set before this
     * runs.
     */
    private void registerWithCredentials(String username, String password) {
        listener.onCredentialsSubmitted(username, password);
        invalidateSecondary();
    }

    /**
     * Hands the number to the activity, then calls invalidateSecondary. The send button and the
     * Enter key set App.smsRegistration before this runs, which selects SMS_OBTAIN.
     */
    private void registerWithMsisdn(String msisdn) {
        listener.onMsisdnSubmitted(msisdn);
        invalidateSecondary();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_combo, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity once detached.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        msisdnField = view.findViewById(R.id.edt_msisdn);
        msisdnField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // A soft keyboard may pass a null event, while a hardware Enter sends both key
                // down and key up; accepting only null or ACTION_DOWN submits once per press.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_NULL) {
                        // Set as the send button sets it, since getSecondaryRequests reads it.
                        App.smsRegistration = true;
                        submitMsisdn();
                        return true;
                    }
                }
                return false;
            }
        });
        InputWatchers.addMaskWatcher(msisdnField);

        sendOtpButton = view.findViewById(R.id.btn_send_otp);
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invalidateSecondary runs at the end of submitMsisdn, so the flag must already be
                // true here.
                App.smsRegistration = true;
                submitMsisdn();
            }
        });

        tocText = view.findViewById(R.id.txt_toc);
        // Needed for the links in the terms text to respond to taps.
        tocText.setMovementMethod(LinkMovementMethod.getInstance());

        usernameField = view.findViewById(R.id.edt_username);
        passwordField = view.findViewById(R.id.edt_password);
        InputWatchers.addSpaceStripper(usernameField);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_NULL) {
                        // Cleared so that getSecondaryRequests picks LOGIN for this submission.
                        App.smsRegistration = false;
                        submitLogin();
                        return true;
                    }
                }
                return false;
            }
        });

        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before submitLogin, since invalidateSecondary runs inside it.
                App.smsRegistration = false;
                submitLogin();
            }
        });

        tocText2 = view.findViewById(R.id.txt_toc2);
        tocText2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reads the shared static flag at call time, so the result follows whichever path set it last.
     */
    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        return (App.smsRegistration) ? ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.SMS_OBTAIN).build()
                : ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.LOGIN).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.registration_1;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        // super handles the result first; then the same result goes to two dispatchers, one typed
        // for SmsObtainRequest and one for LoginRequest.
        super.onRequestEvent(result);

        RequestResultDispatcher.dispatchResult(result, new RequestResultDispatcher.ResultCallback<SmsObtainRequest, GangResponseData>() {
            @Override
            public void onCanceled(SmsObtainRequest request) {
                // do nothing
            }

            @Override
            public void onError(SmsObtainRequest request, ApiError error) {
                // Every SMS_OBTAIN error shows the same closable dialog with the mapped message;
                // no error code is treated differently.
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getActivity(), error))
                        .setPositiveButton(R.string.close)
                        .show();
            }

            @Override
            public void onSuccess(SmsObtainRequest request, ApiResponse<GangResponseData> response) {
                // The response data is not read; the listener is only told that the code was sent.
                listener.onSmsCodeSent();
            }
        });

        RequestResultDispatcher.dispatchResult(result, new RequestResultDispatcher.ResultCallback<LoginRequest, LoginResponseData>() {
            @Override
            public void onCanceled(LoginRequest request) {
                // do nothing
            }

            @Override
            public void onError(LoginRequest request, ApiError error) {
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getActivity(), error))
                        .setPositiveButton(R.string.close)
                        .show();
            }

            @Override
            public void onSuccess(LoginRequest request, ApiResponse<LoginResponseData> response) {
                LoginResponseData data = response.getData();

                String msisdn = data.getxInGangMsisdn();
                String token = data.getxInGangToken();

                // Both the number and the token must be non-empty, or an error dialog is shown in
                // place of the success call.
                if (TextUtil.isEmpty(msisdn) || TextUtil.isEmpty(token)) {
                    newDialogBuilder()
                            .setTitle(R.string.error)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(R.string.http_msisdn_or_token_missing)
                            .setPositiveButton(R.string.close)
                            .show();
                } else {
                    listener.onLoginSucceeded(msisdn, token);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity must implement RegistrationListener; a failed cast is rethrown with the
            // activity named in the message.
            listener = (RegistrationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRegistrationListener");
        }
    }
}
