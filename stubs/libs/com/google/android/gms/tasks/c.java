// Stand-in for Google Play services tasks: OnCompleteListener.
package com.google.android.gms.tasks;

public interface c<T> {
    void a(f<T> task);
}
