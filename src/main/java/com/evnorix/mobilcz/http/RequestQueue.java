/*
 * Worker thread that drains a RequestExecutor. It blocks in takeRequest, runs each request through
 * ApiConfig and reports start, response or error to the executor's RequestCallback. Every
 * exception from execution or parsing is turned into an ApiError, so none escapes the loop and
 * kills the thread. quit() sets a flag and interrupts the blocked take to end the loop.
 */
package com.evnorix.mobilcz.http;

import android.os.Process;

import app.ui.util.LogCategory;

@SuppressWarnings("rawtypes")
public class RequestQueue extends Thread {

    private final ApiConfig network;
    private final RequestCallback delivery;
    private RequestExecutor queue;
    private volatile boolean quit = false;


    public RequestQueue(RequestExecutor queue) {
        this.queue = queue;
        // Config and delivery are read once, so later changes in the executor do not reach this
        // thread.
        this.network = queue.getConfig();
        this.delivery = queue.getResponseDelivery();
    }

    public RequestExecutor getExecutor() {
        return queue;
    }

    protected void deliverError(HttpRequest<?> request, RequestCallback delivery, ApiError error) {
        delivery.onError(request, error);
    }

    protected void executeRequest(HttpRequest<?> request, RequestCallback delivery, ApiConfig network) {
        try {
            LogCategory.API.info(request.getClass().getSimpleName() + " handleRequest");
            // onStart may already report a cancellation; the check below then skips the network
            // call.
            delivery.onStart(request);
            if (request.isCanceled()) {
                return;
            }

            NetworkResponse data = network.execute(request);

            ApiResponse response = request.getResponse(data);
            delivery.onResponse(request, response);
        } catch (ApiError httpError) {
            LogCategory.API.error(httpError, request.getClass().getSimpleName() + " httpError");
            deliverError(request, delivery, httpError);
        } catch (Exception e) {
            LogCategory.API.error(e, "%s Unhandled exception %s", request, e.toString());
            ApiError error = new ApiError(e);
            deliverError(request, delivery, error);
        }
    }

    public void quit() {
        quit = true;
        // The interrupt wakes a thread blocked in takeRequest; the loop then sees quit and
        // returns.
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps network work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            HttpRequest request;
            try {
                request = queue.takeRequest();
                LogCategory.API.info(request.getClass().getSimpleName() + " request taken");
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                // An interrupt without quit is treated as spurious, and the thread waits for the
                // next request.
                continue;
            }
            executeRequest(request, delivery, network);
        }
    }
}
