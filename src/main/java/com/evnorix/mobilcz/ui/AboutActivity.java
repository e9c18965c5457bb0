/*
 * Hosts the about screen as a root, login-protected activity with up navigation, using the plain
 * activity layout and AboutFragment as its home screen; relogin events from the bus are passed on
 * to the parent handler.
 */
package com.evnorix.mobilcz.ui;

import android.os.Bundle;

import app.ui.fragment.AboutFragment;
import app.ui.fragment.ContentFragment;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import com.squareup.otto.Subscribe;

public class AboutActivity extends BaseDrawerActivity {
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

	@Subscribe
	@Override
	public void onReloginNeededEvent(RequestResultDispatcher.ReloginNeededEvent e) {
		super.onReloginNeededEvent(e);
	}

	@Override
	public void clearOutage() {
		// Clears the outage whenever a screen of this activity pauses, as the other activities do.
		getApp().clearOutage();
	}

	@Override
	public Class<? extends ContentFragment> getHomeScreen() {
		return AboutFragment.class;
	}
}
