/*
 * Queues HttpRequests for four worker RequestQueue objects and tracks which requests are still
 * active. send records a request as active and adds it to a priority queue, takeRequest blocks
 * until one is available, and finish removes it from the active set again. ListenerNotifier
 * carries the results to listeners. The lock on activeRequests also guards listener registration.
 */
package com.evnorix.mobilcz.http;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class RequestExecutor {

    private final Set<HttpRequest> activeRequests = new HashSet<>();
    /**
     * With no comparator, PriorityBlockingQueue orders by the requests' natural ordering, so
     * HttpRequest must be Comparable; equal requests come out in no fixed order.
     */
    private final PriorityBlockingQueue<HttpRequest> requestQueue = new PriorityBlockingQueue<>();
    private ApiConfig config;
    private RequestQueue[] dispatchers;
    private ListenerNotifier responseDelivery;


    public RequestExecutor(ApiConfig config) {
        this.config = config;
        this.dispatchers = new RequestQueue[4];
        this.responseDelivery = new ListenerNotifier(this);
    }

    public HttpRequest send(HttpRequest request) {
        // The tag is the request's class, which isQueued compares against; any tag the caller set
        // is overwritten.
        request.setTag(request.getClass());
        synchronized (activeRequests) {
            activeRequests.add(request);
        }
        // Marked active before it is queued, so isQueued and cancelAll already reach it while it
        // waits.
        requestQueue.add(request);
        return request;
    }

    public void addListener(RequestListener listener) {
        synchronized (activeRequests) {
            responseDelivery.addListener(listener);
        }
    }

    public void cancelAll() {
        synchronized (activeRequests) {
            // Marks each active request as cancelled but leaves it in the set and in the queue;
            // only finish removes it.
            for (HttpRequest request : activeRequests) {
                request.cancel();
            }
        }
    }

    public void cancel() {
        cancelAll();
    }

    protected RequestQueue createRequestQueue() {
        return new RequestQueue(this);
    }

    public void finish(HttpRequest request) {
        synchronized (activeRequests) {
            activeRequests.remove(request);
        }
    }


    public ListenerNotifier getResponseDelivery() {
        return responseDelivery;
    }

    public ApiConfig getConfig() {
        return config;
    }

    public boolean isQueued(Object tag) {
        synchronized (activeRequests) {
            for (HttpRequest httpRequest : activeRequests) {
                Object requestTag = httpRequest.getTag();
                if (tag.equals(requestTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void start() {
        // Quits any earlier workers first, so calling start twice still leaves four workers, not
        // eight.
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            RequestQueue networkDispatcher = createRequestQueue();
            dispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
                dispatchers[i] = null;
            }
        }
    }

    public HttpRequest takeRequest() throws InterruptedException {
        return requestQueue.take();
    }
}
