// Stand-in for the showcase walkthrough library FancyShowCaseView: handed a showcase's inflated view to fill.
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
