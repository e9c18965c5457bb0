/*
 * Verifies one entered PIN against the lock PIN, tells the host activity through
 * OnPinEnterListener when it matches, and shows a bad-PIN message otherwise.
 */
package app.ui.fragment;

import android.app.Activity;

import com.google.common.base.Joiner;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import service.PinLockedException;

import com.squareup.otto.Subscribe;

import com.google.common.primitives.Ints;

public class PinEnterFragment extends PinFragment {

    /**
     * Set in onAttach and cleared in onDetach; a successful check calls it.
     */
    private OnPinEnterListener pinEnterListener;


    @Override
    public void onDetach() {
        super.onDetach();
        pinEnterListener = null;
    }

    @Override
    protected CharSequence getPromptText(int row) {
        return getText(R.string.enter_pin);
    }

    @Override
    protected boolean verifyPins(int[]... pins) throws PinLockedException {

        // Exactly one digit array is expected; any other count throws.
        if (pins.length != 1) {
            throw new IllegalStateException("bad pins size:" + pins.length);
        }

        // Joining keeps leading zeros, so {0,4,2,7} becomes 0427.
        final String pin = Joiner.on("").join(Ints.asList(pins[0]));
        if(verifyLockPin(pin)){
            pinEnterListener.onPinVerified();
        }else{
            showMessage(R.string.bad_pin);
        }

        // False is returned whether or not the PIN matched; the outcome goes out through the
        // listener or the message.
        return false;
    }

    @Override
    protected int getTitleRes() {
        return R.string.login;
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
            pinEnterListener = (OnPinEnterListener) activity;
        } catch (ClassCastException e) {
            // The host must implement OnPinEnterListener, or attaching fails here.
            throw new ClassCastException(activity.toString() + " must implement OnPinEnterListener");
        }
    }

    public interface OnPinEnterListener {
        void onPinVerified();
    }
}
