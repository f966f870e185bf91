// Stand-in for Glide: a named decoder option (accepted and ignored by this loader).
package com.bumptech.glide.load;

/**
 * Glide makes options through memory() and disk(); this has neither.
 */
public final class Option<T> {
}
