/*
 * Delivers request outcomes to registered listeners on the Android main thread. Each callback
 * first checks the request's canceled flag and then marks the request finished in the
 * RequestExecutor. It then posts one Runnable per listener to a main-looper Handler. A canceled
 * request is reported through onRequestCompleted instead of its success or failure.
 */
package com.evnorix.mobilcz.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.ui.util.LogCategory;

public class ListenerNotifier implements RequestCallback {

    /**
     * Guarded by synchronizing on the list itself, because worker threads iterate it while other
     * threads may add to it.
     */
    private final List<RequestListener> listeners = new ArrayList<>();
    private RequestExecutor queue;
    /**
     * Bound to the main looper, so listener methods run on the UI thread whichever worker
     * delivered the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public ListenerNotifier(RequestExecutor queue) {
        this.queue = queue;
    }

    public void addListener(RequestListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * A request that a worker takes after it was canceled is reported as canceled right there.
     */
    @Override
    public void onStart(HttpRequest<?> request) {
        if (request.isCanceled()) {
            onCancelled(request);
        }
    }

    public void onCancelled(final HttpRequest<?> request) {
        LogCategory.API.info(request.getClass().getSimpleName() + " canceled");
        // finish is called before anything is posted, so the request is already done in the
        // executor when a listener runs.
        queue.finish(request);
        synchronized (listeners) {
            for (final RequestListener listener : listeners) {
                // One Runnable is posted per listener present now; a listener added after this
                // loop gets no call for this request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestCompleted(request);
                    }
                });
            }
        }
    }

    @Override
    public void onError(final HttpRequest<?> request, final ApiError error) {
        // A request canceled while it executed has its error dropped and is reported as canceled.
        if (request.isCanceled()) {
            onCancelled(request);
            return;
        }
        LogCategory.API.info(request.getClass().getSimpleName() + " postError");
        queue.finish(request);
        synchronized (listeners) {
            for (final RequestListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(request, error);
                    }
                });
            }
        }
    }

    @Override
    public void onResponse(final HttpRequest<?> request, final ApiResponse<?> response) {
        // The same check applies to responses, so a canceled request's result never reaches
        // onRequestSucceeded.
        if (request.isCanceled()) {
            onCancelled(request);
            return;
        }
        LogCategory.API.info(request.getClass().getSimpleName() + " postResponse");
        queue.finish(request);
        synchronized (listeners) {
            for (final RequestListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestSucceeded(request, response);
                    }
                });
            }
        }
    }
}
