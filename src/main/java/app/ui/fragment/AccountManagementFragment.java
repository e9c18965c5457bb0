/*
 * Lets a user view and change the account's username, password, email, contact phone and security
 * question. Once content is rendered it asks the host activity, through AccountActionListener, to
 * load the account values; results arriving on the event bus then fill the fields and pick one of
 * two layouts: per-field change buttons when the first login is passed, or one global form with an
 * agreement checkbox and a skip option. Each button validates its inputs locally and shows a
 * dialog on failure; otherwise it passes only its own values to updateAccount and leaves the rest
 * null. The save result is turned into localized messages, and a successful save clears the inputs
 * and reloads the values.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import app.api.ApiEndpoints;
import com.evnorix.mobilcz.http.api.request.GetAccountValuesRequest;
import com.evnorix.mobilcz.http.api.request.GetAccountValuesResponseData;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateRequest;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateResponseData;
import com.evnorix.mobilcz.http.api.request.SetAccountValuesRequest;
import com.evnorix.mobilcz.http.api.request.SetAccountValuesResponseData;

import app.api.ApiRequestTypes;
import app.api.CachedServiceRequest;
import com.squareup.otto.Subscribe;
import app.ui.util.Navigation;
import app.ui.util.TextUtil;

import java.util.Set;

/**
 * The dialog builders, the request-set hooks and renderContent are inherited from ContentFragment
 * and its ancestors. All view fields below are bound in onViewCreated and are null before it runs.
 */
