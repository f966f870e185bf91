// Stand-in for Glide: a request manager's lifecycle (requests are not tied to one here).
package com.bumptech.glide.manager;

/**
 * Glide's declares addListener and removeListener; this declares nothing.
 */
public interface Lifecycle {
}
