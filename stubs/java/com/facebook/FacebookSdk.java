// Stand-in for the Facebook SDK (its service cannot be reached here): there is nothing to set up and no app events are sent.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
