/*
 * Callback with one method, taking no arguments, that signals some work has finished.
 */
package com.pelvoria.vidcon.listener;

public interface CompletionListener {
    void onComplete();
}
