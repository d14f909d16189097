/*
 * Keeps a static list of AuthListeners that the connector notifies when a sign-in attempt ends;
 * every notification empties the list, so a listener is told at most once.
 */
package com.torravan.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners waiting for a sign-in how it ended. Each listener waits for one sign-in:
 * it is told once and then dropped.
 */
public class SessionEvents {

    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

    public static synchronized void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    static void onLoginSuccess() {
        for (AuthListener listener : takeListeners()) {
            listener.onAuthSucceed();
        }
    }

    static void onLoginError(String error) {
        for (AuthListener listener : takeListeners()) {
            listener.onAuthFail(error);
        }
    }

    /**
     * Copying and clearing under the class lock lets callbacks run outside it, so a listener that
     * registers again during its callback waits for the next sign-in instead of being told twice.
     */
    private static synchronized List<AuthListener> takeListeners() {
        List<AuthListener> listeners = new ArrayList<AuthListener>(authListeners);
        authListeners.clear();
        return listeners;
    }

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }
}
