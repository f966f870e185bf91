/*
 * Callback carrying one int position, as ContactAdapter sends on a card tap.
 */
package com.pelvoria.vidcon.listener;

public interface PositionListener {
    void onPositionSelected(int position);
}
