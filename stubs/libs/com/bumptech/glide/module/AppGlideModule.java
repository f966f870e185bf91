// Stand-in for Glide: the app's module base; its presence is what GeneratedRequestManagerFactory stands for.
package com.bumptech.glide.module;

/**
 * Glide's offers applyOptions and isManifestParsingEnabled; this has no methods.
 */
public abstract class AppGlideModule {
}
