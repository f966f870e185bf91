// Stand-in for Glide: a cache signature (no cache here; accepted and ignored).
package com.bumptech.glide.load;

/**
 * Glide's Key declares updateDiskCacheKey; this one declares nothing.
 */
public interface Key {
}
