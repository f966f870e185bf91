// Stand-in for Glide: disk cache strategy (this loader keeps no cache; accepted and ignored).
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    /**
     * Glide also has NONE, DATA, RESOURCE and AUTOMATIC; only ALL here.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
