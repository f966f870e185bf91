// Stand-in for MaterialDialogs: the button a callback is called for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    /**
     * The MaterialDialogs enum also has NEUTRAL, which this one lacks.
     */
    POSITIVE, NEGATIVE
}
