/*
 * Settings screen that binds rows for sign-in duration, PIN change, app version, user and account
 * management and an optional OCP row. Row clicks either call the host activity's
 * OnPreferencesListener or open a ChoiceDialogFragment. onDialogResult dispatches on codes 0 to 3
 * to chain dialogs: the user picker (2) leads to an action dialog (3), whose remove option leads
 * to a confirmation (1). selectedUser and userNames carry the choice across those steps.
 */
package app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;

import com.squareup.otto.Subscribe;

import app.ui.util.TextFormats;
import app.ui.util.TextUtil;
import service.DataService;

import java.util.List;

public class SettingsFragment extends ContentFragment {
    /**
     * Taken from the host activity in onAttach and cleared in onDetach.
     */
    private OnPreferencesListener preferencesListener;
    /**
     * The msisdn picked in the user picker. It is read later by the action dialog and the removal
     * confirmation.
     */
    private String selectedUser;
    /**
     * Labels from the last picker, reused for the action dialog title so it names the account the
     * same way.
     */
    private String[] userNames;
    private View usersManagementRow;
    private View pinChangeRow;
    private View appVersionRow;
    private View lockValidityRow;
    private View accountManagementRow;
    private View ocpRow;


    public interface OnPreferencesListener {
        void addUser();

        void changePin();

        void deleteUser(String msisdn);

        void manageAccount();
        void openOcp();

        void switchUser(String msisdn);
    }

