package com.pelvoria.vidcon.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass that changes nothing on top of the AppGlideModule defaults.
 */
public class MyGlideAppModule extends AppGlideModule {
}
