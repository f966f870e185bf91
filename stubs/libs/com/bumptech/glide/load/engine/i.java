// Stand-in for Glide: DiskCacheStrategy under its short name.
package com.bumptech.glide.load.engine;

public class i extends DiskCacheStrategy {
}
