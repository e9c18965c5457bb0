/*
 * Hosts the settings screens and maps their callbacks onto the app object. PIN change, account
 * management and OCP settings open as further screens, while PIN, OCP and account changes are
 * passed on to the app. Adding a user sets App.addingAccount and opens registration, which makes
 * RegistrationActivity skip the PIN step and restart with the new account; switching users
 * restarts with an existing number.
 */
package com.evnorix.mobilcz.ui;

import android.os.Bundle;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import app.ui.fragment.AccountManagementFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.OcpSettingsFragment;
import app.ui.fragment.PinChangeFragment;
import app.ui.fragment.SettingsFragment;

import app.ui.util.Navigation;

import com.squareup.otto.Subscribe;

public class SettingsActivity extends BaseDrawerActivity implements
		SettingsFragment.OnPreferencesListener,
		PinChangeFragment.OnPinChangedListener,
		OcpSettingsFragment.OnOcpPreferencesListener,
		AccountManagementFragment.AccountActionListener {
	@Override
	public void changePin() {
		navigateToScreen(PinChangeFragment.class);
	}

	/**
	 * After storing the new PIN, the activity acts as if back were pressed, leaving the change
	 * screen.
	 */
	@Override
	public void onPinChanged(String pin) {
		getApp().setLockPin(pin);
		onBackPressed();
	}

	@Override
	protected boolean isRootActivity() {
		return true;
	}

	@Override
	public void manageAccount() {
		navigateToScreen(AccountManagementFragment.class);
	}

	@Override
	public void openOcp() {
		navigateToScreen(OcpSettingsFragment.class);
	}

	/**
	 * The static flag must be set before registration opens, because RegistrationActivity reads it
	 * and clears it on login.
	 */
	@Override
	public void addUser() {
		App.addingAccount = true;
		Navigation.openRegistrationWithAlert(this,null,null);
	}

	@Override
	public void deleteUser(String msisdn) {
		getApp().removeAccount(msisdn);
	}

	@Override
	public void switchUser(String msisdn) {
		// Restarts with a null token for the given number.
		getApp().restartWithAccount(msisdn,null);
	}

	@Override
	public void onOcpDeactivated() {
		getApp().deactivateOcp();
	}

	@Override
	public void loadAccountValues() {
		getApp().fetchAccountValues();
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	public void updateAccount(String email, String actualPassword, String newPassword, String questionCode, String questionAnswer, String userName, String phone, boolean skip) {
		getApp().updateAccount(email, actualPassword, newPassword, questionCode, questionAnswer, userName, phone, skip);
	}

	@Override
	protected boolean hasUpNavigation() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
	}

	/**
	 * Redeclared so that the Otto bus finds the handler on this class.
	 */
	@Subscribe
	@Override
	public void onReloginNeededEvent(RequestResultDispatcher.ReloginNeededEvent e) {
		super.onReloginNeededEvent(e);
	}

	@Override
	public void clearOutage() {
		getApp().clearOutage();
	}

	@Override
	public Class<? extends ContentFragment> getHomeScreen() {
		return SettingsFragment.class;
	}
}
