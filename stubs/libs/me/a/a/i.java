// Stand-in for the showcase walkthrough library: handed a showcase's inflated view to fill.
package me.a.a;

import android.view.View;

public interface i {
    void a(View view);
}
