// Stand-in for Glide: the transition handed to a target with its resource (none here; ImageView loads cross-fade themselves).
package com.bumptech.glide.request.transition;

/**
 * Glide's declares transition(); this one declares nothing.
 */
public interface Transition<R> {
}
