// Stand-in for the Android support library: FragmentTransaction, a list of adds, replaces and removes.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_OPEN = 4097;

    static final int ADD = 0;
    static final int REPLACE = 1;
    static final int REMOVE = 2;

    static final class Op {
        final int command;
        final int containerId;
        final Fragment fragment;
        final String tag;

        Op(int command, int containerId, Fragment fragment, String tag) {
            this.command = command;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    boolean toBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds a fragment without a container (a dialog, or one with no view). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(ADD, containerId, fragment, tag));
        return this;
    }

    /** Removes every fragment in the container, then adds this one there. */
    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(REPLACE, containerId, fragment, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, 0, fragment, null));
        return this;
    }

    /** Fragments change without animation here, so there is no transition to pick. */
    public FragmentTransaction setTransition(int transition) {
        return this;
    }

    /** Lets the manager's back-stack pop undo this transaction. */
    public FragmentTransaction addToBackStack(String name) {
        toBackStack = true;
        return this;
    }

    /** Runs at once, or as soon as the host is created or the running change is done. */
    public void commit() {
        // A second commit runs the ops again here; the support library throws
        // IllegalStateException.
        manager.enqueue(() -> manager.execute(this));
    }
}
