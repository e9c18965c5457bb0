/*
 * End-to-end registration tests against AppDriver's server, each starting with no account.
 * Password login and SMS-code login each pass through PIN setup to the dashboard, and bad input
 * yields the expected error texts. An SMS Retriever broadcast fills the code field, and adding a
 * second account restarts the app behind the lock screen. smsCode pulls the code from the last SMS
 * the server recorded for the number.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.fragment.ConfirmationFragment;
import app.ui.fragment.RegistrationComboFragment;
import app.ui.fragment.RegistrationPinFragment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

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

    private String smsCode() {
        // Takes the first run of capitals and digits after "je " in the message; the assertion
        // fails the test when there is none.
        Matcher code = Pattern.compile("je ([A-Z0-9]+)").matcher(phone.server.getLastSms("603123456"));
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void passwordLoginAndPinReachTheDashboard() throws Exception {
        phone.open(RegistrationActivity.class);
        phone.type("edt_username", "603123456");
        phone.type("edt_password", "heslo1234");
        phone.tap("btn_login");
        assertTrue(phone.screen() instanceof RegistrationPinFragment);
        // Eight digits are the PIN 1234 entered twice, new and confirmation, as the verifyLockPin
        // check below shows.
        phone.pin("12341234");
        assertTrue(phone.top() instanceof DashboardActivity);
        assertEquals("603123456", app.getMsisdn());
        assertTrue(app.verifyLockPin("1234"));
    }

    @Test
    public void aWrongPasswordShowsTheServersTextAndEmptyFieldsAreRefused() throws Exception {
        phone.open(RegistrationActivity.class);
        // With both fields empty, the tap must neither queue a LoginRequest nor show a dialog.
        phone.tap("btn_login");
        assertFalse(app.isRequestQueued(LoginRequest.class));
        assertNull(phone.dialog());

        phone.type("edt_username", "603123456");
        phone.type("edt_password", "spatne");
        phone.tap("btn_login");
        assertEquals("Nesprávné číslo nebo heslo.", phone.dialogMessage());
        // A refused login keeps the user on the combined form instead of moving on to PIN setup.
        assertTrue(phone.screen() instanceof RegistrationComboFragment);
    }

    @Test
    public void smsCodeLoginTellsAWrongCodeThenTakesTheRightOne() throws Exception {
        phone.open(RegistrationActivity.class);
        // The spaced number is accepted, since the code screen follows; only ZZZZZZ fails.
        phone.type("edt_msisdn", "603 123 456");
        phone.tap("btn_send_otp");
        assertTrue(phone.screen() instanceof ConfirmationFragment);
        phone.type("edt_otp", "ZZZZZZ");
        phone.tap("btn_login");
        assertEquals("Kód není správný nebo už vypršel.", phone.dialogMessage());

        // Closing the error leads back to a screen with edt_msisdn, so a new code is sent and
        // read.
        phone.tap("Zavřít");
        phone.type("edt_msisdn", "603123456");
        phone.tap("btn_send_otp");
        phone.type("edt_otp", smsCode());
        phone.tap("btn_login");
        // Same double entry: PIN 5678 and its confirmation.
        phone.pin("56785678");
        assertTrue(phone.top() instanceof DashboardActivity);
        assertEquals("603123456", app.getMsisdn());
    }

    @Test
    public void theRetrievedSmsFillsInTheCode() throws Exception {
        phone.open(RegistrationActivity.class);
        phone.type("edt_msisdn", "603123456");
        phone.tap("btn_send_otp");
        Bundle extras = new Bundle();
        // Builds the extras an SmsRetriever broadcast carries: a SUCCESS status and the message,
        // here the SMS the server just sent.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, phone.server.getLastSms("603123456"));
        // Lets the app's own context pass as a sender holding the SmsRetriever permission.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION);
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        phone.settle();
        assertEquals(smsCode(), phone.text("edt_otp"));
    }

    @Test
    public void aFurtherAccountIsAddedAndTheAppRestartsWithIt() throws Exception {
        phone.register("603123456", "heslo1234", "1234");
        // Set directly before registration opens, so the login adds an account instead of
        // replacing one; the test later expects the app to have cleared it.
        App.addingAccount = true;
        phone.open(RegistrationActivity.class);
        phone.type("edt_username", "604987654");
        phone.type("edt_password", "tajne9876");
        phone.tap("btn_login");
        assertTrue("the new process locks the app", phone.top() instanceof PinEnterActivity);
        phone.pin("1234");
        assertTrue(phone.top() instanceof DashboardActivity);
        assertEquals("604987654", app.getMsisdn());
        assertEquals(2, app.getAccounts().size());
        assertFalse(App.addingAccount);
    }
}
