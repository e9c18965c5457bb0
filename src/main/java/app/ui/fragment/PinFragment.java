/*
 * Collects digits from a twelve-key numeric keypad into one flat array of pinLength times rowCount
 * slots, where each row is a chunk checked as soon as it fills. Key clicks go through onClick to
 * appendDigit, deleteLastDigit or clearPin, and each completed chunk makes appendDigit split the
 * entered digits with generateVerifierPins and pass them to the subclass's verifyPins. A
 * PinLockedException or a pending lock time from getLockTimeRemaining disables the keys and runs a
 * one-second countdown in the title until resetTimeout re-enables them. Entered digits survive
 * recreation through createSavedState and onCreate, with -1 marking an empty slot.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.ui.widget.PinIndicator;

import java.util.Arrays;

import service.PinLockedException;

/**
 * Base fragment for entering PIN codes on a numeric keypad.
 */
public abstract class PinFragment extends ContentFragment implements View.OnClickListener, View.OnLongClickListener {

	private int rowCount;

	private int pinLength;

	/**
	 * Flat buffer of pinLength * rowCount digits; -1 marks a slot not yet entered, which
	 * findNextEmptySlot relies on after a restore.
	 */
	private int[] pinDigits;

	/**
	 * Holds index in {@link #pinDigits}.
	 */
	private int pinIndex;

	private PinIndicator pinIndicator;

	private AppCompatTextView titleView;

	/**
	 * Non-null only while a lock countdown runs; cancelCountdown cancels it and sets it back to
	 * null.
	 */
	private CountDownTimer countdownTimer;

	/**
	 * Kept so showToast can cancel the previous message before showing the next one.
	 */
	private Toast toast;

