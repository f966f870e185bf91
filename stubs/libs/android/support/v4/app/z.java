// Stand-in for the Android support library: NotificationCompat under its short name z.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class z {
    /**
     * Notification builder (NotificationCompat.Builder) over the platform's. Each call returns the
     * builder as its own type B, so NotificationCompat.Builder chains as itself and the raw z.d as z.d.
     */
    public static class d<B extends d<B>> {
        final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        /** Large icon. */
        public B a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return self();
        }

        /** Small icon. */
        public B a(int iconResId) {
            builder.setSmallIcon(iconResId);
            return self();
        }

        /** Content title. */
        public B a(CharSequence title) {
            builder.setContentTitle(title);
            return self();
        }

        /** Content text. */
        public B b(CharSequence text) {
            builder.setContentText(text);
            return self();
        }

        /** Defaults (Notification.DEFAULT_* flags; -1 for all). */
        public B b(int defaults) {
            builder.setDefaults(defaults);
            return self();
        }

        /** Vibration pattern. */
        public B a(long[] pattern) {
            builder.setVibrate(pattern);
            return self();
        }

        /** Ongoing. */
        public B a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return self();
        }

        /** Auto cancel. */
        public B b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return self();
        }

        /** Priority. */
        public B c(int priority) {
            builder.setPriority(priority);
            return self();
        }

        /** Content intent. */
        public B a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return self();
        }

        /** Add action. */
        public B a(int iconResId, CharSequence title, PendingIntent intent) {
            builder.addAction(iconResId, title, intent);
            return self();
        }

        /** Build. */
        public Notification a() {
            return builder.build();
        }
    }
}
