// Stand-in for the Android support library: AlertDialog builder, over the platform AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        /** Set title. */
        public Builder a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** Show: builds and shows the dialog. */
        public android.app.AlertDialog c() {
            return show();
        }
    }
}
