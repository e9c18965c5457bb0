/*
 * Covers the abroad screen, the call history and the links that lead to the abroad screen. Each
 * test starts with a fresh SelfcareServer and number 603123456 registered through AppDriver. The
 * tests move through the drawer, tap by id or by text, and read the screens. Where an action
 * changes data, they check the server's subscriber record.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnorix.mobilcz.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.fragment.AbroadFragment;

@RunWith(RobolectricTestRunner.class)
public class AbroadAndHistoryTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        // AppDriver starts a new server, and register ends on the Dashboard, so every test begins
        // logged in; tearDown stops that server again.
        phone = new AppDriver();
        phone.register("603123456", "heslo1234", "1234");
    }

    @After
    public void tearDown() {
        phone.server.stop();
    }

    @Test
    public void abroadShowsZonePricesAndTheRoamingPackageWithItsAction() throws Exception {
        phone.drawer("nav_abroad");
        assertEquals("jako doma", phone.rowAction("Zóna 1 (EU)"));
        assertEquals("ostatní Evropa", phone.rowAction("Zóna 2"));
        assertEquals("Deaktivovat", phone.rowAction("Roaming"));
        // Deactivating the roaming package only schedules its end, so the server lists ROAM1 under
        // "ending" rather than removing it.
        phone.tap("Deaktivovat");
        assertEquals("Balíček Roaming skončí na konci období.", phone.dialogMessage());
        phone.tap("Potvrdit");
        assertTrue(phone.server.getSubscriber("603123456").getAsJsonArray("ending").toString().contains("ROAM1"));
    }

    @Test
    public void renewingTheRoamingDataLimitAsksThenShowsTheNewStatus() throws Exception {
        phone.drawer("nav_abroad");
        assertTrue(phone.shows("Datový limit v roamingu byl vyčerpán."));
        // After the renewal is confirmed and the result closed, reopening the screen must no
        // longer offer the renewal button.
        phone.tap("btn_data_roming_limit_renew");
        assertEquals("Obnovit datový limit v roamingu?", phone.dialogMessage());
        phone.tap("Potvrdit");
        phone.tap("Zavřít");
        phone.drawer("nav_abroad");
        assertTrue(phone.screen() instanceof AbroadFragment);
        assertFalse(phone.shows("btn_data_roming_limit_renew"));
    }

    @Test
    public void callHistoryPagesNewestFirstFiltersAndKeepsToItsWindow() throws Exception {
        phone.drawer("nav_call_viewer");
        assertEquals("602111222", phone.text("txt_record_party"));
        assertTrue(phone.text("txt_record_detail").endsWith("Hovor"));
        // The first page holds the newest record; the continue button loads the next page and is
        // gone once no further page exists.
        phone.tap("btn_show_usage_continue");
        assertEquals("777333444", phone.text("txt_record_party"));
        assertFalse(phone.shows("btn_show_usage_continue"));

        ((Spinner) phone.find("filter_spinner_eventType")).setSelection(3);
        phone.settle();
        assertTrue(phone.text("txt_record_detail").endsWith("SMS"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) phone.find("lay_content")).getAdapter().getItemCount());

        String tenDaysAgo = App.today.minusDays(10).toString("dd.MM.yyyy");
        // A From date before the history window is clamped to today minus historyDays, and a range
        // ending ten days ago finds no records.
        phone.type("editTextDateFrom", "01.01.2020");
        phone.type("editTextDateTo", tenDaysAgo);
        phone.tap("btn_show_usage");
        assertEquals(App.today.minusDays(App.historyDays).toString("dd.MM.yyyy"), phone.text("editTextDateFrom"));
        assertTrue(phone.shows("textEmptyResult"));
    }

    @Test
    public void theDeepLinkAndAboutsLinkOpenTheAbroadScreen() throws Exception {
        phone.link("mobilcz://zahranici");
        assertTrue(phone.screen() instanceof AbroadFragment);

        phone.drawer("nav_about");
        TextView about = (TextView) phone.find("txt_about_2");
        Spanned text = (Spanned) about.getText();
        // The first clickable span in the about text is clicked directly; settle then lets the
        // navigation finish.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(about);
        phone.settle();
        assertTrue(phone.screen() instanceof AbroadFragment);
    }
}
