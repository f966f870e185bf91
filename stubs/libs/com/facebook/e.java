// Stand-in for the Facebook SDK: CallbackManager. The stand-in login starts no Facebook activity
// (LoginManager reports to its callback directly), so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class e {

    public static class a {
        public static e a() {
            return new e();
        }
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