	private View keypadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pin, container, false);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown while paused; onResume calls resetTimeout, which restarts it from
		// the lock time then remaining.
		cancelCountdown();
	}
	/**
	 * @return number of pin rows
	 */
	protected int getRowCount() {
		return 1;
	}

	/**
	 * @return length of a pin
	 */
	protected int getPinLength() {
		return getResources().getInteger(R.integer.pin_length);
	}

	protected abstract CharSequence getPromptText(int step);

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the lock state each time the fragment returns to the foreground.
		resetTimeout();
	}

	private void setKeysEnabled(boolean enabled) {
		// Same key list as in bindKeys: the ten digit keys plus both delete keys, so a lock
		// disables all input.
		int[] keypadKeyIds = new int[] {
				R.id.key_0,
				R.id.key_1,
				R.id.key_2,
				R.id.key_3,
				R.id.key_4,
				R.id.key_5,
				R.id.key_6,
				R.id.key_7,
				R.id.key_8,
				R.id.key_9,
				R.id.key_c,
				R.id.key_clear,
		};

		for (int keypadKeyId : keypadKeyIds) {
			keypadView.findViewById(keypadKeyId).setEnabled(enabled);
		}
	}
	@Override
	public void onViewCreated(View  view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pinIndicator = view.findViewById(R.id.pin_indicator);
		titleView = view.findViewById(R.id.txt_title);
		keypadView = view.findViewById(R.id.keyboard);


		// Both calls need pinIndicator and titleView found above, and pinDigits and pinIndex
		// already set in onCreate.
		refreshIndicator();
		updateTitle();

		bindKeys();
	}

	/**
	 * Verifies the entered pin chunks. Returning {@code true} clears
	 * the entered digits.
	 * @param pins pins to be verified
	 * @return pin verification status
	 * @throws PinLockedException when the verification cannot be completed
	 */
	protected abstract boolean verifyPins(int[]... pins) throws PinLockedException;

	public void showMessage(int resId) {
		showToast(getText(resId));
	}

	public void showToast(CharSequence message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected Bundle createSavedState() {
		Bundle result = new Bundle();

		// Only the digits are saved; onCreate rebuilds pinIndex from the first -1 slot.
		result.putIntArray("password", pinDigits);

		return result;
	}

	@Override
	public void onClick(View view) {
		int digit;
		switch (view.getId()) {
			case R.id.key_0:
				digit = 0;
				break;

			case R.id.key_1:
				digit = 1;
				break;

			case R.id.key_2:
				digit = 2;
				break;

			case R.id.key_3:
				digit = 3;
				break;

			case R.id.key_4:
				digit = 4;
				break;

			case R.id.key_5:
				digit = 5;
				break;

			case R.id.key_6:
				digit = 6;
				break;

			case R.id.key_7:
				digit = 7;
				break;

			case R.id.key_8:
				digit = 8;
				break;

			case R.id.key_9:
				digit = 9;
				break;

			case R.id.key_c:
				deleteLastDigit();
				return;

			case R.id.key_clear:
				clearPin();
				return;

			default:
				return;
		}
		// Only digit keys reach here, because the delete keys and unknown views return early.
		appendDigit(digit);
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
			case R.id.key_c:
			case R.id.key_clear:
				// A long press on either delete key shows its content description as a hint and
				// consumes the event; other keys return false.
				Toast.makeText(getActivity(), view.getContentDescription(), Toast.LENGTH_SHORT).show();
				return true;

			default:
				return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both values are read once here and stay fixed for the fragment's life.
		pinLength = getPinLength();
		rowCount = getRowCount();

		if (savedInstanceState != null) {
			pinDigits = savedInstanceState.getIntArray("password");
			pinIndex = findNextEmptySlot();
		} else {
			// For example, a pin length of 4 and two rows give eight slots, all set to -1.
			pinDigits = new int[pinLength * rowCount];
			Arrays.fill(pinDigits, -1);
		}
	}
	private void deleteLastDigit() {
		// Deletion stops at a chunk boundary: with pinLength 4 and pinIndex 5, one delete clears
		// slot 4 and leaves pinIndex 4, and a further delete does nothing.
		if (pinIndex % pinLength == 0) {
			// at the start of a chunk; nothing to delete
			return;
		}
		pinDigits[--pinIndex] = -1;
		updateIndicator(false);
	}

	private void resetTimeout() {
		long lockTimeRemaining = getLockTimeRemaining();
		// -1 means no lock is in force; any other value is the remaining lock time in
		// milliseconds, and the entered digits are cleared before the countdown starts.
		if (lockTimeRemaining != -1L) {
			clearPin();

			// The countdown runs 50 ms past the remaining lock time, and its onFinish calls
			// resetTimeout again to re-check the lock.
			startCountdown(lockTimeRemaining + 50);
			setKeysEnabled(false);
		} else {
			setKeysEnabled(true);
			cancelCountdown();
		}

		updateTitle();
	}

	private void bindKeys() {
		int[] keypadKeyIds = new int[] {
				R.id.key_0,
				R.id.key_1,
				R.id.key_2,
				R.id.key_3,
				R.id.key_4,
				R.id.key_5,
				R.id.key_6,
				R.id.key_7,
				R.id.key_8,
				R.id.key_9,
				R.id.key_c,
				R.id.key_clear,
		};

		for (int keypadKeyId : keypadKeyIds) {
			keypadView.findViewById(keypadKeyId).setOnClickListener(this);
		}

		// Only the two delete keys get long-click handling.
		keypadView.findViewById(R.id.key_c).setOnLongClickListener(this);
		keypadView.findViewById(R.id.key_clear).setOnLongClickListener(this);
	}

	private void refreshIndicator() {
		updateIndicator(true);
	}

	private void updateIndicator(boolean reset) {
		// Shows the position within the current chunk; when reset is set and a nonzero chunk has
		// just finished, the dots are cleared instead. With pinLength 4, pinIndex 4 clears them
		// and pinIndex 6 shows step 2.
		if (!reset || pinIndex == 0 || pinIndex % pinLength != 0) {
			pinIndicator.setStep(pinIndex % pinLength);
		} else {
			pinIndicator.clearSteps();
		}

		// Once every slot is filled, pinIndex wraps to 0, so the next digit is written to the
		// first chunk again.
		if (pinIndex == pinDigits.length) {
			pinIndex = 0;
		}
	}

	private void updateTitle() {
		if (isAdded()) {
			// isAdded skips the update while the fragment is not attached to an activity; the step
			// passed on is pinIndex wrapped to the array length.
			titleView.setText(getPromptText(pinIndex % pinDigits.length));
		}
	}

	private void startCountdown(long millis) {
		countdownTimer = new CountDownTimer(millis, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, rounded down by the integer division.
				titleView.setText(getString(R.string.pin_countdown, millisUntilFinished / 1000L));
			}

			@Override
			public void onFinish() {
				resetTimeout();
			}
		};

		countdownTimer.start();
	}

	private void appendDigit(int digit) {
		pinDigits[pinIndex++] = digit;
		// Verification runs only when a chunk fills: with pinLength 4, the fourth digit sends one
		// chunk to verifyPins and the eighth sends two.
		if (pinIndex == 0 || pinIndex % pinLength != 0) {
			// chunk not finished, continue
			refreshIndicator();
			return;
		}

		int[][] pins = generateVerifierPins();

		final boolean clear;
		try {
			clear = verifyPins(pins);
		} catch (PinLockedException e) {
			// resetTimeout then clears the digits and starts the countdown if a lock time is
			// pending.
			resetTimeout();
			refreshIndicator();
			return;
		}

		// A true result restarts entry at the first chunk; false keeps the digits so the next
		// chunk follows them.
		if (clear) {
			pinIndicator.clearSteps();
			pinIndex = 0;
		}

		updateTitle();
		refreshIndicator();
	}

	/**
	 * Splits the entered {@link #pinDigits} into chunks of {@link #pinLength}
	 * digits for {@link #verifyPins(int[][])}.
	 *
	 * @return array of pin digits chunks
	 */
	private int[][] generateVerifierPins() {
		// Only completed chunks are copied, because pinIndex / pinLength rounds down: pinIndex 8
		// with pinLength 4 gives two chunks.
		int[][] pins = new int[pinIndex / pinLength][pinLength];
		for (int i = 0; i < pins.length; i++) {
			System.arraycopy(pinDigits, i * pinLength, pins[i], 0, pinLength);
		}

		return pins;
	}

	private void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private void clearPin() {
		// Resets the indicator, empties every slot and shows the first chunk's prompt again.
		pinIndicator.reset();
		Arrays.fill(pinDigits, -1);
		pinIndex = 0;
		updateTitle();
	}

	private int findNextEmptySlot() {
		for (int i = 0; i < pinDigits.length; i++) {
			if (pinDigits[i] == -1) {
				return i;
			}
		}

		return pinDigits.length - 1;
	}
}
