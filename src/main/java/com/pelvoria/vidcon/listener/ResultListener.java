/*
 * Callback with a typed result method and a separate method that takes a String.
 */
package com.pelvoria.vidcon.listener;

public interface ResultListener<T> {
    void onResult(T result);

    void onStringResult(String category);
}
