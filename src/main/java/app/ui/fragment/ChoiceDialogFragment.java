/*
 * Shows an AlertDialog with a title, a message, optional single-choice items and up to three
 * buttons, all read from the arguments Bundle that Builder fills. Each click, item pick or cancel
 * becomes a (requestCode, resultCode, Intent) call on a ResultListener. That listener is the
 * target fragment when one is set, otherwise the activity captured in onAttach. resultDelivered
 * links the click paths to onCancel so a dialog reports at most one cancel after nothing else was
 * delivered.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ChoiceDialogFragment extends DialogFragment {
    /**
     * Set from the activity in onAttach, replaced by the target fragment in sendResult and cleared
     * in onDetach.
     */
    private ResultListener resultListener;
    /**
     * Set before any click or item result goes out, so that a later onCancel does not also send
     * RESULT_CANCELED.
     */
    private boolean resultDelivered = false;

    /**
     * The boolean return value is not read by sendResult.
     */
    public interface ResultListener {
        boolean onDialogResult(int requestCode, int resultCode, Intent intent);
    }

    /**
     * With a null intent, the result carries the caller's "data" bundle and goes to the listener.
     * With an intent, that activity is started instead and no result reaches the listener; any
     * failure from startActivity is swallowed.
     */
    private void deliverResult(int resultCode, Intent intent) {
        this.resultDelivered = true;
        if (intent == null) {
            Intent resultIntent = new Intent();
            Bundle bundle = getArguments().getBundle("data");
            if (bundle != null) {
                resultIntent.putExtra("data", bundle);
            }
            sendResult(resultCode, resultIntent);
            return;
        }
        try {
            startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Item picks use result code -4, which differs from BUTTON_POSITIVE (-1), BUTTON_NEGATIVE
     * (-2), BUTTON_NEUTRAL (-3) and RESULT_CANCELED (0). The index goes in "data_single", so
     * picking the third row sends 2.
     */
    private void deliverSingleChoice(int resultCode, int which) {
        this.resultDelivered = true;
        Intent intent = new Intent();
        Bundle bundle = getArguments().getBundle("data");
        if (bundle != null) {
            intent.putExtra("data", bundle);
        }
        intent.putExtra("data_single", which);
        sendResult(resultCode, intent);
    }

    /**
     * A target fragment takes precedence and must implement ResultListener, or the cast throws.
     * Without one, the request code comes from the "request_code" argument (default -1) and the
     * listener is the activity from onAttach.
     */
    private void sendResult(int resultCode, Intent intent) {
        int requestCode;
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            this.resultListener = (ResultListener) targetFragment;
            requestCode = getTargetRequestCode();
        } else {
            requestCode = getArguments().getInt("request_code", -1);
        }
        this.resultListener.onDialogResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Applied here from the arguments; a missing key reads as false, which makes the dialog
        // non-cancelable.
        setCancelable(getArguments().getBoolean("cancelable"));
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that a detached host is not called back.
        this.resultListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        final Bundle arguments = getArguments();
        // An item click sends the -4 result first and then dismisses. A dismiss is not a cancel,
        // so onCancel does not run for it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(arguments.getCharSequence("title")).setSingleChoiceItems(arguments.getCharSequenceArray("single_choice"), arguments.getInt("single_choice_selected", -1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ChoiceDialogFragment.this.deliverSingleChoice(-4, i);
                ChoiceDialogFragment.this.dismiss();
            }
        }).setMessage(arguments.getCharSequence("message"));
        CharSequence positiveText = arguments.getCharSequence("positive");
        CharSequence neutralText = arguments.getCharSequence("neutral");
        CharSequence negativeText = arguments.getCharSequence("negative");
        // Each button is added only when its text was set. AlertDialog closes itself after the
        // click handler returns.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ChoiceDialogFragment.this.deliverResult(DialogInterface.BUTTON_POSITIVE, (Intent) arguments.getParcelable("intent_positive"));
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ChoiceDialogFragment.this.deliverResult(DialogInterface.BUTTON_NEGATIVE, (Intent) arguments.getParcelable("intent_positive"));
                }
            });
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ChoiceDialogFragment.this.deliverResult(DialogInterface.BUTTON_NEUTRAL, (Intent) arguments.getParcelable("intent_positive"));
                }
            });
        }
        Dialog dialog = builder.create();
        // The "canceled" key holds the cancel-on-touch-outside flag. Its absence reads as false.
        dialog.setCanceledOnTouchOutside(arguments.getBoolean("canceled"));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Back press or an outside touch reports RESULT_CANCELED (0) with a null intent, so
        // listeners must accept a null intent.
        if (!this.resultDelivered) {
            sendResult(Activity.RESULT_CANCELED, null);
        }
        super.onCancel(dialogInterface);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.resultListener = (ResultListener) activity;
    }

    /**
     * Collects dialog options and packs them into the argument keys that onCreateDialog and
     * onCreateView read. The arguments survive fragment recreation.
     */
    public static class Builder {
        private AppCompatActivity activity;
        private boolean cancelable = true;
        private boolean cancelableOnTouchOutside;
        private CharSequence[] items;
        private Fragment fragment;
        private Context context;
        private Bundle data;
        private CharSequence message;
        private Intent negativeIntent;
        private CharSequence negativeText;
        private Intent neutralIntent;
        private CharSequence neutralText;
        private Intent positiveIntent;
        private CharSequence positiveText;
        private int requestCode;
        private CharSequence title;
        /**
         * Gravity.CENTER is the default and is stored under "text_gravity".
         */
        private int gravity = Gravity.CENTER;
        /**
         * -1 means no item is preselected in the single-choice list.
         */
        private int checkedItem = -1;

        /**
         * Activity-hosted dialog: results reach the activity through the onAttach cast, so the
         * activity must implement ResultListener.
         */
        public Builder(AppCompatActivity activity, int requestCode) {
            this(activity, null, requestCode);
        }

        /**
         * The context used for resource lookups is always the activity, even when a fragment hosts
         * the dialog.
         */
        private Builder(AppCompatActivity activity, Fragment fragment, int requestCode) {
            this.activity = activity;
            this.fragment = fragment;
            this.context = activity;
            this.requestCode = requestCode;
        }

        /**
         * The fragment must already be attached to an AppCompatActivity, because getActivity is
         * read and cast right here. The fragment also becomes the result target.
         */
        public Builder(Fragment fragment, int requestCode) {
            this((AppCompatActivity) fragment.getActivity(), fragment, requestCode);
        }

        public ChoiceDialogFragment build() {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", this.title);
            bundle.putCharSequence("message", this.message);
            bundle.putCharSequenceArray("single_choice", this.items);
            bundle.putInt("single_choice_selected", this.checkedItem);
            bundle.putInt("text_gravity", this.gravity);
            bundle.putCharSequence("positive", this.positiveText);
            bundle.putCharSequence("negative", this.negativeText);
            bundle.putCharSequence("neutral", this.neutralText);
            bundle.putParcelable("intent_positive", this.positiveIntent);
            bundle.putParcelable("intent_positive", this.negativeIntent);
            bundle.putParcelable("intent_positive", this.neutralIntent);
            bundle.putBoolean("canceled", this.cancelableOnTouchOutside);
            bundle.putBoolean("cancelable", this.cancelable);
            bundle.putBundle("data", this.data);
            // Activity hosts keep the request code in the arguments. Fragment hosts carry it as
            // the target request code set below.
            if (this.fragment == null) {
                bundle.putInt("request_code", this.requestCode);
            }
            // Fragment.instantiate creates the dialog through its no-argument constructor and
            // attaches the bundle as arguments.
            ChoiceDialogFragment choiceDialogFragment = (ChoiceDialogFragment) Fragment.instantiate(this.context, ChoiceDialogFragment.class.getName(), bundle);
            Fragment targetFragment = this.fragment;
            if (targetFragment != null) {
                choiceDialogFragment.setTargetFragment(targetFragment, this.requestCode);
            }
            return choiceDialogFragment;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.cancelableOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Resource-id overloads resolve the text immediately through the activity context and then
         * store it like the CharSequence overload.
         */
        public Builder setMessage(int resId) {
            return setMessage(this.context.getText(resId));
        }

        public Builder setMessage(CharSequence text) {
            this.message = text;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(this.context.getText(resId));
        }

        public Builder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNeutralButton(int resId) {
            return setNeutralButton(this.context.getText(resId));
        }

        public Builder setNeutralButton(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            return setPositiveButton(this.context.getText(resId));
        }

        public Builder setPositiveButton(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /**
         * Reads a text-array resource. This fills the same field as the array overload.
         */
        public Builder setItems(int resId) {
            this.items = this.context.getResources().getTextArray(resId);
            return this;
        }

        public Builder setItems(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public Builder setCheckedItem(int checkedItem) {
            this.checkedItem = checkedItem;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(this.context.getText(resId));
        }

        public Builder setTitle(CharSequence text) {
            this.title = text;
            return this;
        }

        /**
         * A fragment host shows the dialog in its parent fragment manager; an activity host uses
         * the support fragment manager.
         */
        public void show() {
            showWithTag(this.fragment == null ? this.activity.getSupportFragmentManager() : this.fragment.getParentFragmentManager(), null);
        }

        public void show(FragmentManager fragmentManager) {
            showWithTag(fragmentManager, null);
        }

        /**
         * Every call builds a new dialog instance from the builder's current fields.
         */
        public void showWithTag(FragmentManager fragmentManager, String tag) {
            build().show(fragmentManager, tag);
        }
    }
}
