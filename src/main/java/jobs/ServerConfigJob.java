/*
 * Fetches the server configuration from a fixed URL and hands it to App.applyServerConfig through
 * the AbstractJob run cycle. Any exception while reading or applying the data counts as failed
 * handling. Failed handling and request errors both wait 30 minutes before the next run.
 */
package jobs;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.api.request.ServerConfigRequest;
import com.evnorix.mobilcz.http.api.request.ServerConfigResponseData;

public class ServerConfigJob extends AbstractJob<ServerConfigResponseData> {

    public ServerConfigJob(ApiConfig config) {
        super(config);
    }

    private void saveConfig(ServerConfigResponseData data) {
        App.getInstance().applyServerConfig(data);
    }

    @Override
    public boolean handleResponse(ApiResponse<ServerConfigResponseData> resp) {
        try {
            ServerConfigResponseData data = resp.getData();
            saveConfig(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getRetryInterval() {
        return 1000 * 60 * 30;
    }

    @Override
    public HttpRequest<ServerConfigResponseData> createRequest() {
        return new ServerConfigRequest("https://samoobsluha.example/app-aktualizace");
    }

    @Override
    public long getFailedInterval() {
        return 1000 * 60 * 30;
    }

    @Override
    public long getSuccessInterval() {
        // The server's refresh interval is used only when it exceeds one minute. For example,
        // 300,000 gives 5 minutes, while 60,000 or less falls back to 43,200,000 ms, which is 12
        // hours.
        return App.getInstance().getServerConfig().getRefreshInterval().intValue() > 1000 * 60 ? App.getInstance().getServerConfig().getRefreshInterval().intValue() : 1000 * 60 * 60 * 12;
    }
}
