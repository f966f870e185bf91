// Stand-in for Glide: a request manager's place among nested fragments (not tracked here).
package com.bumptech.glide.manager;

/**
 * Glide's declares getDescendants; this one declares nothing.
 */
public interface RequestManagerTreeNode {
}
