// Stand-in for the showcase walkthrough library FancyShowCaseView: a queue showing its showcases one after another.
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;
import java.util.Queue;

public class FancyShowCaseQueue {
    private final Queue<FancyShowCaseView> queue = new ArrayDeque<>();
    private OnCompleteListener listener;
    private FancyShowCaseView current;

    public FancyShowCaseQueue add(FancyShowCaseView showcase) {
        if (showcase != null) queue.add(showcase);
        return this;
    }

    public void setCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** Shows the next showcase not shown before; with none left the queue ends. */
    public void show() {
        while (!queue.isEmpty()) {
            current = queue.poll();
            if (current.show(this::show)) return;
        }
        if (listener != null) listener.onComplete();
    }

    /** The showcase shown last; hiding it moves the queue on. */
    public FancyShowCaseView getCurrent() {
        return current;
    }

    /** Drops the showcases not yet shown and, if asked, hides the current one, ending the queue. */
    public void cancel(boolean hideCurrent) {
        queue.clear();
        if (hideCurrent && current != null) current.hide();
    }
}
