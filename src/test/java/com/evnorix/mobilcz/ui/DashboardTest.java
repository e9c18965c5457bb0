/*
 * Covers the Dashboard tiles, the drawer's screens, caching and fetching rules, outages, offline
 * state and the update prompt. Most tests register a number on a fresh SelfcareServer, act through
 * AppDriver, and count the server's calls per path to tell fetched data from cached data. Some
 * tests restart the app by calling onCreate directly, or change connectivity and stored values
 * underneath it.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.fragment.AbroadFragment;
import app.ui.fragment.ApiTestFragment;
import app.ui.fragment.BundlesFragment;
import app.ui.fragment.CallViewerFragment;
import app.ui.fragment.CallingFragment;
import app.ui.fragment.ConsumptionFragment;
import app.ui.fragment.CreditInfoFragment;
import app.ui.fragment.DashboardFragment;
import app.ui.fragment.DataFragment;
import phone.Contacts;
import storage.EncryptedStorage;
import storage.PlainStorage;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private AppDriver phone;
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void tearDown() {
        phone.server.stop();
    }

    @Test
    public void tilesShowTheServersDataAndOpenTheirScreens() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        // The tiles show the values the server holds for 603123456, the selected benefit, the
        // server's message and the time of the data.
        assertEquals("350 Kč", phone.value("units_left_credit"));
        assertEquals("25 min", phone.value("units_left_calling"));
        assertEquals("324 MB", phone.value("units_left_data"));
        assertEquals("Výhoda: 500 MB navíc", phone.label("selected_benefit"));
        assertEquals("Plánovaná údržba samoobsluhy v noci na neděli.", phone.text("txt_actual_message"));
        assertTrue(phone.text("actual_time").startsWith("Stav k "));

        phone.tap("btn_data");
        assertTrue(phone.screen() instanceof DataFragment);
        phone.back();
        assertTrue(phone.screen() instanceof DashboardFragment);
        // Back from the Dashboard finishes the last activity, so no top activity remains.
        phone.back();
        assertNull(phone.top());
    }

    @Test
    public void aChosenRechargingBenefitIsActivatedAfterItsConfirmation() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.tap("btn_benefit");
        phone.tap("Výhoda: 50 minut navíc");
        // A recharging benefit is bought like a package, at a price of 0 Kč; once confirmed,
        // BEN_MIN is active and names the benefit tile.
        assertEquals("Aktivací balíčku Výhoda: 50 minut navíc zaplatíte 0 Kč z kreditu.", phone.dialogMessage());
        phone.tap("Potvrdit");
        assertEquals("Balíček Výhoda: 50 minut navíc je aktivní.", phone.dialogMessage());
        phone.tap("Zavřít");
        assertTrue(phone.server.getSubscriber("603123456").getAsJsonObject("active").has("BEN_MIN"));
        assertEquals("Výhoda: 50 minut navíc", phone.label("selected_benefit"));
    }

    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        // A contact for the number and the read permission let the drawer header show a name.
        Contacts.install().put("603123456", "Jana Nováková");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        phone.register("603123456", "heslo1234", "1234");
        // The LinkedHashMap keeps this order, so the activities come last and the Dashboard is
        // visited just before them.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("nav_credit", CreditInfoFragment.class);
        screens.put("nav_calling", CallingFragment.class);
        screens.put("nav_bundles", BundlesFragment.class);
        screens.put("nav_data", DataFragment.class);
        screens.put("nav_abroad", AbroadFragment.class);
        screens.put("nav_call_viewer", CallViewerFragment.class);
        screens.put("nav_test", ConsumptionFragment.class);
        screens.put("nav_api_test", ApiTestFragment.class);
        screens.put("nav_dashboard", DashboardFragment.class);
        screens.put("nav_about", AboutActivity.class);
        screens.put("nav_settings", SettingsActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            phone.drawer(screen.getKey());
            // Activity entries are checked on the top activity and closed with back; fragment
            // entries are checked in content_main.
            Object shown = screen.getValue().getName().contains("Activity") ? phone.top() : phone.screen();
            assertTrue(screen.getKey(), screen.getValue().isInstance(shown));
            if (shown == phone.top()) {
                phone.back();
            }
        }
        phone.drawer("nav_lock");
        assertTrue(phone.top() instanceof PinEnterActivity);
        // Locking shows the PIN screen, and the PIN unlocks it again.
        phone.pin("1234");

        phone.drawer(null);
        // The header shows the contact's name over the number grouped in threes.
        assertEquals("Jana Nováková\n(603 123 456)", phone.text("txt_nav_drawer_header"));
        phone.tap("txt_nav_drawer_header");
        assertTrue(phone.top() instanceof SettingsActivity);
        assertEquals("Vyberte účet", phone.text("alertTitle"));
    }

    @Test
    public void limitedMinutesAreSummedUnlimitedOnesNamedAndUsedUpDataHidden() throws Exception {
        phone.register("604987654", "tajne9876", "1234");
        // This number gets a prompt after login, which is skipped and postponed before the tiles
        // are read.
        phone.tap("global_skip");
        phone.tap("Připomenout při příštím spuštění");
        // Limited minutes add up to one figure; with no unlimited calls the second calling row is
        // hidden, and used-up data hides the data tile.
        assertEquals("90 min", phone.value("units_left_calling"));
        assertFalse(phone.top().findViewById(R.id.units_left_calling2).isShown());
        assertFalse(phone.top().findViewById(R.id.lay_left_data).isShown());

        // addAccount restarts the app with the combo number, whose 50 minutes show next to the
        // unlimited calls text.
        phone.addAccount("605111222", "kombi2024", "1234");
        assertEquals("50 min", phone.value("units_left_calling"));
        assertEquals("neomezeně do všech sítí", phone.value("units_left_calling2"));
    }

    @Test
    public void dataIsFetchedAgainOnlyOnceItIsStale() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        String credit = "/selfcare-api/prepaidcredit/getprepaidcredit";
        int calls = phone.server.getCalls(credit);
        phone.drawer("nav_credit");
        // Opening the credit screen right after registration is served from the cache, so the
        // server's call count for credit does not move.
        assertEquals(calls, phone.server.getCalls(credit));
        CreditCacheEntry entry = app.getApiCache().get(CreditCacheEntry.class);
        // Moving the time stamp back by its validity plus one makes the entry just stale; with a
        // validity V, the entry becomes V + 1 old.
        entry.setTimeStamp(entry.getTimeStamp() - entry.getValidity() - 1);
        app.getApiCache().put(entry);
        phone.drawer("nav_dashboard");
        assertEquals(calls + 1, phone.server.getCalls(credit));
    }

    @Test
    public void aSwipeDuringAnOutageShowsItsPeriod() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        // During a set outage, a swipe to refresh shows the period's start and end as
        // day.month.year with hours and minutes.
        phone.server.setOutage("2026-12-20T22:00:00", "2026-12-21T02:00:00");
        phone.swipe();
        assertEquals("Služba je od 20.12.2026 22:00 do 21.12.2026 02:00 mimo provoz.", phone.text("txt_message"));
    }

    @Test
    public void aScreenWithoutDataShowsTheOfflineMessage() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the connectivity broadcast sent, the app must treat itself as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.drawer("nav_abroad");
        assertEquals(app.getString(R.string.content_message_offline), phone.text("txt_message"));
    }

    @Test
    public void theConfigIsFetchedOncePerVersionAndANewerAppVersionAsksForTheUpdate() throws Exception {
        phone.settle();
        int before = phone.server.getCalls("/app-aktualizace");
        phone.server.setAppVersion(23);
        String deviceId = new PlainStorage(app, "public").getString("device_id", null);
        // Setting the stored update marker and restarting twice must fetch the config only once.
        new EncryptedStorage(app, "prefs", deviceId).set("isAfterAppUpdated", "2.0.21");
        app.onCreate();
        phone.settle();
        app.onCreate();
        phone.settle();
        assertEquals(before + 1, phone.server.getCalls("/app-aktualizace"));

        phone.open(RegistrationActivity.class);
        // The server now reports version 23, so the registration screen asks for the update.
        assertEquals(app.getString(R.string.update_message), phone.dialogMessage());
    }
}
