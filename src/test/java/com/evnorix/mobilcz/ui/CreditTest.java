/*
 * Checks the credit screen, top-ups through the gateway or the order form, one-click payment
 * settings and the refusal on old Android versions. Each test registers against a fresh
 * SelfcareServer. The tests follow the credit on the server's subscriber record. App.useCreditForm
 * is static and decides which top-up path is taken, so it is reset after each test.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.evnorix.mobilcz.core.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.ui.fragment.CreditChargeFragment;
import app.ui.fragment.OcpSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void tearDown() {
        // Restores the default top-up path, so a later test does not start on the order form.
        App.useCreditForm = false;
        phone.server.stop();
    }

    private JsonObject subscriber() {
        return phone.server.getSubscriber(App.getInstance().getMsisdn());
    }

    @Test
    public void theCreditScreenShowsMainAndBonusCreditWithTheirExpiry() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_credit");
        assertEquals("350 Kč", phone.value("units_left_credit"));
        // Expiry is shown as day.month.year with hours and minutes, separately for main and bonus
        // credit.
        assertEquals("Platnost do 30.06.2027 23:59", phone.text("txt_expire"));
        assertEquals("50 Kč", phone.value("units_left_credit_bonus"));
        assertEquals("Platnost do 31.01.2027 23:59", phone.text("txt_expire_bonus"));
        phone.tap("btn_recharge");
        assertTrue(phone.screen() instanceof CreditChargeFragment);
    }

    @Test
    public void aTopUpIsCheckedThenPaidOnTheGatewaysPage() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_credit");
        phone.tap("btn_recharge");
        // A five-digit phone number, no e-mail and no amount fail together; the messages come in
        // one dialog, one per line, amount first.
        phone.type("edt_tel", "60312");
        phone.tap("btn_continue");
        assertEquals("- Nejnižší částka dobití je 200 Kč.\n- Zadejte platné telefonní číslo.\n- Zadejte platný e-mail.", phone.dialogMessage());
        phone.tap("Zavřít");

        phone.type("edt_tel", "603123456");
        phone.type("edt_mail", "jana@example.cz");
        phone.tap("btn_plus");
        phone.tap("btn_plus");
        assertEquals("250", phone.text("edt_amount"));
        phone.tap("btn_continue");
        assertTrue(phone.top() instanceof OnlinePaymentActivity);
        // The gateway declines by default, so the credit stays at 350.
        phone.leavePage();
        assertEquals("Platba se nezdařila.", phone.dialogMessage());
        assertEquals(350, subscriber().get("credit").getAsInt());

        phone.server.setGatewayPays(true);
        phone.tap("Zavřít");
        phone.drawer("nav_credit");
        phone.tap("btn_recharge");
        phone.type("edt_mail", "jana@example.cz");
        phone.type("edt_amount", "300");
        phone.tap("btn_continue");
        phone.leavePage();
        assertEquals("Platba proběhla, kredit bude brzy připsán.", phone.dialogMessage());
        // Once the gateway pays, 350 plus the 300 top-up gives 650.
        assertEquals(650, subscriber().get("credit").getAsInt());
    }

    @Test
    public void theOrderFormPaysOnTheGatewayThenWithTheSavedCardAtOnce() throws Exception {
        // With the order form on, the payment runs in CreditPaymentActivity instead of
        // OnlinePaymentActivity.
        App.useCreditForm = true;
        phone.register("603123456", "heslo1234", "1234");
        phone.server.setGatewayPays(true);
        phone.drawer("nav_credit");
        phone.tap("btn_recharge");
        phone.type("edt_amount", "200");
        // Ticking chk_ocp_choice saves the card during this first payment; 350 plus 200 gives 550.
        phone.tap("chk_ocp_choice");
        phone.tap("btn_continue");
        assertTrue(phone.top() instanceof CreditPaymentActivity);
        phone.leavePage();
        assertEquals("Platba proběhla, kredit bude brzy připsán.", phone.dialogMessage());
        assertEquals(550, subscriber().get("credit").getAsInt());

        phone.tap("Zavřít");
        phone.drawer("nav_credit");
        phone.tap("btn_recharge");
        phone.type("edt_amount", "200");
        assertEquals("Zaplatíte uloženou kartou.", phone.text("txt_ocp_info"));
        // The saved card pays without leaving the app: the top activity stays the Dashboard and
        // the credit reaches 550 plus 200, 750.
        phone.tap("btn_continue");
        assertTrue(phone.top() instanceof DashboardActivity);
        assertEquals("Platba proběhla, kredit bude brzy připsán.", phone.dialogMessage());
        assertEquals(750, subscriber().get("credit").getAsInt());
    }

    @Test
    public void oneClickPaymentIsShownAndCancelledAfterConfirmation() throws Exception {
        // Number 605111222 starts with one-click payment active; cancelling it leaves the server's
        // "ocp" record empty.
        phone.register("605111222", "kombi2024", "1234");
        phone.drawer("nav_settings");
        phone.tap("Platba jedním kliknutím");
        assertTrue(phone.screen() instanceof OcpSettingsFragment);
        phone.tap("Aktivní, klepnutím zrušíte");
        assertEquals("Opravdu chcete platbu jedním kliknutím zrušit?", phone.dialogMessage());
        phone.tap("Potvrdit");
        assertEquals("Platba jedním kliknutím byla zrušena.", phone.dialogMessage());
        assertEquals(0, subscriber().getAsJsonObject("ocp").size());
        phone.tap("Zavřít");
        phone.drawer("nav_settings");
        phone.tap("Platba jedním kliknutím");
        phone.tap("Neaktivní, klepnutím zjistíte více");
        assertEquals("Platbu jedním kliknutím zapnete při příští platbě kartou.", phone.dialogMessage());
    }

    @Test
    public void anOldSystemGetsThePaymentGateRestrictedDialog() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        phone.drawer("nav_credit");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to KITKAT only for the tap and restored in finally, so later code and
        // tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            phone.tap("btn_recharge");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Platební brána vyžaduje zabezpečení TLS 1.2, které váš systém nepoužívá. "
                + "Platbu kartou lze provést v systému Android novějším než 4.4.2.", phone.dialogMessage());
        // The refusal dialog takes the place of the charge screen, which must not open.
        assertFalse(phone.screen() instanceof CreditChargeFragment);
    }
}
