// Stand-in for Glide: downsampling strategy (accepted and ignored; sizing follows the request options).
package com.bumptech.glide.load.resource.bitmap;

/**
 * Glide's has constants such as FIT_CENTER; this one has none.
 */
public abstract class DownsampleStrategy {
}
