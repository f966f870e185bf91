// Stand-in for Glide: how a loaded resource appears (a cross-fade duration in ms, 0 for none).
package com.bumptech.glide;

/**
 * Glide keeps a transition factory here, not a duration.
 */
public abstract class TransitionOptions<CHILD, TranscodeType> {
    protected int duration;
}
