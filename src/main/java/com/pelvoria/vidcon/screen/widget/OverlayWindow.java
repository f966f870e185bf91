/*
 * The constructor adds an image view as its own window and destroy() removes it, so each instance
 * owns exactly one overlay between those two calls.
 */
package com.pelvoria.vidcon.screen.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvoria.vidcon.R;

/**
 * Shows the app's icon in a window over other apps from its creation until destroy().
 */
public class OverlayWindow {
    private final WindowManager windowManager;
    private final ImageView view;

    public OverlayWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new ImageView(context);
        view.setImageResource(R.mipmap.ic_launcher);
        // Sized to the icon, of the application overlay type, which needs the draw-over-other-apps
        // permission, and not focusable, so key input goes to whatever lies underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Pins the icon to the top start corner of the screen.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(view, params);
    }

    public void destroy() {
        // Call it once per instance; removing a view that is no longer attached throws.
        windowManager.removeView(view);
    }
}
