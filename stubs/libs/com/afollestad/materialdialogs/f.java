// Stand-in for MaterialDialogs: the dialog, builder and callback under their short names.
package com.afollestad.materialdialogs;

import android.content.Context;

public class f extends MaterialDialog {

    f(Builder builder) {
        super(builder);
    }

    public static class a extends MaterialDialog.Builder {
        public a(Context context) {
            super(context);
        }

        @Override
        public MaterialDialog build() {
            return new f(this);
        }
    }

    /** A button callback; dialogs built by {@link a} are of type f. */
    public interface j extends SingleButtonCallback {
        void a(f dialog, b which);

        @Override
        default void onClick(MaterialDialog dialog, DialogAction which) {
            a((f) dialog, b.valueOf(which.name()));
        }
    }
}
