package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.RequestListener;
import com.evnorix.mobilcz.http.ServerRule;
import com.evnorix.mobilcz.http.api.model.SubscriberList;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.http.api.request.LoginResponseData;
import com.evnorix.mobilcz.http.api.request.SubscriptionProfileListRequest;
import com.evnorix.mobilcz.http.api.model.SubscriptionProfileListResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.SelfcareServer;

/**
 * The request layer against the replacement server: login, session renewal, errors and outages.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloginManagerTest implements ReloginManager.ReloginListener, ReloginManager.LoginRequestProvider, RequestListener {

    private SelfcareServer server;
    private ReloginManager manager;
    private final List<Object> results = new ArrayList<>();
    private final List<String> relogins = new ArrayList<>();
    private String token;
    private ServiceUnavailableException outage;

    @Before
    public void setUp() throws Exception {
        server = ServerRule.start();
        manager = new ReloginManager(new ApiConfig(RuntimeEnvironment.getApplication(), "test"), this, this);
        manager.addListener(this);
        manager.start();
    }

    @After
    public void tearDown() {
        manager.stop();
        server.stop();
    }

    private Object send(HttpRequest<?> request) throws Exception {
        results.clear();
        manager.send(request);
        ServerRule.await(() -> !results.isEmpty());
        return results.get(0);
    }

    private void login() throws Exception {
        LoginRequest login = new LoginRequest("https://selfcare.example/.gang");
        login.setUsername("603123456");
        login.setPassword("heslo1234");
        LoginResponseData data = (LoginResponseData) ((ApiResponse<?>) send(login)).getData();
        assertEquals("603123456", data.getxInGangMsisdn());
        token = data.getxInGangToken();
    }

    private Object listSubscriptions() throws Exception {
        return send(new SubscriptionProfileListRequest("https://selfcare.example/selfcare-api"));
    }

    private static String firstMsisdn(Object result) {
        SubscriberList list = ((SubscriptionProfileListResponseData) ((ApiResponse<?>) result).getData()).getServiceData();
        return list.getSubscriptionProfileList().iterator().next().getMsisdn();
    }

    @Test
    public void passwordLoginOpensASessionForApiCalls() throws Exception {
        login();
        assertEquals("603123456", firstMsisdn(listSubscriptions()));
    }

    @Test
    public void anExpiredSessionIsRenewedWithTheTokenAndTheCallRepeated() throws Exception {
        login();
        server.expireSessions();
        assertEquals("603123456", firstMsisdn(listSubscriptions()));
        assertEquals(List.of("success:" + token), relogins);
    }

    @Test
    public void aRevokedTokenAsksForANewLogin() throws Exception {
        login();
        server.revokeTokens("603123456");
        server.expireSessions();
        assertEquals("canceled", listSubscriptions());
        assertEquals(List.of("login needed"), relogins);
    }

    @Test
    public void aWrongPasswordShowsTheServersText() throws Exception {
        LoginRequest login = new LoginRequest("https://selfcare.example/.gang");
        login.setUsername("603123456");
        login.setPassword("wrong");
        ApiError error = (ApiError) send(login);
        assertTrue(error instanceof GangErrorException);
        assertEquals("Nesprávné číslo nebo heslo.", ApiEndpoints.getErrorMessage(RuntimeEnvironment.getApplication(), error));
        assertFalse(ApiEndpoints.isErrorCode709(error));
    }

    @Test
    public void anOutageReportsItsPeriod() throws Exception {
        server.setOutage("2026-12-24T08:00:00", "2026-12-24T12:00:00");
        assertEquals("canceled", listSubscriptions());
        assertEquals(List.of("outage"), relogins);
        assertNotNull(outage.getUsageInterval());
        assertEquals(4, outage.getUsageInterval().getPeriod().toDuration().getStandardHours());
    }

    @Override
    public LoginRequest getLoginRequest() {
        LoginRequest request = new LoginRequest("https://selfcare.example/.gang");
        request.setMsisdn("603123456");
        request.setAuthToken(token);
        return request;
    }

    @Override
    public void onReloginSuccess(String accessToken) {
        relogins.add("success:" + accessToken);
    }

    @Override
    public void onUserReloginNeeded() {
        relogins.add("login needed");
    }

    @Override
    public void onReloginFailed() {
        relogins.add("failed");
    }

    @Override
    public void onOutageError(ServiceUnavailableException e) {
        relogins.add("outage");
        outage = e;
    }

    @Override
    public void onRequestSucceeded(HttpRequest<?> request, ApiResponse<?> response) {
        results.add(response);
    }

    @Override
    public void onRequestCompleted(HttpRequest<?> request) {
        results.add("canceled");
    }

    @Override
    public void onRequestFailed(HttpRequest<?> request, ApiError error) {
        results.add(error);
    }
}
