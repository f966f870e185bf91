package com.pelvoria.vidcon.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass that changes nothing on top of the AppGlideModule defaults; @GlideModule turns on
 * the generated API whose request manager ImageLoader hands out.
 */
@GlideModule
public class MyGlideAppModule extends AppGlideModule {
}
