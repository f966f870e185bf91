/*
 * Callback with one method, taking no arguments, that signals an action happened.
 */
package com.pelvoria.vidcon.listener;

public interface ActionListener {
    void onAction();
}
