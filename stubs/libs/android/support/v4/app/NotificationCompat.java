// Stand-in for the Android support library: NotificationCompat, building a platform Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder extends z.d<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public Builder setLargeIcon(Bitmap icon) {
            return a(icon);
        }

        public Builder setSmallIcon(int iconResId) {
            return a(iconResId);
        }

        public Builder setContentTitle(CharSequence title) {
            return a(title);
        }

        public Builder setContentText(CharSequence text) {
            return b(text);
        }

        public Builder setVibrate(long[] pattern) {
            return a(pattern);
        }

        public Builder setContentIntent(PendingIntent intent) {
            return a(intent);
        }

        public Builder addAction(int iconResId, CharSequence title, PendingIntent intent) {
            return a(iconResId, title, intent);
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setStyle(BigPictureStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        public Builder setChannelId(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        public Notification build() {
            return a();
        }
    }

    public static class BigPictureStyle {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public BigPictureStyle bigPicture(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }
    }
}
