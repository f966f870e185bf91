// Stand-in for the glue Glide generates for the app's module (MyGlideAppModule): managers of the app's type.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.pelvoria.vidcon.util.GlideRequestManager;

final class GeneratedRequestManagerFactory implements Glide.RequestManagerFactory {

    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
