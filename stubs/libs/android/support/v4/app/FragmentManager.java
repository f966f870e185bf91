// Stand-in for the Android support library: FragmentManager of an activity or of a parent fragment.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    /** One executed change: the fragment, and whether it was added (else removed). */
    private static final class Change {
        final Fragment fragment;
        final boolean added;

        Change(Fragment fragment, boolean added) {
            this.fragment = fragment;
            this.added = added;
        }
    }

    private final FragmentActivity host;
    final Fragment parent;
    private int state;
    private final List<Fragment> added = new ArrayList<>();
    private final List<List<Change>> backStack = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean busy;

    FragmentManager(FragmentActivity host, Fragment parent, int state) {
        this.host = host;
        this.parent = parent;
        this.state = state;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // A null tag throws NullPointerException here, where the support library returns null.
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    /** Pops the back stack: undoes the last transaction committed with addToBackStack, if any. */
    public void popBackStack() {
        enqueue(() -> {
            if (backStack.isEmpty()) return;
            List<Change> changes = backStack.remove(backStack.size() - 1);
            for (int i = changes.size() - 1; i >= 0; i--) {
                Change change = changes.get(i);
                if (change.added) {
                    remove(change.fragment);
                } else {
                    add(change.fragment, change.fragment.containerId, change.fragment.tag);
                }
            }
        });
    }

    /** Moves every fragment to the new state (the host's, or the parent fragment's). */
    void dispatch(int newState) {
        state = newState;
        boolean wasBusy = busy;
        busy = true;
        try {
            for (Fragment fragment : new ArrayList<>(added)) fragment.moveTo(newState);
        } finally {
            busy = wasBusy;
        }
        runPending();
    }

    void enqueue(Runnable change) {
        pending.add(change);
        // A change runs at once here when nothing else is running, while the support library's
        // commit posts it to the main thread for later, unless executePendingTransactions runs it
        // first.
        runPending();
    }

    /** Changes wait while another runs (a commit from inside a lifecycle call) or before creation. */
    private void runPending() {
        while (!busy && state >= Fragment.CREATED && !pending.isEmpty()) {
            busy = true;
            try {
                pending.remove(0).run();
            } finally {
                busy = false;
            }
        }
    }

    void execute(FragmentTransaction transaction) {
        List<Change> changes = new ArrayList<>();
        for (FragmentTransaction.Op op : transaction.ops) {
            if (op.command == FragmentTransaction.REMOVE) {
                remove(op.fragment);
                changes.add(new Change(op.fragment, false));
                continue;
            }
            if (op.command == FragmentTransaction.REPLACE) {
                for (Fragment old : new ArrayList<>(added)) {
                    if (old.containerId == op.containerId) {
                        remove(old);
                        changes.add(new Change(old, false));
                    }
                }
            }
            add(op.fragment, op.containerId, op.tag);
            changes.add(new Change(op.fragment, true));
        }
        if (transaction.toBackStack) backStack.add(changes);
    }

    private void add(Fragment fragment, int containerId, String tag) {
        fragment.manager = this;
        fragment.host = host;
        fragment.containerId = containerId;
        fragment.tag = tag;
        added.add(fragment);
        fragment.moveTo(state);
    }

    private void remove(Fragment fragment) {
        added.remove(fragment);
        fragment.moveTo(Fragment.INITIALIZING);
        fragment.manager = null;
        fragment.host = null;
    }

    /** A child fragment's container is looked up in its parent's view, others in the activity. */
    ViewGroup container(int id) {
        View found = parent == null ? host.findViewById(id) : parent.view.findViewById(id);
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No container view found for id 0x" + Integer.toHexString(id));
        }
        return (ViewGroup) found;
    }
}
