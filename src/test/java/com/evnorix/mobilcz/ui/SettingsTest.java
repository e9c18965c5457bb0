/*
 * Covers the settings reached from the navigation drawer, with each test first registering an
 * account through AppDriver. The tests cover lock timeout, PIN change, adding, switching and
 * removing accounts, account edits, the first-login prompt and the API test screen's reset
 * buttons. Results are read back from App and from the server's stored subscriber records, not
 * from the screen alone.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.api.request.CreditRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.fragment.AccountManagementFragment;
import app.ui.fragment.DashboardFragment;
import app.ui.fragment.PinChangeFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppDriver phone;
    private final App app = App.getInstance();

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void tearDown() {
        phone.server.stop();
    }

    @Test
    public void theChosenLockValidityKeepsTheAppOpenForThatLong() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer(null);
        phone.tap("txt_nav_drawer_header");
        // The header tap brings up the account picker, which Zrušit closes before the lock setting
        // is chosen.
        phone.tap("Zrušit");
        phone.tap("Zamknout aplikaci po");
        phone.tap("5 minutách");
        assertNull("the account picker does not come back", phone.dialog());
        assertEquals("5 minutách", phone.text("summary"));
        // getLockValidity gives 1 for this choice, so the stored value is not the minutes
        // themselves.
        assertEquals(1, app.getLockValidity());

        phone.back();
        // Four minutes away stays under the five-minute limit, so the dashboard remains; six
        // minutes exceeds it and the PIN screen shows.
        phone.away(Duration.ofMinutes(4));
        assertTrue(phone.top() instanceof DashboardActivity);
        phone.away(Duration.ofMinutes(6));
        assertTrue(phone.top() instanceof PinEnterActivity);
    }

    @Test
    public void aNewPinNeedsTheOldOneAndThenUnlocksTheApp() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_settings");
        phone.tap("Změnit PIN");
        // Changing the PIN first asks for the current one; 1111 is refused and the title keeps
        // asking.
        phone.pin("1111");
        assertEquals("Nesprávný PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Zadejte původní PIN", phone.text("txt_title"));
        // Each round is old PIN, new PIN, confirmation; 5678 against 8765 fails the match, so the
        // next round starts again from the old PIN.
        phone.pin("1234");
        phone.pin("5678");
        phone.pin("8765");
        assertEquals("Zadané PINy se neshodují", ShadowToast.getTextOfLatestToast());
        phone.pin("1234");
        phone.pin("5678");
        phone.pin("5678");
        assertEquals("PIN byl změněn", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.screen() instanceof PinChangeFragment);

        phone.back();
        // nav_lock locks at once; the old 1234 must now be refused and 5678 must open the
        // dashboard.
        phone.drawer("nav_lock");
        phone.pin("1234");
        assertTrue(phone.top() instanceof PinEnterActivity);
        phone.pin("5678");
        assertTrue(phone.top() instanceof DashboardActivity);
    }

    @Test
    public void accountsAreAddedSwitchedAndRemoved() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        // Adding the account also makes it the current one.
        phone.addAccount("605111222", "kombi2024", "1234");
        assertEquals("605111222", app.getMsisdn());

        phone.drawer(null);
        phone.tap("txt_nav_drawer_header");
        // Tapping an account in the picker opens a dialog titled with it, offering Přepnout and
        // Odebrat.
        phone.tap("603123456");
        assertEquals("Účet 603123456", phone.text("alertTitle"));
        phone.tap("Přepnout");
        assertEquals("603123456", app.getMsisdn());

        phone.drawer(null);
        phone.tap("txt_nav_drawer_header");
        phone.tap("605111222");
        phone.tap("Odebrat");
        assertEquals("Opravdu odebrat účet 605111222?", phone.text("alertTitle"));
        phone.tap("Potvrdit");
        assertEquals(1, app.getAccounts().size());
        // Removing the other account leaves the current one, 603123456, in place.
        assertEquals("603123456", app.getMsisdn());
    }

    @Test
    public void accountChangesAreSavedOnlyWithTheRightCurrentPassword() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_settings");
        phone.tap("Správa účtu");
        assertEquals("jana@example.cz", phone.text("edt_email_edit"));
        phone.type("edt_user_password_actual", "spatne123");
        phone.type("edt_user_password_new", "noveheslo1");
        phone.type("edt_user_password_new_confirm", "noveheslo1");
        phone.tap("user_password_change");
        assertEquals("Současné heslo není správné.", phone.dialogMessage());
        phone.tap("OK");
        assertNull(phone.dialog());
        // A wrong current password must leave the server's stored password unchanged.
        assertEquals("heslo1234", phone.server.getSubscriber("603123456").get("password").getAsString());

        phone.type("edt_user_password_actual", "heslo1234");
        phone.type("edt_user_password_new", "noveheslo1");
        phone.type("edt_user_password_new_confirm", "noveheslo1");
        phone.tap("user_password_change");
        assertEquals("Změny byly uloženy.", phone.dialogMessage());
        assertEquals("noveheslo1", phone.server.getSubscriber("603123456").get("password").getAsString());
        phone.tap("OK");

        // This hyphenated eight-digit number is refused as an invalid contact number.
        phone.type("edt_phone_edit", "603-123-45");
        phone.tap("phone_change");
        assertEquals("Zadejte platné kontaktní číslo.", phone.dialogMessage());
    }

    @Test
    public void theFirstLoginPromptStopsComingBackOnceTurnedOff() throws Exception {
        phone.register("604987654", "tajne9876", "1234");
        // This subscriber's first login opens account management instead of the dashboard.
        assertTrue(phone.screen() instanceof AccountManagementFragment);
        phone.tap("global_skip");
        phone.tap("Už se neptat");
        phone.tap("Zavřít");
        // Going to credit and back must land on the dashboard, showing the prompt no longer takes
        // over.
        phone.drawer("nav_credit");
        phone.drawer("nav_dashboard");
        assertTrue(phone.screen() instanceof DashboardFragment);
        // The opt-out is kept on the server, in the subscriber's account record.
        assertTrue(phone.server.getSubscriber("604987654").getAsJsonObject("account").get("disabledFirstLogin").getAsBoolean());
    }

    @Test
    public void theApiTestScreenClearsTheCacheAndTheRequestErrors() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        // With the server stopped, the refresh's CreditRequest fails and the app blocks that
        // request type.
        phone.server.stop();
        phone.swipe();
        assertTrue(app.isRequestBlocked(CreditRequest.class));

        phone.drawer("nav_api_test");
        phone.tap("Clear request errors");
        assertFalse(app.isRequestBlocked(CreditRequest.class));
        phone.tap("Clear api cache");
        assertNull(app.getApiCache().get(CreditCacheEntry.class));
    }
}
