package com.pelvoria.vidcon.util;

import android.Manifest;

/**
 * The runtime permissions a video and voice call needs.
 */
public class AppPermissions {
    /**
     * CAMERA serves video calls, RECORD_AUDIO both kinds of call.
     */
    public static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
}
