/*
 * Extends Phone with the steps the UI tests share, and holds the SelfcareServer the app talks to.
 * The constructor starts that server and resets the App's static switches, so each driver begins
 * like a fresh install. The helpers find views by id or text, read rows, table cells and dialogs,
 * and chain taps and typing into registration and account adding.
 */
package com.evnorix.mobilcz.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.ServerRule;

import org.robolectric.RuntimeEnvironment;

import phone.Phone;
import stubs.SelfcareServer;

/**
 * The app on the phone stand-in against a fresh replacement server, with the steps the tests share.
 */
public class AppDriver extends Phone {

    public final SelfcareServer server;

    public AppDriver() throws Exception {
        // ServerRule.start sets SERVER_PROPERTY, so it must run before the app sends its first
        // request.
        server = ServerRule.start();
        // The app's own switches start as in a new process.
        App.firstLoginSkipped = false;
        App.addingAccount = false;
    }

    public void open(Class<?> activity) throws InterruptedException {
        launch(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public Fragment screen() {
        // The top activity must be a FragmentActivity; the fragment shown in content_main is what
        // the tests call the screen.
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The value and the label that a RowLayout shows. */
    public String value(String rowId) {
        return ((TextView) find(rowId).findViewById(R.id.txt_header_value)).getText().toString();
    }

    public String label(String rowId) {
        return ((TextView) find(rowId).findViewById(R.id.txt_header_label)).getText().toString();
    }

    /** The action or state that a table row shows beside its label. */
    public String rowAction(String label) {
        // Finds the txt_label view whose text equals the label exactly, then climbs its parents to
        // the nearest one holding a txt_value; the label must sit in such a row.
        View row = find(top().getWindow().getDecorView(),
                v -> v.getId() == R.id.txt_label && label.equals(((TextView) v).getText().toString()));
        while (row.findViewById(R.id.txt_value) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.txt_value)).getText().toString();
    }

    public boolean shows(String idOrText) {
        try {
            // find signals a miss with IllegalArgumentException, so that exception, like a null
            // result, counts as not shown.
            return find(idOrText) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public void pin(String digits) throws InterruptedException {
        // Taps the keypad key for each digit in turn, for example key_1, key_2, key_3, key_4 for
        // "1234".
        for (char digit : digits.toCharArray()) {
            tap("key_" + digit);
        }
    }

    /** Registers the number with its password and the PIN, ending on the Dashboard. */
    public void register(String msisdn, String password, String pin) throws InterruptedException {
        open(RegistrationActivity.class);
        type("edt_username", msisdn);
        type("edt_password", password);
        tap("btn_login");
        // The PIN is entered twice, eight taps for "1234", to set it and then confirm it.
        pin(pin + pin);
    }

    /** Adds a further account from the account picker in the drawer's header; the app restarts with it. */
    public void addAccount(String msisdn, String password, String pin) throws InterruptedException {
        // Opening the drawer with null chooses no item, so the header can be tapped.
        drawer(null);
        tap("txt_nav_drawer_header");
        tap("Přidat účet");
        type("edt_username", msisdn);
        type("edt_password", password);
        tap("btn_login");
        // Unlike register, the PIN is entered only once here.
        pin(pin);
    }
}
