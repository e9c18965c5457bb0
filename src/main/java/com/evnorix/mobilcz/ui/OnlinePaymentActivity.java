/*
 * Hosts the payment web screen and forwards its requests to the app object. Starting a payment
 * preloads it, status checks pass the transaction id and status to the app, and alerts end the
 * flow on the dashboard. Right after the layout is set, onCreate fixes the requested orientation
 * to a code that DeviceUtils derives from the default display.
 */
package com.evnorix.mobilcz.ui;

import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.PaymentData;
import com.evnorix.mobilcz.http.api.model.TransactionStatusType;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.PaymentWebFragment;

import app.ui.util.DeviceUtils;
import app.ui.util.Navigation;

import com.squareup.otto.Subscribe;

public class OnlinePaymentActivity extends BaseDrawerActivity implements PaymentWebFragment.PaymentListener
{
	/**
	 * Requests the orientation that DeviceUtils computes for the current default display;
	 * getDefaultDisplay is deprecated on newer API levels, which is why the inspection is
	 * suppressed.
	 */
	private void applyScreenOrientation() {
		WindowManager wm = getWindowManager();
		//noinspection deprecation
		Display display = wm.getDefaultDisplay();
		setRequestedOrientation(DeviceUtils.getOrientationCode(display));
	}

	@Override
	public void startPayment(PaymentData data) {
		getApp().preloadPayment(data);
	}

	@Override
	public void checkTransactionStatus(String transactionId, TransactionStatusType status) {
		getApp().checkTransactionStatus(transactionId, status);
	}

	@Override
	public void showAlert(int titleResId, int textResId) {
		// The text goes to the dashboard alert instead of a dialog on this screen.
		Navigation.openDashboardWithAlert(this, getText(titleResId), getText(textResId));
	}

	@Override
	protected boolean isRootActivity() {
		return true;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected boolean hasUpNavigation() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		applyScreenOrientation();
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
		return PaymentWebFragment.class;
	}
}
