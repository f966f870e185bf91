// Stand-in for MaterialDialogs: the button a callback is called for, under its short name.
package com.afollestad.materialdialogs;

public enum b {
    POSITIVE, NEGATIVE
}