    /**
     * Returns the display name of the first contact matching the number. It returns "" when no row
     * matches or the query yields a null cursor; callers treat "" as no name.
     */
    public static String lookupContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME};
        String name = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Returns positions 0 to 3 unchanged and throws IllegalArgumentException for anything else.
     * For example, 2 gives 2 and 4 throws.
     */
    private int mapSelectionCode(int position) {
        if (position == 0) {
            return 0;
        }
        if (position != 1) {
            if (position != 2) {
                if (position != 3) {
                    throw new IllegalArgumentException("unknown position: " + position);
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    private void bindSettingsRows() {
        // Captured as final so the dialog opened on click preselects the value that is stored now.
        final int lockValidity = getLockValidity();

        // The lock validity indexes login_validity directly, so it must fall within that array's
        // bounds.
        String item = getResources().getStringArray(R.array.login_validity)[lockValidity];
        bindRow(lockValidityRow, getString(R.string.keep_signed_in), item, new View.OnClickListener() {
            public void onClick(View view) {
                // Picking an entry delivers result -4 with its index. onDialogResult stores the
                // index and rebinds these rows.
                newDialogBuilderFor(0).setTitle(R.string.keep_signed_in).setCancelable(true).setCanceledOnTouchOutside(true).setItems(R.array.login_validity).setCheckedItem(lockValidity).setPositiveButton(R.string.close).show();
            }
        });
        bindRow(pinChangeRow, getString(R.string.change_pin), null, new View.OnClickListener() {
            public void onClick(View view) {
                SettingsFragment.this.preferencesListener.changePin();
            }
        });
        bindRow(appVersionRow, getString(R.string.app_version), TextFormats.getVersionString(getActivity()), new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        bindRow(usersManagementRow, getString(R.string.users_management), null, new View.OnClickListener() {
            public void onClick(View view) {
                SettingsFragment.this.showUserPicker();
            }
        });
        bindRow(accountManagementRow, getString(R.string.account_management), null, new View.OnClickListener() {
            public void onClick(View view) {
                SettingsFragment.this.preferencesListener.manageAccount();
            }
        });
        // The OCP row is hidden unless the app and the server config both enable it. The
        // visibility is set on every bind so a rebind can hide it again.
        int visibility = View.GONE;
        if (App.ocpSupported && App.getInstance().getServerConfig().isOcpEnabled())
        {
            bindRow(ocpRow, getString(R.string.ocp), null, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    SettingsFragment.this.openOcp();
                }
            }) ;
            visibility = View.VISIBLE;
        }

        this.ocpRow.setVisibility(visibility);

        // The picker opens only when the screen was navigated to with the manage-users argument.
        if (getArguments() != null && getArguments().getString("navigation_args") != null && getArguments().getString("navigation_args").equals("showSettingsScreenManageUsers")) {
            // Asked for once: later binds and rebuilds do not reopen the picker.
            getArguments().remove("navigation_args");
            showUserPicker();
        }
    }

    private void openOcp(){
        this.preferencesListener.openOcp();
    }

    /**
     * The summary is hidden when empty. The click goes to the lay_row child when one exists,
     * otherwise to the whole row view.
     */
    private void bindRow(View view, CharSequence title, CharSequence summary, View.OnClickListener onClickListener) {
        TextView titleView = view.findViewById(android.R.id.title);
        AppCompatTextView summaryView = view.findViewById(R.id.summary);
        titleView.setText(title);
        summaryView.setVisibility(TextUtil.isEmpty(summary) ? View.GONE : View.VISIBLE);
        summaryView.setText(summary);
        View clickTarget = view.findViewById(R.id.lay_row);
        if (clickTarget == null) {
            clickTarget = view;
        }
        clickTarget.setOnClickListener(onClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.preferencesListener = null;
    }

    /**
     * Each account is listed by phone number, or as "Name (number)" when contacts access is
     * granted and a contact matches. The current account is preselected; if none matches, index 0
     * is checked.
     */
    public void showUserPicker() {
        // Checked against the current msisdn on each pass, so the last matching index wins and
        // index 0 is used when none match.
        List<DataService> accounts = getAccounts();
        this.userNames = new String[accounts.size()];
        int checked = 0;
        for (int i = 0; accounts.size() > i; i++) {
            if (TextUtils.equals(accounts.get(i).getMsisdn(), getUserMsisdn()))
                checked = i;
            this.userNames[i] = accounts.get(i).getMsisdn();
            // Contacts are queried only when READ_CONTACTS is granted; otherwise the label stays
            // the bare number.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                String contactName = lookupContactName(accounts.get(i).getMsisdn(), getContext());
                if (!contactName.isEmpty()) {
                    userNames[i] = contactName + " (" + accounts.get(i).getMsisdn() + ")";
                }
            }
        }
        // Item picks arrive as -4 with the index. Positive adds a user, negative does nothing, and
        // neutral (shown only without the permission) starts the permission flow.
        ChoiceDialogFragment.Builder builder = newDialogBuilderFor(2).setTitle(R.string.user_select).setCancelable(true).setCanceledOnTouchOutside(true).setItems(userNames).setCheckedItem(checked);
        // Without contacts access, offer a button to grant it
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            builder.setNeutralButton(R.string.allow_read_contact_text);
        }
        builder.setNegativeButton(R.string.cancel).setPositiveButton(R.string.user_add).show();
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Intent intent) {
        // Sign-in duration dialog. Only an item pick (-4) changes state; the close button and
        // cancel are consumed unchanged.
        if (requestCode == 0) {
            if (resultCode == -4) {
                // Picking the second entry gives data_single 1, which maps to 1. That value is
                // stored and the rows are rebound, so the summary shows login_validity[1].
                int validity = mapSelectionCode(intent.getIntExtra("data_single", -1));
                if (validity != -1) {
                    setLockValidity(validity);
                    bindSettingsRows();
                }
            }
            return true;
        } else if (requestCode == 1) {
            // Removal confirmation: only the positive button deletes, using the msisdn kept from
            // the picker.
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                this.preferencesListener.deleteUser(selectedUser);
            }
            return true;
        } else if (requestCode == 2) {
            if (resultCode == -4) {
                int index = intent.getIntExtra("data_single", -1);
                if (index != -1) {
                    // The picked index is resolved against a fresh getAccounts(), so list order
                    // must match the order shown in the picker.
                    selectedUser = getAccounts().get(index).getMsisdn();
                    // Picking the already active account ends the flow without opening the action
                    // dialog.
                    if (getUserMsisdn().equals(selectedUser))
                        return true;
                    // The title uses the picker label at the same index, such as "Name (number)".
                    newDialogBuilderFor(3).setTitle(getString(R.string.users_selected, userNames[index])).setCancelable(true).setCanceledOnTouchOutside(true).setNeutralButton(R.string.users_selected_remove).setNegativeButton(R.string.cancel).setPositiveButton(R.string.users_selected_switch).show();
                }
            } else if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                this.preferencesListener.addUser();
            } else if (resultCode == DialogInterface.BUTTON_NEUTRAL) {
                // When a rationale should be shown, the system permission prompt is requested;
                // otherwise the app's details screen in system settings is opened so the
                // permission can be granted there.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 0);
                } else {
                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    startActivityForResult(settingsIntent, 0);
                }
            }
            return true;
        } else if (requestCode != 3) {
            // Codes other than 0 to 3 are handed to the superclass.
            return super.onDialogResult(requestCode, resultCode, intent);
        } else {
            // Action dialog: positive switches to selectedUser, and neutral opens the removal
            // confirmation under code 1 instead of deleting at once.
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                this.preferencesListener.switchUser(this.selectedUser);
            } else if (resultCode == DialogInterface.BUTTON_NEUTRAL) {
                newDialogBuilderFor(1).setTitle(getString(R.string.user_removal_confirmation, this.selectedUser)).setCancelable(true).setCanceledOnTouchOutside(true).setPositiveButton(R.string.confirm).setNegativeButton(R.string.cancel).show();
            }
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // All rows must be found before bindSettingsRows, which binds each of them and sets the
        // OCP row's visibility.
        this.lockValidityRow = view.findViewById(R.id.lay_lock_validity);
        this.pinChangeRow = view.findViewById(R.id.lay_lock_pin_change);
        this.appVersionRow = view.findViewById(R.id.lay_app_version);
        this.usersManagementRow = view.findViewById(R.id.lay_users_management);
        this.accountManagementRow = view.findViewById(R.id.lay_account_management);
        this.ocpRow = view.findViewById(R.id.lay_ocp);
        bindSettingsRows();
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_setting_title;
    }


    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent notification) {
        // Otto finds @Subscribe methods on the registered object's own class, so the override
        // redeclares the handler and only delegates to the superclass.
        super.onAppUpdateNeeded(notification);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is rethrown with a message naming the activity, so a host missing
        // OnPreferencesListener fails at attach time.
        try {
            this.preferencesListener = (OnPreferencesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPreferencesListener");
        }
    }
}
