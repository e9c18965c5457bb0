package com.evnorix.mobilcz.http;

import android.os.Process;

import app.ui.util.LogCategory;

@SuppressWarnings("rawtypes")
public class NetworkDispatcher extends Thread {

    private final Network network;
    private final RequestListener delivery;
    private RequestQueue queue;
    private volatile boolean quit = false;


    public NetworkDispatcher(RequestQueue queue) {
        this.queue = queue;
        this.network = queue.getNetwork();
        this.delivery = queue.getResponseDelivery();
    }

    public RequestQueue getQueue() {
        return queue;
    }

    protected void deliverError(HttpRequest<?> request, RequestListener delivery, ApiError error) {
        delivery.onError(request, error);
    }

    protected void processRequest(HttpRequest<?> request, RequestListener delivery, Network network) {
        try {
            LogCategory.API.info(request.getClass().getSimpleName() + " handleRequest");
            if (request.isCanceled()) {
                delivery.onCancelled(request);
                return;
            }

            NetworkResponse data = network.performRequest(request);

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
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            HttpRequest request;
            try {
                request = queue.take();
                LogCategory.API.info(request.getClass().getSimpleName() + " request taken");
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            processRequest(request, delivery, network);
        }
    }
}
