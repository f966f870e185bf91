// Stand-in for Glide: where a delivered resource came from.
package com.bumptech.glide.load;

/**
 * Glide's also has three cache sources; this one has only these two.
 */
public enum DataSource {
    LOCAL, REMOTE
}
