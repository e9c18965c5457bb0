package jobs;

import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.http.HttpRequest;

import app.ui.util.LogCategory;

/**
 * One request per run; the returned delay depends on the outcome: handled, not handled, or
 * ApiError.
 */
public abstract class AbstractJob<T> implements Job {
    private ApiConfig config;
    private boolean cancelled;

    public AbstractJob(ApiConfig config) {
        this.config = config;
    }

    /**
     * return interval after which the next run is made
     * when the response could not be handled
     */
    public abstract long getFailedInterval();

    /**
     * return success interval after which should be next try made
     * after successful update
     */
    public abstract long getSuccessInterval();

    /**
     * creates the request which is executed by this job
     */
    public abstract HttpRequest<T> createRequest();

    /**
     * handle response for created request
     * returns whether the response was handled successfully
     */
    public abstract boolean handleResponse(ApiResponse<T> resp);

    @Override
    public final long run() {
        HttpRequest<T> req = createRequest();

        ApiResponse<T> resp;
        try {
            // Exceptions other than ApiError, including those from handleResponse, propagate out
            // of run.
            resp = req.getResponse(config.execute(req));

            boolean success = handleResponse(resp);
            // false means a response arrived but could not be used.
            return success ? getSuccessInterval() : getFailedInterval();
        } catch (ApiError httpError) {
            LogCategory.JOB_UPDATER.info("Job class:%s in failed with httError",
                    getClass().getSimpleName(),
                    httpError.getClass().getSimpleName()

            );
            // this would run this job soon againe
            return getRetryInterval();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * return interval after which job would retry job
     * this value is taken into account when httpError occurs
     */
    public abstract long getRetryInterval();

    @Override
    public void cancel() {
        // Idempotent; only sets a flag, so a run in progress still completes.
        if (!cancelled) {
            cancelled = true;
        }
    }
}
