// Stand-in for the relative-time part of joda-time-android: "5 minutes ago" style text for a moment before now.
package net.danlew.android.joda;

import android.content.Context;

import org.joda.time.DateTimeUtils;
import org.joda.time.ReadableInstant;

public final class DateUtils {

    public static CharSequence getRelativeTimeSpanString(Context context, ReadableInstant time) {
        long minutes = (DateTimeUtils.currentTimeMillis() - time.getMillis()) / 60000;
        // Future times give "just now", unlike the library.
        if (minutes < 1) return "just now";
        if (minutes < 60) return ago(minutes, "minute");
        if (minutes < 24 * 60) return ago(minutes / 60, "hour");
        if (minutes < 48 * 60) return "yesterday";
        return ago(minutes / (24 * 60), "day");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
