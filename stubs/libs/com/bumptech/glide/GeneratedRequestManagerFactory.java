// Stand-in for the glue Glide generates for the app's module (MyGlideAppModule): managers of the app's type.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.pelvoria.vidcon.util.GlideRequestManager;
import com.pelvoria.vidcon.util.MyGlideAppModule;

final class GeneratedRequestManagerFactory implements Glide.RequestManagerFactory {

    GeneratedRequestManagerFactory() {
        // Glide generates this glue only for a module marked @GlideModule.
        if (!MyGlideAppModule.class.isAnnotationPresent(GlideModule.class)) {
            throw new IllegalStateException("No @GlideModule: no generated API");
        }
    }

    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
