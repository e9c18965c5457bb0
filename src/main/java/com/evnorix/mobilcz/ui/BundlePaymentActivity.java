/*
 * Ends a bundle payment by returning to the dashboard with an alert: each of the three payment
 * outcomes picks a different message under the same bundle payment title, and relogin events are
 * relayed to the parent handler.
 */
package com.evnorix.mobilcz.ui;

import app.ui.util.Navigation;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import com.squareup.otto.Subscribe;

import payment.PaymentActivity;

public class BundlePaymentActivity extends PaymentActivity {
	@Override
	public void onPaymentSucceeded() {
		Navigation.openDashboardWithAlertRes(this, R.string.dlg_payment_bundle_title, R.string.dlg_payment_bundle_status_ok_message);
	}

	@Override
	public void onPaymentFailed() {
		Navigation.openDashboardWithAlertRes(this, R.string.dlg_payment_bundle_title, R.string.dlg_payment_bundle_status_error_message);
	}

	@Override
	public void onPaymentError() {
		Navigation.openDashboardWithAlertRes(this, R.string.dlg_payment_bundle_title, R.string.dlg_payment_bundle_error);
	}

	/**
	 * Redeclared so that the Otto bus finds the handler on this class.
	 */
	@Subscribe
	@Override
	public void onReloginNeededEvent(RequestResultDispatcher.ReloginNeededEvent e) {
		super.onReloginNeededEvent(e);
	}
}
