// Stand-in for Glide: DrawableTransitionOptions under its short name.
package com.bumptech.glide.load.c.c;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class c extends DrawableTransitionOptions {
}
