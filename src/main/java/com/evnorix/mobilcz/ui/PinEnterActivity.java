/*
 * Lock screen shown as a non-root activity that needs no login: either the PIN fragment or a
 * biometric prompt unlocks the app and finishes the activity. onCreate offers the biometric prompt
 * only when weak biometrics can authenticate. Errors and failures just show a toast and leave the
 * PIN screen in place, while success takes the same path as a verified PIN. Finishing fades the
 * screen out, and back sends the whole task to the background.
 */
package com.evnorix.mobilcz.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.PinEnterFragment;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import com.squareup.otto.Subscribe;

import java.util.concurrent.Executor;

public class PinEnterActivity extends BaseDrawerActivity implements PinEnterFragment.OnPinEnterListener {
	@Override
	protected boolean isRootActivity() {
		return false;
	}

	@Override
	public void onPinVerified() {
		// The app is unlocked before finishing.
		getApp().unlock();
		finish();
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	/**
	 * Replaces the exit animation with a fade-out on every finish, including the one after
	 * unlocking.
	 */
	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(0, android.R.anim.fade_out);

	}

	/**
	 * After the default back handling, the task is moved to the back, so leaving the lock screen
	 * hides the app instead of revealing what lies behind it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);

		// Callbacks are delivered on the main executor, so the toasts and onPinVerified run on the
		// UI thread.
		Executor executor = ContextCompat.getMainExecutor(this);
		BiometricPrompt biometricPrompt = new BiometricPrompt(PinEnterActivity.this,
				executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode,
											  @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				Toast.makeText(getApplicationContext(),
						getString(R.string.biometric_prompt_authentication_error, errString), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				Toast.makeText(getApplicationContext(),
						R.string.biometric_prompt_authentication_failed, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onAuthenticationSucceeded(
					@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				Toast.makeText(getApplicationContext(),
						R.string.biometric_prompt_authentication_succeeded, Toast.LENGTH_SHORT)
						.show();
				onPinVerified();
			}
		});

		BiometricPrompt.PromptInfo promptInfo =
				new BiometricPrompt.PromptInfo.Builder()
						.setTitle(getString(R.string.biometric_prompt_title))
						.setNegativeButtonText(getString(R.string.biometric_prompt_negative_button))
						.build();
		BiometricManager biometricManager = BiometricManager.from(this);

		// When weak biometrics are unavailable or not enrolled, the prompt is skipped and only PIN
		// entry remains.
		if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
			biometricPrompt.authenticate(promptInfo);
		}

	}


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
		return PinEnterFragment.class;
	}
}
