/*
 * Subclasses implement the two-argument handleMessage. Messages that arrive after the owner has
 * been collected are dropped without notice.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly and passes messages on while the owner lives.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        // Bound to the main looper, so messages run on the UI thread whichever thread made the
        // handler.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T target = owner.get();
        if (target != null) {
            handleMessage(target, msg);
        }
    }

    public abstract void handleMessage(T owner, Message msg);
}
