// Stand-in for Google Play services tasks: a finished Task; completion listeners are told on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class f<T> {
    private final Exception exception;

    public f(Exception exception) {
        this.exception = exception;
    }

    public f<T> a(c<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    public boolean b() {
        return exception == null;
    }

    public Exception e() {
        return exception;
    }
}
