// Stand-in for the showcase walkthrough library: a sequence showing its showcases one after another.
package me.a.a;

import java.util.ArrayDeque;
import java.util.Queue;

public class e {
    private final Queue<f> queue = new ArrayDeque<>();
    private h listener;
    private f current;

    public e a(f showcase) {
        if (showcase != null) queue.add(showcase);
        return this;
    }

    public void a(h listener) {
        this.listener = listener;
    }

    /** Shows the next showcase not shown before; with none left the sequence ends. */
    public void a() {
        while (!queue.isEmpty()) {
            current = queue.poll();
            if (current.show(this::a)) return;
        }
        if (listener != null) listener.a();
    }

    /** The showcase shown last; hiding it moves the sequence on. */
    public f b() {
        return current;
    }

    /** Drops the showcases not yet shown and, if asked, hides the current one, ending the sequence. */
    public void a(boolean hideCurrent) {
        queue.clear();
        if (hideCurrent && current != null) current.b();
    }
}
