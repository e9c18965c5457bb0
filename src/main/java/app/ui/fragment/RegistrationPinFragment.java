/*
 * Runs two-row PIN registration, where the first chunk sets the PIN and the second repeats it.
 * verifyPins waits after one chunk; after two it either shows a mismatch message or passes the
 * msisdn and token arguments, with the PIN joined into a digit string, to the host activity's
 * listener. It returns false in every case, and updateIndicator then wraps entry back to the first
 * chunk.
 */
package app.ui.fragment;

import android.app.Activity;

import com.google.common.base.Joiner;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import com.squareup.otto.Subscribe;
import com.google.common.primitives.Ints;

import java.util.Arrays;

public class RegistrationPinFragment extends PinFragment {

	private OnRegistrationPinSetListener listener;
	@Override
	@Subscribe
	public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent holder) {

		super.onAppUpdateNeeded(holder);
	}
	@Override
	protected int getRowCount() {
		// Two rows: the PIN and its confirmation.
		return 2;
	}

	@Override
	protected CharSequence getPromptText(int step) {
		return getText(step < 4 ? R.string.set_pin : R.string.confirm_pin);
	}

	@Override
	protected boolean verifyPins(int[]... pins) {
		switch (pins.length) {
			case 1:
				return false;

			case 2:
				if (!Arrays.equals(pins[0], pins[1])) {
					showMessage(R.string.mismatch_pin);
				} else {
					// Ints.asList and an empty Joiner turn the digits [1, 2, 3, 4] into "1234".
					listener.onPinSet(getMsisdn(), getToken(), Joiner.on("").join(Ints.asList(pins[0])));
				}

				return false;
		}

		throw new IllegalStateException("bad pins size:" + pins.length);
	}

	@Override
	protected int getTitleRes() {
		return R.string.registration_3;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; if it does not, attaching fails with
			// a ClassCastException that names the activity.
			listener = (OnRegistrationPinSetListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnRegistrationPinSetListener");
		}
	}

	private String getMsisdn() {
		return getArguments().getString("arg_msisdn");
	}
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	private String getToken() {
		return getArguments().getString("arg_token");
	}

	public static interface OnRegistrationPinSetListener {

		public void onPinSet(String msisdn, String token, String newPassword);

	}


}
