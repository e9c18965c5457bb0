/*
 * Checks the data, calling, bundles and test screens and the ways a package is stopped or bought.
 * Each test registers a number on a fresh SelfcareServer. The tests tap through the dialogs the
 * app shows, then read the subscriber's "active" record on the server to see whether a change
 * arrived. Some tests also read the tiles the Dashboard shows afterwards.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnorix.mobilcz.R;

import com.evnorix.mobilcz.core.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.fragment.BundlesFragment;
import app.ui.fragment.ConsumptionFragment;
import app.ui.fragment.DashboardFragment;

@RunWith(RobolectricTestRunner.class)
public class BundlesTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void tearDown() {
        phone.server.stop();
    }

    /**
     * The subscriber's active packages keyed by offering code, for the number the app is logged in
     * with.
     */
    private JsonObject active() {
        return phone.server.getSubscriber(App.getInstance().getMsisdn()).getAsJsonObject("active");
    }

    @Test
    public void theDataScreenShowsHomeAndEuUsageAndEachPackagesAction() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_data");
        assertEquals("Data 1 GB", phone.value("row_actual_bundle"));
        assertEquals("324 MB", phone.value("consumption_internet_local"));
        assertEquals("512 MB", phone.value("consumption_internet_eu"));
        // 324 MB used of the 1024 MB in Data 1 GB is 31.6 %, and the bar shows 31.
        assertEquals(31, ((ProgressBar) phone.find("consumption_internet_local").findViewById(R.id.progress)).getProgress());
        assertEquals("Deaktivovat", phone.rowAction("Data 1 GB"));
        // With Data 1 GB active, Data 5 GB shows that it excludes it instead of an action.
        assertEquals("Výlučný s Data 1 GB", phone.rowAction("Data 5 GB"));
        phone.tap("btn_show_bundles");
        assertTrue(phone.screen() instanceof BundlesFragment);
    }

    @Test
    public void theCallingScreenShowsVoicePackagesAndTheTestScreenItsIndicator() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_calling");
        assertEquals("25 min", phone.value("consumption_voice"));
        assertEquals("Deaktivovat", phone.rowAction("Volání 100 minut"));
        assertEquals("Aktivovat", phone.rowAction("Neomezené volání"));
        phone.drawer("nav_test");
        assertTrue(phone.screen() instanceof ConsumptionFragment);
        assertTrue(phone.find("consumption_indicator").isShown());
    }

    @Test
    public void theBundleFiltersOutliveARotation() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_bundles");
        // The tap turns the data filter off; after the rotation it must still be off, with voice
        // packages listed and data packages hidden.
        phone.tap("btn_package_data");
        phone.rotate();
        assertFalse(((CompoundButton) phone.find("btn_package_data")).isChecked());
        assertEquals("Aktivovat", phone.rowAction("Neomezené volání"));
        assertFalse(phone.shows("Data 1 GB"));
    }

    @Test
    public void aDataPackageIsEndedThenStoppedAndAnotherBoughtByCredit() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_data");
        // Deactivating first only ends the package at the period's end; only the immediate stop
        // afterwards removes DATA1 from the active packages.
        phone.tap("Deaktivovat");
        assertEquals("Balíček Data 1 GB skončí na konci období.", phone.dialogMessage());
        phone.tap("Potvrdit");
        assertEquals("Požadavek byl úspěšně proveden.", phone.dialogMessage());
        phone.tap("Zavřít");

        phone.drawer("nav_data");
        phone.tap("Deaktivovat ihned");
        assertEquals("Balíček bude deaktivován ihned a nevyčerpané jednotky propadnou. Pokračovat?", phone.dialogMessage());
        phone.tap("Potvrdit");
        phone.tap("Zavřít");
        assertFalse(active().has("DATA1"));

        phone.drawer("nav_data");
        phone.tap("Data 5 GB");
        phone.tap("Zaplatit z kreditu");
        assertEquals("Aktivací balíčku Data 5 GB zaplatíte 299 Kč z kreditu.", phone.dialogMessage());
        phone.tap("Potvrdit");
        // After a credit purchase the app returns to the Dashboard, which shows the confirmation.
        assertTrue(phone.screen() instanceof DashboardFragment);
        assertEquals("Balíček Data 5 GB je aktivní.", phone.dialogMessage());
        phone.tap("Zavřít");
        assertTrue(active().has("DATA5"));
        // 350 Kč credit less the 299 Kč price leaves 51 Kč, and Data 5 GB is shown as 5 × 1024 =
        // 5120 MB.
        assertEquals("51 Kč", phone.value("units_left_credit"));
        assertEquals("5120 MB", phone.value("units_left_data"));
    }

    @Test
    public void anActivationTheCreditCannotPayShowsTheServersError() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_bundles");
        phone.tap("Neomezené volání");
        phone.tap("Zaplatit z kreditu");
        phone.tap("Potvrdit");
        // The refusal text comes from the server, and nothing is activated.
        assertEquals("Na aktivaci balíčku nemáte dost kreditu.", phone.dialogMessage());
        assertFalse(active().has("VOICEUNL"));
    }

    @Test
    public void aBundlePaidByCardEndsWithTheGatewaysAnswer() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_bundles");
        phone.tap("Neomezené volání");
        phone.tap("Zaplatit kartou");
        assertTrue(phone.top() instanceof BundlePaymentActivity);
        // leavePage returns from the gateway's page; the gateway declines at first, so the package
        // stays inactive until setGatewayPays(true) lets the second payment through.
        phone.leavePage();
        assertTrue(phone.top() instanceof DashboardActivity);
        assertEquals("Při platbě nastala chyba.", phone.dialogMessage());
        assertFalse(active().has("VOICEUNL"));

        phone.server.setGatewayPays(true);
        phone.tap("Zavřít");
        phone.drawer("nav_bundles");
        phone.tap("Neomezené volání");
        phone.tap("Zaplatit kartou");
        phone.leavePage();
        assertEquals("Platba proběhla, balíček bude brzy aktivní.", phone.dialogMessage());
        assertTrue(active().has("VOICEUNL"));
    }

    @Test
    public void stoppingAComboPackageNowWarnsThatItsUnlimitedCallsEndToo() throws Exception {
        phone.register("605111222", "kombi2024", "1234");
        phone.drawer("nav_data");
        assertEquals("Kombi 60 minut", phone.find("table_package_overview").<TextView>findViewById(R.id.txt_label).getText().toString());
        // Stopping a combo package asks twice; the second confirmation carries the warning about
        // the unlimited calls.
        phone.tap("Deaktivovat ihned");
        phone.tap("Potvrdit");
        assertEquals("Spolu s balíčkem skončí i neomezené volání. Pokračovat?", phone.dialogMessage());
        phone.tap("Potvrdit");
        assertFalse(active().has("POW264"));
    }
}
