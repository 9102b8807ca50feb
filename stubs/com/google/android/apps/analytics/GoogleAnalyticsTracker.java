// Stand-in for Google Analytics v1's GoogleAnalyticsTracker. It sends nothing anywhere: events are
// queued while a session is open, and dispatch() drops them.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private final List<String> events = new ArrayList<String>();

    private boolean sessionOpen;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        sessionOpen = true;
    }

    public void trackEvent(String category, String action, String label, int value) {
        if (sessionOpen) {
            events.add(category + "/" + action + "/" + label + "/" + value);
        }
    }

    public boolean dispatch() {
        boolean any = !events.isEmpty();
        events.clear();
        return any;
    }

    public void stopSession() {
        sessionOpen = false;
        events.clear();
    }
}
