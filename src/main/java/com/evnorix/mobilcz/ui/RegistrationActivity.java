/*
 * Runs sign-up and sign-in. A password login or an SMS one-time code both produce an MSISDN and a
 * token, which go to the PIN-setting screen; setting a PIN completes the login and opens the
 * dashboard. When App.addingAccount is set, a successful login skips the PIN step: the flag is
 * cleared, the app restarts with the new account, the dashboard is started and the process exits.
 * Back on the PIN screen returns to the home screen instead of stepping back.
 */
package com.evnorix.mobilcz.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;

import app.ui.fragment.ConfirmationFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.RegistrationComboFragment;
import app.ui.fragment.RegistrationPinFragment;

public class RegistrationActivity extends BaseDrawerActivity implements
		RegistrationComboFragment.RegistrationListener,
		ConfirmationFragment.OtpListener,
		RegistrationPinFragment.OnRegistrationPinSetListener {
	private void setupView() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onCredentialsSubmitted(String username, String password) {
		getApp().login(username, password);
	}

	@Override
	public void onLoginSucceeded(String msisdn, String token) {
		// Both values go to RegistrationPinFragment as arguments; onPinSet later passes an MSISDN,
		// token and PIN to completeLogin.
		Bundle args = new Bundle();
		args.putString("arg_msisdn", msisdn);
		args.putString("arg_token", token);

		hideKeyboard();

		if (App.addingAccount) {
			App.addingAccount = false;
			getApp().restartWithAccount(msisdn,token);
			startActivity(new Intent(this, DashboardActivity.class));
			System.exit(0);
		}
		else {
			navigateToScreenWithArgs(RegistrationPinFragment.class, args);
		}
	}

	@Override
	public void onSmsCodeSent() {
		navigateToScreen(ConfirmationFragment.class);
	}

	@Override
	public void onMsisdnSubmitted(String msisdn) {
		getApp().requestSmsCode(msisdn);
	}

	@Override
	public void onOtpVerified(String msisdn, String token) {
		Bundle args = new Bundle();
		args.putString("arg_msisdn", msisdn);
		args.putString("arg_token", token);

		if (App.addingAccount) {
			App.addingAccount = false;
			getApp().restartWithAccount(msisdn,token);
			startActivity(new Intent(this, DashboardActivity.class));
			System.exit(0);
		}
		navigateToScreenWithArgs(RegistrationPinFragment.class, args);
	}

	@Override
	public void onOtpError(String msgText) {
		showOnHomeScreen(createAlertBuilder()
				.setTitle(R.string.error)
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setMessage(msgText)
				.setPositiveButton(R.string.close)
				.build());
	}

	@Override
	public void onOtpSubmitted(String code) {
		getApp().loginWithSmsCode(code);
	}

	@Override
	public void onPinSet(String msisdn, String token, String pin) {
		getApp().completeLogin(msisdn, token, pin);
		startActivity(new Intent(this, DashboardActivity.class));
		finish();
	}

	/**
	 * Only on RegistrationPinFragment does back jump to the home screen; anywhere else the default
	 * back handling runs. The fragment in content_main must be present, because its class is read
	 * directly.
	 */
	@Override
	public void onBackPressed() {
		Fragment currentFragment =
				getSupportFragmentManager().findFragmentById(R.id.content_main);
		if (!currentFragment.getClass().equals(RegistrationPinFragment.class))
			super.onBackPressed();
		else navigateToHome();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		setupView();
	}

	@Override
	public void clearOutage() {
		getApp().clearOutage();
	}

	@Override
	public Class<? extends ContentFragment> getHomeScreen() {
		return RegistrationComboFragment.class;
	}
}
