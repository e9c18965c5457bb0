/*
 * Maps OnlinePayFragment's outcomes onto three abstract endings that subclasses implement. A
 * completed payment becomes success and an unknown outcome becomes failure. The activity opens on
 * OnlinePayFragment as its home screen, needs a logged-in user, and hands that fragment the key
 * presses once it attaches.
 */
package payment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.OnlinePayFragment;

/**
 * Hosts the gateway page of an order in OnlinePayFragment and turns its outcome into one of three
 * endings, which the subclasses name. The volume keys scroll the page.
 */
public abstract class PaymentActivity extends BaseDrawerActivity implements OnlinePayFragment.OnlinePayListener {

	public abstract void onPaymentSucceeded();

	public abstract void onPaymentFailed();

	public abstract void onPaymentError();

	@Override
	public void onPaymentCompleted() {
		// A completed payment is the only path to the success ending shown here.
		onPaymentSucceeded();
	}

	@Override
	public void onPaymentUnknown() {
		// An unknown outcome ends as a failure rather than an error, so the user sees the failed
		// ending.
		onPaymentFailed();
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
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof OnlinePayFragment) {
			// Runs on every attach, so each OnlinePayFragment instance is handed to
			// setKeyDownListener as it joins the activity.
			setKeyDownListener((OnlinePayFragment) fragment);
		}
	}

	@Override
	public void clearOutage() {
		// Passes the call to the app object, which holds the outage state.
		getApp().clearOutage();
	}

	@Override
	public Class<? extends ContentFragment> getHomeScreen() {
		return OnlinePayFragment.class;
	}
}
