/*
 * Asks for the current PIN, a new one and its confirmation over three rows, and checks them in
 * verifyPins according to how many digit arrays it receives. One array is compared with the lock
 * PIN through verifyLockPin, and two are accepted unchecked. Three arrays compare the new PIN with
 * its confirmation and, when they are equal, hand the new PIN as a digit string to the host
 * activity, which must implement OnPinChangedListener.
 */
package app.ui.fragment;

import android.app.Activity;

import com.google.common.base.Joiner;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import service.PinLockedException;

import com.squareup.otto.Subscribe;

import java.util.Arrays;

import com.google.common.primitives.Ints;

public class PinChangeFragment extends PinFragment {

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnPinChangedListener pinChangedListener;


    @Override
    public void onDetach() {
        super.onDetach();
        pinChangedListener = null;
    }

    @Override
    protected int getRowCount() {
        return 3;
    }

    @Override
    protected CharSequence getPromptText(int row) {
        return getText(row < 4 ? R.string.old_pin : row < 8 ? R.string.set_pin_new : R.string.confirm_pin_new);
    }

    @Override
    protected boolean verifyPins(int[]... pins) throws PinLockedException {
        switch (pins.length) {

            case 3:
                // Arrays.equals compares digit by digit; a mismatch shows a message and leaves
                // without calling the listener.
                if (!Arrays.equals(pins[1], pins[2])) {
                    showMessage(R.string.mismatch_pin);
                    break;
                }
                showMessage(R.string.pin_changed);
                // The digits are joined with no separator, so {1,2,3,4} becomes the string 1234.
                pinChangedListener.onPinChanged(Joiner.on("").join(Ints.asList(pins[1])));
                break;

            case 2:
                break;

            case 1:
                final String pin = Joiner.on("").join(Ints.asList(pins[0]));
                if (!verifyLockPin(pin)) {
                    showMessage(R.string.bad_pin);
                    // A wrong old PIN is the only case that returns true; every other path returns
                    // false.
                    return true;
                }
                break;

            default:
                // Any count other than 1, 2 or 3 is rejected.
                throw new IllegalStateException("bad pins size:" + pins.length);
        }

        return false;
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_pin_change_title;
    }

    @Subscribe
    @Override
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent dispatched) {
        super.onAppUpdateNeeded(dispatched);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            pinChangedListener = (OnPinChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPinChangedListener");
        }

    }

    public interface OnPinChangedListener {
        void onPinChanged(String newPin);
    }
}
