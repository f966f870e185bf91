// Stand-in for Glide: load priority (loads here run in order; the value is accepted and ignored).
package com.bumptech.glide;

/**
 * Glide's Priority has IMMEDIATE, HIGH, NORMAL and LOW; this one has none.
 */
public enum Priority {
}
