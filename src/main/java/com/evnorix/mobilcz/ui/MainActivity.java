/*
 * Launch-only activity that shows no screen: it starts the dashboard when the app already has an
 * MSISDN, otherwise registration, and then finishes itself so back does not return to it.
 */
package com.evnorix.mobilcz.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnorix.mobilcz.core.App;

public class MainActivity extends AppCompatActivity {
	private void openInitialScreen() {
		Class<? extends AppCompatActivity> screenCls = ((App) getApplication()).hasMsisdn()
				? DashboardActivity.class
				: RegistrationActivity.class;

		Intent i = new Intent(MainActivity.this, screenCls);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openInitialScreen();
	}
}
