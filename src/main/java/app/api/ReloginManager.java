/*
 * Coordinates logging in again with the flow of queued requests. Before each request is handed
 * out, the executor waits for any login attempt, and triggerRelogin marks an attempt as pending
 * and runs it. The login runs on its own thread, which is started and joined under one lock, and
 * its outcome goes to the ReloginListener. Requests go through a ReloginRequestQueue, which calls
 * back into triggerRelogin and notifyOutageError.
 */
package app.api;

import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.RequestExecutor;
import com.evnorix.mobilcz.http.RequestQueue;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.http.api.request.LoginResponseData;

import app.ui.util.LogCategory;

public class ReloginManager extends RequestExecutor {

    public interface ReloginListener {
        void onReloginSuccess(String accessToken);

        void onUserReloginNeeded();

        void onReloginFailed();

        void onOutageError(ServiceUnavailableException e);
    }

    public interface LoginRequestProvider {
        LoginRequest getLoginRequest();
    }

    /**
     * Guards starting and joining reloginThread, so only one caller at a time can run a login or
     * wait for one.
     */
    private final Object lock = new Object();

    private ReloginListener listener;

    /**
     * Set by triggerRelogin; the task clears it on success and on every failure except an outage.
     */
    private Boolean reloginPending = false;
    private Thread reloginThread;

    private LoginRequestProvider loginRequestProvider;

    /**
     * Sleeps one second, logs in with the provider's request and reports the token. An outage
     * leaves the relogin pending, error 709 asks the user to log in again, and anything else
     * reports a failure.
     */
    private final Runnable reloginTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                final LoginRequest loginRequest = createLoginRequest();
                String token = loginRequest.getResponse(getConfig().execute(loginRequest)).getData().getxInGangToken();
                reloginPending = false;
                notifyReloginSuccess(token);
                return;
            } catch (ApiError loginReqError) {
                // an outage keeps the relogin pending
                if (loginReqError instanceof ServiceUnavailableException) {
                    notifyOutageError((ServiceUnavailableException) loginReqError);
                    return;
                }

                reloginPending = false;
                if (ApiEndpoints.isErrorCode709(loginReqError)) {
                    notifyUserReloginNeeded();
                    return;
                }
            } catch (Throwable anyEx) {
                reloginPending = false;
            }

            // Reached by any ApiError other than an outage or 709, and by any other Throwable.
            notifyReloginFailed();
        }
    };

    public ReloginManager(ApiConfig config, ReloginListener listener, LoginRequestProvider loginRequestProvider) {
        super(config);
        this.listener = listener;
        this.loginRequestProvider = loginRequestProvider;
        createReloginThread();
    }

    private void notifyReloginFailed() {
        LogCategory.API.info("onReloginFailed");
        cancel();
        if (listener != null) {
            listener.onReloginFailed();
        }
    }

    private void notifyReloginSuccess(String token) {
        LogCategory.API.info("onReloginSuccess");
        if (listener != null) {
            listener.onReloginSuccess(token);
        }
    }

    private void notifyUserReloginNeeded() {
        LogCategory.API.info("onUserReloginNeeded");
        cancel();
        if (listener != null) {
            listener.onUserReloginNeeded();
        }
    }

    private void createReloginThread() {
        // A Thread can be started only once, so a fresh one is made after each run; the first one
        // is created here and left unstarted.
        reloginThread = new Thread(reloginTask);
    }

    // Waits for a running relogin; if one is pending, runs it and prepares a fresh thread.
    private void awaitRelogin() {
        synchronized (lock) {
            try {
                // Joining a thread that was never started returns at once, so with no pending
                // relogin this call does nothing more.
                reloginThread.join();
                if (reloginPending) {
                    // After an outage the flag stays true, so the next call here, for example from
                    // takeRequest, starts the login again.
                    reloginThread.start();
                    reloginThread.join();
                    createReloginThread();
                }
            } catch (InterruptedException e) {
                throw new RuntimeException("wtf", e);
            }
        }
    }

    @Override
    protected RequestQueue createRequestQueue() {
        return new ReloginRequestQueue(this);
    }

    @Override
    public HttpRequest takeRequest() throws InterruptedException {
        // The request is taken first and then held back until any pending login has run, and only
        // then is it returned.
        HttpRequest request = super.takeRequest();
        awaitRelogin();
        return request;
    }

    protected LoginRequest createLoginRequest() {
        return loginRequestProvider.getLoginRequest();
    }

    public void notifyOutageError(ServiceUnavailableException e) {
        LogCategory.API.info("outageError");
        cancel();
        if (listener != null) {
            listener.onOutageError(e);
        }
    }

    /**
     * Blocks the caller until the login attempt ends; ReloginRequestQueue calls this when a
     * request fails with error 900.
     */
    void triggerRelogin() {
        reloginPending = true;
        awaitRelogin();
    }
}
