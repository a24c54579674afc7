// Stand-in for the Facebook SDK (its service cannot be reached here): the stand-in LoginButton answers its callback directly, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /** Returns false: the stand-in login starts no activity, so no result belongs to it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
