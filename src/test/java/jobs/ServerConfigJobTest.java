/*
 * Checks that the server-config job waits while offline and, once the network returns, calls
 * /app-aktualizace once and stores its next run about an hour ahead. The job's time is read from
 * the encrypted prefs the app writes.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.ServerRule;
import com.evnorix.mobilcz.ui.AppDriver;
import com.evnorix.mobilcz.ui.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.EncryptedStorage;
import storage.PlainStorage;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigJobTest {

    @Test
    public void theConfigJobWaitsForTheNetworkThenPlansItsNextRunByTheServersValidity() throws Exception {
        AppDriver phone = new AppDriver();
        App app = App.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, so the app's online check sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.checkOnline(true);
        phone.settle();
        // Baseline taken after the start-up calls, so the assertions below count only later ones.
        int calls = phone.server.getCalls("/app-aktualizace");

        phone.open(RegistrationActivity.class);
        assertEquals(calls, phone.server.getCalls("/app-aktualizace"));
        String deviceId = new PlainStorage(app, "public").getString("device_id", null);
        // The device id from plain storage is passed in to open the same encrypted store that the
        // app writes.
        EncryptedStorage prefs = new EncryptedStorage(app, "prefs", deviceId);
        assertEquals("a job due at once keeps no time", 0, prefs.getLong("job_1", 0));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
        assertEquals(calls + 1, phone.server.getCalls("/app-aktualizace"));
        // The job's answer comes back from its own thread.
        ServerRule.await(() -> prefs.getLong("job_1", 0) != 0);
        long nextRun = prefs.getLong("job_1", 0);
        // Expects 3600000 ms, one hour, from now, with a minute of slack for the time the job
        // took.
        assertTrue("next run in " + (nextRun - System.currentTimeMillis()), Math.abs(nextRun - System.currentTimeMillis() - 3600000) < 60000);
        phone.server.stop();
    }
}
