/*
 * Drives the PIN lock screen through AppDriver, with setUp already logging an account in. The
 * first test checks that repeated wrong PINs disable the keypad for a timed lockout, which ends
 * when the main looper's clock moves on. The second checks that the biometric prompt appears only
 * while the device reports that it can authenticate.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evnorix.mobilcz.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private AppDriver phone;
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
        // The last argument acts as the PIN the lock screen accepts later: 1234 unlocks, 9999 is
        // refused.
        app.completeLogin("603123456", "token", "1234");
    }

    @After
    public void tearDown() {
        phone.server.stop();
    }

    @Test
    public void theFifthWrongPinLocksTheKeysForTwentySeconds() throws Exception {
        phone.open(PinEnterActivity.class);
        // Four misses each give only a toast; the fifth one, below, starts the lockout.
        for (int i = 0; i < 4; i++) {
            phone.pin("9999");
            assertEquals("Nesprávný PIN", ShadowToast.getTextOfLatestToast());
        }
        phone.pin("9999");
        assertFalse(phone.find("key_1").isEnabled());
        assertTrue(phone.text("txt_title").startsWith("Příliš mnoho pokusů, další za "));

        // 21 simulated seconds clear a twenty-second lockout with a second to spare, and no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(phone.find("key_1").isEnabled());
        phone.pin("1234");
        assertNull("the lock screen is gone", phone.top());
    }

    @Test
    public void theBiometricPromptShowsOnlyWhereTheDeviceHasBiometrics() throws Exception {
        phone.open(PinEnterActivity.class);
        assertTrue(biometricPromptShowing());

        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // With the shadow now reporting no biometrics, a fresh open must leave the prompt hidden.
        phone.open(PinEnterActivity.class);
        assertFalse(biometricPromptShowing());
    }

    private boolean biometricPromptShowing() throws Exception {
        // If the front activity never made a prompt model, get creates a new one whose showing
        // flag is false.
        BiometricViewModel model = new ViewModelProvider((FragmentActivity) phone.top()).get(BiometricViewModel.class);
        // Read by reflection because isPromptShowing is not accessible from this package.
        Method showing = BiometricViewModel.class.getDeclaredMethod("isPromptShowing");
        showing.setAccessible(true);
        return (Boolean) showing.invoke(model);
    }
}
