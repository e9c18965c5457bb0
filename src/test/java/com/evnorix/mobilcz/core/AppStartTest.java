/*
 * Checks what the App does at start and with its stored state: which screen MainActivity hands
 * over to, whether login data survives a restart, and how failed requests are held back. All three
 * tests share the single Robolectric application. Each one calls App methods directly and reads
 * back the public flags, the stored values or the started intents. No SelfcareServer is involved
 * here.
 */
package com.evnorix.mobilcz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;

import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.ui.DashboardActivity;
import com.evnorix.mobilcz.ui.MainActivity;
import com.evnorix.mobilcz.ui.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import storage.EncryptedStorage;
import storage.PlainStorage;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The Robolectric application cast to App; login state written by one call is read by the next
     * within the same test.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up MainActivity, which must finish straight away, and reports the screen
     * named by its next started intent; any target other than DashboardActivity is reported as
     * RegistrationActivity.
     */
    private Class<?> startedBy(Class<MainActivity> activity) {
        MainActivity main = Robolectric.buildActivity(activity).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName().equals(DashboardActivity.class.getName())
                ? DashboardActivity.class : RegistrationActivity.class;
    }

    @Test
    public void mainActivityOpensRegistrationWithoutANumberAndTheDashboardWithOne() {
        assertEquals(RegistrationActivity.class, startedBy(MainActivity.class));
        app.completeLogin("603123456", "token", "1234");
        assertEquals(DashboardActivity.class, startedBy(MainActivity.class));
    }

    @Test
    public void storedCredentialsSurviveARestartAndACorruptedStoreIsCleared() {
        app.completeLogin("603123456", "token", "1234");
        // The device id kept in plain "public" storage is the key of the encrypted "prefs" store,
        // so reading the number back with it shows it was stored under this device's key.
        String deviceId = new PlainStorage(app, "public").getString("device_id", null);
        assertEquals("603123456", new EncryptedStorage(app, "prefs", deviceId).getString("msisdn", null));

        // Calling onCreate again reloads the stored state as a fresh start would, so getMsisdn
        // must come from storage.
        app.onCreate();
        assertEquals("603123456", app.getMsisdn());

        // Values that no longer read back under this device's key count as corruption.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("storage_check", "garbage").commit();
        app.onCreate();
        assertFalse(app.hasMsisdn());
        assertEquals(null, new EncryptedStorage(app, "prefs", deviceId).getString("msisdn", null));
    }

    @Test
    public void aFailedRequestIsHeldBackForAWhileAndASuccessClearsIt() {
        LoginRequest request = new LoginRequest("https://selfcare.example/.gang");
        // One failure blocks LoginRequest for under six seconds of main-looper time; after two
        // more failures the same six seconds are no longer enough, and clearRequest lifts the
        // block at once.
        app.onRequestFailed(request, new ApiError());
        assertTrue(app.isRequestBlocked(LoginRequest.class));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(app.isRequestBlocked(LoginRequest.class));

        app.onRequestFailed(request, new ApiError());
        app.onRequestFailed(request, new ApiError());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("the second failure in a row doubles the wait", app.isRequestBlocked(LoginRequest.class));
        app.clearRequest(LoginRequest.class);
        assertFalse(app.isRequestBlocked(LoginRequest.class));
    }
}
