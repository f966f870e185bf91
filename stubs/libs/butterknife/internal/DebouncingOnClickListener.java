// Stand-in for the ButterKnife runtime: a click listener that drops a repeat click within one frame.
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    /**
     * Each listener has its own flag here; ButterKnife shares one static flag across all
     * listeners.
     */
    private boolean enabled = true;
    private final Runnable enableAgain = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Clicks are accepted again once the main looper has run what is queued now.
            new Handler(Looper.getMainLooper()).post(enableAgain);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
