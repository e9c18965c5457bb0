package app.ui.fragment;

import android.app.Activity;

import com.google.common.base.Joiner;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import errors.ServiceUnavailableException;

import events.EventSubscriber;

import java.util.Arrays;

import util.PinDigits;

public class PinChangeFragment extends PinFragment {

    private OnPinChangedListener pinChangedListener;


    @Override
    public void F0() {
        super.F0();
        pinChangedListener = null;
    }

    @Override
    protected int getRowCount() {
        // Rows are the old PIN, the new PIN and its confirmation.
        return 3;
    }

    @Override
    protected CharSequence getPromptText(int row) {
        return b0(row < 4 ? R.string.old_pin : row < 8 ? R.string.set_pin_new : R.string.confirm_pin_new);
    }

    /**
     * Called with the rows entered so far. One row checks the old PIN, two do nothing yet, and
     * three compare the new PIN with its confirmation. Returns true only for a wrong old PIN.
     */
    @Override
    protected boolean verifyPins(int[]... pins) throws ServiceUnavailableException {
        switch (pins.length) {

            case 3:
                // On a mismatch the listener is not called and the new PIN is not passed on.
                if (!Arrays.equals(pins[1], pins[2])) {
                    showMessage(R.string.mismatch_pin);
                    break;
                }
                showMessage(R.string.pin_changed);
                // The new PIN's digits are joined with no separator.
                pinChangedListener.onPinChanged(Joiner.on("").join(PinDigits.toList(pins[1])));
                break;

            case 2:
                break;

            case 1:
                final String pin = Joiner.on("").join(PinDigits.toList(pins[0]));
                if (!isPinCorrect(pin)) {
                    showMessage(R.string.bad_pin);
                    return true;
                }
                break;

            default:
                throw new IllegalStateException("bad pins size:" + pins.length);
        }

        return false;
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_pin_change_title;
    }

    @EventSubscriber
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
