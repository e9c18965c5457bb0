package com.evnorix.mobilcz.http;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueue {

    private final Set<HttpRequest> activeRequests = new HashSet<>();
    private final PriorityBlockingQueue<HttpRequest> requestQueue = new PriorityBlockingQueue<>();
    private Network network;
    private NetworkDispatcher[] dispatchers;
    private ListenerNotifier responseDelivery;


    public RequestQueue(Network network) {
        this.network = network;
        this.dispatchers = new NetworkDispatcher[4];
        this.responseDelivery = new ListenerNotifier(this);
    }

    public HttpRequest add(HttpRequest request) {
        request.setTag(request.getClass());
        synchronized (activeRequests) {
            activeRequests.add(request);
        }
        requestQueue.add(request);
        return request;
    }

    public void addFinishedListener(RequestListener listener) {
        synchronized (activeRequests) {
            responseDelivery.addListener(listener);
        }
    }

    public void cancelAll() {
        synchronized (activeRequests) {
            for (HttpRequest request : activeRequests) {
                request.cancel();
            }
        }
    }

    protected NetworkDispatcher createNetworkDispatcher() {
        throw null;
    }

    public void finish(HttpRequest request) {
        synchronized (activeRequests) {
            activeRequests.remove(request);
        }
    }


    public ListenerNotifier getResponseDelivery() {
        return responseDelivery;
    }

    public Network getNetwork() {
        return network;
    }

    public boolean hasWithTag(Object tag) {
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
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = createNetworkDispatcher();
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

    public HttpRequest take() throws InterruptedException {
        return requestQueue.take();
    }
}
