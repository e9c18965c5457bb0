/*
 * Keeps the Context it was created with and has no other state.
 */
package session;

import android.content.Context;

/**
 * The session of the app run; App makes one at start.
 */
public class SessionManager {

    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }
}
