/*
 * Feeds the app answers that the SelfcareServer does not give and checks how it reads them. One
 * test serves a raw HTTP error page through ApiConfig. The other two parse values directly through
 * the model classes and the shared Gson instance. ApiConfig is redirected by a system property,
 * which must be cleared again.
 */
package com.evnorix.mobilcz.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.api.model.ServerTimeModel;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.model.ServiceStatus;
import com.evnorix.mobilcz.http.api.request.SubscriptionProfileListRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.api.ServiceUnavailableException;
import app.ui.util.JsonConfig;

/**
 * Answers of the operator's server, other than the replacement server gives, that the app must read.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {

    @Test
    public void anOutagePageThatIsNotJsonStillCountsAsAnOutageWithoutAPeriod() throws Exception {
        // Port 0 lets the system choose a free port; the origin read back from getAddress is put
        // into SERVER_PROPERTY, so ApiConfig sends the request there.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>Údržba</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            // A 503 whose body is HTML rather than JSON must still raise
            // ServiceUnavailableException, but with no outage period to report.
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            new ApiConfig(App.getInstance(), "test").execute(new SubscriptionProfileListRequest("https://selfcare.example/selfcare-api"));
            fail("no outage");
        } catch (ServiceUnavailableException e) {
            assertFalse(e.hasPeriod());
        } finally {
            server.stop(0);
            System.clearProperty(ApiConfig.SERVER_PROPERTY);
        }
    }

    @Test
    public void aServerTimeThatDoesNotParseIsShownAsItCame() {
        ServerTimeModel model = new ServerTimeModel();
        // A server time that does not parse is not reformatted; it is shown unchanged after the
        // label's prefix.
        model.setServerTime("16.12.2026");
        assertEquals("Stav k 16.12.2026", model.labeledTimeFormat(App.getInstance()));
    }

    @Test
    public void anActiveBundleWithoutTheRecurrentFlagEndsAtItsPeriod() {
        // The JSON has status "A" and one ACTIVE asset instance but no recurrent flag; from that,
        // getServiceStatusFull must give ServiceStatus.AD.
        ServiceOverview overview = JsonConfig.gson.fromJson(
                "{\"offeringCode\":\"DATA1\",\"serviceStatus\":\"A\",\"assetInstances\":[{\"status\":\"ACTIVE\"}]}", ServiceOverview.class);
        assertEquals(ServiceStatus.AD, overview.getServiceStatusFull());
    }
}
