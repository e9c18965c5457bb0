/*
 * Checks how the app recovers when the server rejects an expired session during a call. setUp
 * registers an account and subscribes this test to the app's result events, and accountResults
 * gathers every GetAccountValuesRequest result. One test expects renewal and a single success. The
 * other revokes the token so that renewal fails, and expects a return to registration.
 */
package com.evnorix.mobilcz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.request.GetAccountValuesRequest;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

    private AppDriver phone;
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final List<RequestResultDispatcher.RequestResult> accountResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
        phone.register("603123456", "heslo1234", "1234");
        // Paired with the unregister in tearDown, or the listener would outlive the test.
        app.registerListener(this);
    }

    @After
    public void tearDown() {
        app.unregisterListener(this);
        phone.server.stop();
    }

    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        // Results of other requests are ignored, so the counts below cover only the account-values
        // call.
        if (result.getRequest() instanceof GetAccountValuesRequest) {
            accountResults.add(result);
        }
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheCallRepeated() throws Exception {
        phone.server.expireSessions();
        app.fetchAccountValues();
        phone.settle();
        // Exactly one result: the call that met the expired session is repeated after renewal
        // without a failure being posted first.
        assertEquals(1, accountResults.size());
        assertEquals(RequestResultDispatcher.RequestResult.ResultType.SUCCESS, accountResults.get(0).getResultType());
        assertEquals("603123456", app.getMsisdn());
    }

    @Test
    public void aRevokedTokenLeadsBackToRegistrationWithTheReloginMessage() throws Exception {
        phone.server.revokeTokens("603123456");
        phone.server.expireSessions();
        app.fetchAccountValues();
        phone.settle();
        assertFalse(app.hasMsisdn());
        assertTrue(phone.top() instanceof RegistrationActivity);
        assertEquals("Přihlášení vypršelo, přihlaste se prosím znovu.", phone.dialogMessage());
    }
}