public class AccountManagementFragment extends ContentFragment {
//region UI
    private TextInputLayout userNameLayout;
    /**
     * The visibility of this layout also works as state: the password and global change buttons
     * require and send a current password only while it is VISIBLE.
     */
    private TextInputLayout actualPasswordLayout;
    private View contentView;
    /**
     * Shows the username loaded from the server; it is only displayed and never read when sending
     * changes.
     */
    private AppCompatEditText actualUserNameEdit;
    private AppCompatEditText newUserNameEdit;
    private AppCompatEditText actualPasswordEdit;
    private AppCompatEditText newPasswordEdit;
    private AppCompatEditText newPasswordConfirmEdit;
    private AppCompatEditText emailEdit;
    private AppCompatEditText phoneEdit;
    private AppCompatEditText questionEdit;
    /**
     * The item order from R.array.questions fixes the code mapping: the position p is sent as "Q0"
     * + (p + 1).
     */
    private AppCompatSpinner questionSpinner;
    private AppCompatButton userNameChangeButton;
    private AppCompatButton passwordChangeButton;
    private AppCompatButton emailChangeButton;
    private AppCompatButton phoneChangeButton;
    private AppCompatButton questionChangeButton;
    /**
     * The global change and skip buttons belong to the first-login layout and are hidden once
     * getPassedFirstLogin() is true.
     */
    private AppCompatButton globalChangeButton;
    private AppCompatButton globalSkipButton;
    private AppCompatTextView userNameLabel;
    private AppCompatTextView passwordLabel;
    private AppCompatTextView emailLabel;
    private AppCompatTextView phoneLabel;
    private AppCompatTextView questionLabel;
    private AppCompatTextView userNameHint;
    private AppCompatTextView passwordHint;
    private AppCompatTextView emailHint;
    private AppCompatTextView phoneHint;
    private AppCompatTextView questionHint;
    /**
     * The global button refuses to send unless this box is checked, and a successful save with it
     * checked leaves for the dashboard.
     */
    private AppCompatCheckBox agreeCheckBox;
    //endregion



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }


    /**
     * Handles only request code 1234, which the skip button's list dialog uses, and within it only
     * response code -4; it returns true for every request code.
     */
    @Override
    public boolean onDialogResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == 1234) {
            if (responseCode == -4) {
                // The chosen item comes in the "data_single" extra, and -1 is used when the extra
                // is absent, so a missing choice does nothing.
                int i = data.getIntExtra("data_single", -1);

                if (i != -1) {
                    // Choice 0 marks the first login as skipped for this app process and opens the
                    // dashboard without sending anything to the server.
                    if (i == 0) {
                        // Set before leaving, so that later account-value responses keep the skip
                        // button hidden (see the GetAccountValuesRequest result below).
                        App.firstLoginSkipped = true;
                        Navigation.openDashboard(getActivity());
                    }

                    // Choice 1 sends an update with every value null and skip set to true, then
                    // opens the dashboard with the completion alert right away, without waiting
                    // for the server's answer.
                    if (i == 1) {
                        listener.updateAccount(null, null, null, null, null, null, null,true);

                        Navigation.openDashboardWithAlertRes(getActivity(), R.string.account_management, R.string.account_task_completed);
                    }
                }
            }
        }

        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view below is looked up inside lay_content, not in the fragment's root view.
        contentView = view.findViewById(R.id.lay_content);

        actualUserNameEdit = contentView.findViewById(R.id.edt_user_name_actual);
        newUserNameEdit = contentView.findViewById(R.id.edt_user_name_new);
        actualPasswordEdit = contentView.findViewById(R.id.edt_user_password_actual);
        newPasswordEdit = contentView.findViewById(R.id.edt_user_password_new);
        newPasswordConfirmEdit = contentView.findViewById(R.id.edt_user_password_new_confirm);
        emailEdit = contentView.findViewById(R.id.edt_email_edit);
        phoneEdit = contentView.findViewById(R.id.edt_phone_edit);
        questionEdit = contentView.findViewById(R.id.edt_question_edit);
        userNameLayout = contentView.findViewById(R.id.tin_user_name_actual);
        actualPasswordLayout = contentView.findViewById(R.id.tin_user_password_actual);
        questionSpinner = contentView.findViewById(R.id.spinner_question);
        userNameLabel = contentView.findViewById(R.id.user_name_label);
        passwordLabel = contentView.findViewById(R.id.user_password_label);
        emailLabel = contentView.findViewById(R.id.email_label);
        phoneLabel = contentView.findViewById(R.id.phone_label);
        questionLabel = contentView.findViewById(R.id.question_label);
        userNameHint = contentView.findViewById(R.id.txt_user_name_hint);
        passwordHint = contentView.findViewById(R.id.txt_user_password_hint);
        emailHint = contentView.findViewById(R.id.txt_email_hint);
        phoneHint = contentView.findViewById(R.id.txt_phone_hint);
        questionHint = contentView.findViewById(R.id.txt_question_hint);
        userNameChangeButton = contentView.findViewById(R.id.user_name_change);
        passwordChangeButton = contentView.findViewById(R.id.user_password_change);
        emailChangeButton = contentView.findViewById(R.id.email_change);
        phoneChangeButton = contentView.findViewById(R.id.phone_change);
        questionChangeButton = contentView.findViewById(R.id.question_change);
        globalChangeButton = contentView.findViewById(R.id.global_change);
        globalSkipButton = contentView.findViewById(R.id.global_skip);
        agreeCheckBox = contentView.findViewById(R.id.chk_agree);
        // Lets links inside the checkbox text respond to taps instead of just toggling the box.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        // The spinner rows come from R.array.questions, so the position of each entry decides
        // which question code is sent.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_row,
                getResources().getStringArray(R.array.questions));

        questionSpinner.setAdapter(adapter);
    }


    //region Abstract conetent fragment implementation

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        // A new immutable set is built on each call, holding only OCP_DEACTIVATE; its result is
        // handled in onRequestEvent.
        return ImmutableSet.<ApiRequestTypes>builder().add(ApiRequestTypes.OCP_DEACTIVATE).build();
    }


    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        // Declares the two cached OCP status requests as this screen's primary requests.
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.ocpStatusBundlesRequest, CachedServiceRequest.ocpStatusCreditRequest).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.account_management;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent e) {
        super.onAppUpdateNeeded(e);
    }

    @Override
    @Subscribe
    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState e) {
        super.onNetworkStateChanged(e);
    }

    @Override
    @Subscribe
    public void onOutage(RequestResultDispatcher.ServiceHolder e) {
        super.onOutage(e);
    }

    @Override
    @Subscribe
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent e) {
        super.onReloginFailed(e);
    }

    /**
     * The base handling runs first; the same event is then offered to three callbacks, each typed
     * for one request and response pair: save account values, load account values and OCP
     * deactivation.
     */
    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult e) {
        super.onRequestEvent(e);


        RequestResultDispatcher.dispatchResult(e, new RequestResultDispatcher.ResultCallback<SetAccountValuesRequest, SetAccountValuesResponseData>() {
            @Override public void onCanceled(SetAccountValuesRequest request) {}

            @Override
            public void onError(SetAccountValuesRequest request, ApiError error) {
                // A failed save request shows a cancelable error dialog with the message that
                // ApiEndpoints.getErrorMessage gives for the ApiError.
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getContext(), error))
                        .setPositiveButton(R.string.close)
                        .show();
            }


            @Override
            public void onSuccess(SetAccountValuesRequest request, ApiResponse<SetAccountValuesResponseData> data) {

                // Only ERR_CURRENT_PASSWORD_IS_MANDATORY gets its own message; any other error
                // code shows the generic server_fail text.
                if (data.getData().getErrorCode() != null) {
                    String messages = getString(R.string.server_fail);

                    switch (data.getData().getErrorCode()) {
                        case ERR_CURRENT_PASSWORD_IS_MANDATORY:
                            messages = getString(R.string.PASSWORD_IS_MANDATORY);
                            break;
                    }

                    // This dialog and the validation dialog below are independent, so a response
                    // with both an error code and validation errors shows two dialogs.
                    newDialogBuilderFor(123).setMessage(messages).setNeutralButton(R.string.ok).show();
                }

                // Only the first validation error is shown. For example, errors [USERNAME/INVALID,
                // EMAIL/…] show username_warning alone. A parameter or code not listed here keeps
                // server_fail.
                if (data.getData().getValidationErrors() != null) {
                    if (data.getData().getValidationErrors().size() > 0) {
                        String messages = getString(R.string.server_fail);

                        switch (data.getData().getValidationErrors().get(0).getParam()) {
                            case "CURRENT_PASSWORD":
                                // The error code is compared through its toString() form. For the
                                // current password, both CURRENT_PASSWORD_WRONG and INVALID show
                                // the same wrong-password message.
                                switch (data.getData().getValidationErrors().get(0).getErrorCode().toString()) {
                                    case "CURRENT_PASSWORD_WRONG":
                                        messages = getString(R.string.actual_password_wrong);
                                        break;
                                    case "INVALID":
                                        messages = getString(R.string.actual_password_wrong);
                                        break;
                                }
                                break;
                            case "USERNAME":
                                switch (data.getData().getValidationErrors().get(0).getErrorCode().toString()) {
                                    // The literal "USENAME_NOT_AVAILABLE" must match the server's
                                    // code exactly as spelled.
                                    case "USENAME_NOT_AVAILABLE":
                                        messages = getString(R.string.USENAME_NOT_AVAILABLE);
                                        break;
                                    case "INVALID":
                                        messages = getString(R.string.username_warning);
                                        break;
                                }
                                break;
                            // For phone, new password and email, the message depends only on the
                            // parameter, whatever its error code.
                            case "CONTACT_PHONE":
                                messages = getString(R.string.phone_warning);
                                break;
                            case "NEW_PASSWORD":
                                messages = getString(R.string.account_password_hint);
                                break;
                            case "EMAIL":
                                messages = getString(R.string.email_warning);
                                break;
                        }


                        newDialogBuilderFor(123).setMessage(messages).setNeutralButton(R.string.ok).show();
                    }
                }

                // Success path: every input is cleared and the values are reloaded, so the
                // username, email and phone fields refill from the server's answer and not from
                // what was typed.
                if (data.getData().getCode() != null && data.getData().getCode().toString() == "OK") {
                    newUserNameEdit.setText("");
                    actualPasswordEdit.setText("");
                    newPasswordEdit.setText("");
                    newPasswordConfirmEdit.setText("");
                    emailEdit.setText("");
                    phoneEdit.setText("");
                    questionEdit.setText("");
                    actualUserNameEdit.setText("");

                    listener.loadAccountValues();

                    newDialogBuilderFor(123).setMessage(R.string.account_task_completed).setNeutralButton(R.string.ok).show();

                    // A checked agreement box means the global form was in use, so the screen also
                    // leaves for the dashboard with the completion alert.
                    if (agreeCheckBox.isChecked()) {
                        Navigation.openDashboardWithAlertRes(getActivity(), R.string.account_management, R.string.account_task_completed);
                    }
                }
            }
        });


        RequestResultDispatcher.dispatchResult(e, new RequestResultDispatcher.ResultCallback<GetAccountValuesRequest, GetAccountValuesResponseData>() {
            @Override public void onCanceled(GetAccountValuesRequest request) {}

            @Override
            public void onError(GetAccountValuesRequest request, ApiError error) {
                // Failure to load the account values leaves the fields and the button layout as
                // they were and only shows the error dialog.
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getContext(), error))
                        .setPositiveButton(R.string.close)
                        .show();
            }

            @Override
            public void onSuccess(GetAccountValuesRequest request, ApiResponse<GetAccountValuesResponseData> data) {

                // A passed first login shows one change button per field and hides the global
                // form. Otherwise the per-field buttons are hidden and the global button and
                // checkbox are shown.
                if(data.getData().getPassedFirstLogin()) {
                    questionChangeButton.setVisibility(View.VISIBLE);
                    emailChangeButton.setVisibility(View.VISIBLE);
                    phoneChangeButton.setVisibility(View.VISIBLE);
                    passwordChangeButton.setVisibility(View.VISIBLE);
                    userNameChangeButton.setVisibility(View.VISIBLE);
                    globalSkipButton.setVisibility(View.GONE);
                    globalChangeButton.setVisibility(View.GONE);
                    agreeCheckBox.setVisibility(View.GONE);
                } else {
                    questionChangeButton.setVisibility(View.GONE);
                    emailChangeButton.setVisibility(View.GONE);
                    phoneChangeButton.setVisibility(View.GONE);
                    passwordChangeButton.setVisibility(View.GONE);
                    userNameChangeButton.setVisibility(View.GONE);
                    globalChangeButton.setVisibility(View.VISIBLE);
                    agreeCheckBox.setVisibility(View.VISIBLE);

                    // The skip button appears only when the first login is neither passed nor
                    // disabled, and has not been skipped in this app process.
                    // App.firstLoginSkipped is set in onDialogResult.
                    if(!data.getData().getPassedFirstLogin() && !data.getData().getDisabledFirstLogin() && !App.firstLoginSkipped) {
                        globalSkipButton.setVisibility(View.VISIBLE);
                    }

                }

                if(data.getData().getQuestioncode() != null && data.getData().getQuestioncode().length() == 3) {
                    // Reads back the code built by the question and global change buttons. Only
                    // three-character codes such as "Q03" are used: the digit at index 2 minus 1
                    // gives the spinner position, so "Q03" selects position 2. Positions 0 to 8
                    // are the only ones that produce a three-character code.
                    questionSpinner.setSelection(Integer.parseInt(data.getData().getQuestioncode().substring(2, 3)) - 1);
                }

                // The current-username row is hidden when the server returns no username or an
                // empty one.
                if(data.getData().getUserName() != null && !data.getData().getUserName().isEmpty()) {
                    actualUserNameEdit.setText(data.getData().getUserName());
                    userNameLayout.setVisibility(View.VISIBLE);
                } else {
                    userNameLayout.setVisibility(View.GONE);
                }

                // The current-password field is shown only when the account has a password. The
                // password checks of the password and global change buttons require it only while
                // this layout is visible.
                if(!data.getData().getEmptyPassword()) {
                    actualPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    actualPasswordLayout.setVisibility(View.GONE);
                }

                // Email and phone are prefilled with the server's values. In the global form, a
                // prefilled non-empty email or phone must therefore also pass its check, or the
                // whole global save is blocked.
                emailEdit.setText(data.getData().getEmail());
                phoneEdit.setText(data.getData().getContactPhone());
            }
        });


        // A successful OCP deactivation leaves for the dashboard with a success alert; a failure
        // shows the same kind of error dialog as above.
        RequestResultDispatcher.dispatchResult(e, new RequestResultDispatcher.ResultCallback<OcpDeactivateRequest, OcpDeactivateResponseData>() {
            @Override public void onCanceled(OcpDeactivateRequest request) {}

            @Override
            public void onError(OcpDeactivateRequest request, ApiError error) {
                newDialogBuilder()
                        .setTitle(R.string.error)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMessage(ApiEndpoints.getErrorMessage(getContext(), error))
                        .setPositiveButton(R.string.close)
                        .show();
            }

            @Override
            public void onSuccess(OcpDeactivateRequest request, ApiResponse<OcpDeactivateResponseData> data) {
                Navigation.openDashboardWithAlertRes(getActivity(), R.string.ocp_alert_title, R.string.ocp_deactivate_alert_message_success);
            }
        });

    }




    /**
     * The host activity must implement AccountActionListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (AccountManagementFragment.AccountActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDashBoardListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment no longer refers to the activity it has left.
        listener = null;
    }
    //endregion



    //region Content render

    @Override
    protected void renderContent() {
        // Starts loading the values first; they arrive later through onRequestEvent. The click
        // listeners below are then installed and replace any set by an earlier render.
        super.renderContent();

        listener.loadAccountValues();

        // Each section label toggles its own hint text between VISIBLE and GONE; the same pattern
        // repeats for the five labels.
        userNameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userNameHint.getVisibility() != View.VISIBLE){
                    userNameHint.setVisibility(View.VISIBLE);
                } else {
                    userNameHint.setVisibility(View.GONE);
                }
            }
        });

        passwordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHint.getVisibility() != View.VISIBLE){
                    passwordHint.setVisibility(View.VISIBLE);
                } else {
                    passwordHint.setVisibility(View.GONE);
                }
            }
        });

        emailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailHint.getVisibility() != View.VISIBLE){
                    emailHint.setVisibility(View.VISIBLE);
                } else {
                    emailHint.setVisibility(View.GONE);
                }
            }
        });

        phoneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneHint.getVisibility() != View.VISIBLE){
                    phoneHint.setVisibility(View.VISIBLE);
                } else {
                    phoneHint.setVisibility(View.GONE);
                }
            }
        });

        questionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionHint.getVisibility() != View.VISIBLE){
                    questionHint.setVisibility(View.VISIBLE);
                } else {
                    questionHint.setVisibility(View.GONE);
                }
            }
        });

        userNameChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new username needs at least 3 characters: "ab" is rejected and "abc" is
                // sent. Only the username argument is set.
                if (newUserNameEdit.getText().toString().length() < 3) {
                    newDialogBuilderFor(123).setMessage(R.string.username_warning).setNeutralButton(R.string.ok).show();
                    return;
                }

                String userName = newUserNameEdit.getText().toString();
                listener.updateAccount(null, null, null, null, null, userName, null, false);
            }
        });

        passwordChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password needs at least 8 characters and must equal the confirmation
                // exactly, case included; the length is checked first.
                if (newPasswordEdit.getText().toString().length() < 8) {
                    newDialogBuilderFor(123).setMessage(R.string.account_password_hint).setNeutralButton(R.string.ok).show();
                    return;
                }

                if (!newPasswordEdit.getText().toString().equals(newPasswordConfirmEdit.getText().toString())) {
                    newDialogBuilderFor(123).setMessage(R.string.password_different_warning).setNeutralButton(R.string.ok).show();
                    return;
                }

                String newPassword = newPasswordEdit.getText().toString();
                String actualPassword = null;

                // The current password is required only while its layout is shown; otherwise null
                // is sent in its place.
                if (actualPasswordLayout.getVisibility() == View.VISIBLE){
                    if (actualPasswordEdit.getText().toString().length() < 1){
                        newDialogBuilderFor(123).setMessage(R.string.PASSWORD_IS_MANDATORY).setNeutralButton(R.string.ok).show();
                        return;
                    }

                    actualPassword = actualPasswordEdit.getText().toString();
                }
                listener.updateAccount(null, actualPassword, newPassword, null, null, null, null, false);
            }
        });

        emailChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked against Android's Patterns.EMAIL_ADDRESS, so an empty field fails and
                // shows email_warning.
                if (Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
                    String email = emailEdit.getText().toString();
                    listener.updateAccount(email, null, null, null, null, null, null,false);
                } else {
                    newDialogBuilderFor(123).setMessage(R.string.email_warning).setNeutralButton(R.string.ok).show();
                }
            }
        });

        phoneChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone needs more than 8 characters, counting every character, spaces and "+"
                // included: "12345678" fails and "123456789" is sent.
                if (phoneEdit.getText().toString().length() > 8) {
                    String phone = phoneEdit.getText().toString();
                    listener.updateAccount(null, null, null, null, null, null, phone, false);
                } else {
                    newDialogBuilderFor(123).setMessage(R.string.phone_warning).setNeutralButton(R.string.ok).show();
                }
            }
        });

        questionChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An answer is required. The code comes from the spinner position, so position 2
                // sends "Q03" together with the answer.
                if (!TextUtil.isEmpty(questionEdit.getText().toString())) {
                    String questionAnswer = questionEdit.getText().toString();
                    String questionCode = "Q0" + (questionSpinner.getSelectedItemPosition() + 1);
                    listener.updateAccount(null, null, null, questionCode, questionAnswer, null, null, false);
                } else {
                    newDialogBuilderFor(123).setMessage(R.string.question_warning).setNeutralButton(R.string.ok).show();
                }
            }
        });

        globalChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: agreement, username, new password,
                // confirmation, current password, then email, phone and question. The first one
                // that fails shows its dialog and stops the save.
                if (!agreeCheckBox.isChecked()) {
                    newDialogBuilderFor(123).setMessage(R.string.account_checkbox_warning).setNeutralButton(R.string.ok).show();
                    return;
                }

                if (newUserNameEdit.getText().toString().length() < 3) {
                    newDialogBuilderFor(123).setMessage(R.string.username_warning).setNeutralButton(R.string.ok).show();
                    return;
                }

                String userName = newUserNameEdit.getText().toString();
                String newPassword;

                if (newPasswordEdit.getText().toString().length() < 8) {
                    newDialogBuilderFor(123).setMessage(R.string.account_password_hint).setNeutralButton(R.string.ok).show();
                    return;
                }

                if (!newPasswordEdit.getText().toString().equals(newPasswordConfirmEdit.getText().toString())) {
                    newDialogBuilderFor(123).setMessage(R.string.password_different_warning).setNeutralButton(R.string.ok).show();
                    return;
                }

                newPassword = newPasswordEdit.getText().toString();

                String actualPassword = null;

                if (actualPasswordLayout.getVisibility() == View.VISIBLE){
                    if (actualPasswordEdit.getText().toString().length() < 1){
                        newDialogBuilderFor(123).setMessage(R.string.PASSWORD_IS_MANDATORY).setNeutralButton(R.string.ok).show();
                        return;
                    }

                    actualPassword = actualPasswordEdit.getText().toString();
                }

                // Email is optional here: an empty field sends null, while a non-empty one must
                // match the email pattern.
                String email = null;

                if (!TextUtil.isEmpty(emailEdit.getText().toString())) {
                     if (Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
                        email = emailEdit.getText().toString();
                    } else {
                        newDialogBuilderFor(123).setMessage(R.string.email_warning).setNeutralButton(R.string.ok).show();
                        return;
                    }
                }

                String phone = null;

                // Phone is optional in the same way: empty sends null, otherwise more than 8
                // characters are required.
                if (!TextUtil.isEmpty(phoneEdit.getText().toString())) {
                    if (phoneEdit.getText().toString().length() > 8) {
                        phone = phoneEdit.getText().toString();
                    } else {
                        newDialogBuilderFor(123).setMessage(R.string.phone_warning).setNeutralButton(R.string.ok).show();
                        return;
                    }
                }

                String questionAnswer = null;
                String questionCode = null;

                // The question is optional: a blank answer sends neither code nor answer, even
                // though the spinner always has a selection.
                if (!TextUtil.isEmpty(questionEdit.getText().toString())) {
                    questionAnswer = questionEdit.getText().toString();
                    questionCode = "Q0" + (questionSpinner.getSelectedItemPosition() + 1);
                }

                // Sends every collected value in one call, with skip set to false.
                listener.updateAccount(email, actualPassword, newPassword, questionCode, questionAnswer, userName, phone, false);
            }
        });

        globalSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a list dialog under request code 1234 with the items of
                // R.array.account_second; the chosen item comes back to onDialogResult.
                newDialogBuilderFor(1234)
                        .setTitle(R.string.account_second_question_second)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setItems(R.array.account_second)
                        .setNegativeButton(R.string.cancel)
                        .setPositiveButton(R.string.ok)
                        .show();
            }
        });
    }
    //endregion

    //region Listeners

    public interface AccountActionListener {void updateAccount(String email, String actualPassword, String newPassword, String questionCode, String questionAnswer, String userName, String phone, boolean skip);void loadAccountValues();}

    /**
     * Set in onAttach and null after onDetach; every load and save goes through this host
     * callback.
     */
    private AccountActionListener listener;
    //endregion
}
