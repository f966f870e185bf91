// Stand-in for the Facebook SDK: CallbackManager. The stand-in login starts no Facebook activity
// (LoginManager reports to its callback directly), so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, unlike the SDK's, which handles Facebook results.
        return false;
    }
}
