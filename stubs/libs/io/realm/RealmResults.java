// Stand-in for Realm: live query results that re-run after store changes and tell their listeners.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    private final Class<E> type;
    private final Predicate<Object> filter;
    private final String sortField;
    private final Sort order;
    private List<E> rows;
    private long rowsVersion;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private Handler handler;
    // The rows and their field values when listeners were last told.
    private List<Object> seen;

    RealmResults(Realm realm, Class<E> type, Predicate<Object> filter, String sortField, Sort order) {
        this.realm = realm;
        this.type = type;
        this.filter = filter;
        this.sortField = sortField;
        this.order = order;
    }

    private synchronized List<E> rows() {
        long version = Realm.VERSION.get();
        if (rows == null || rowsVersion != version) {
            List<E> found = new ArrayList<>();
            for (Object row : Realm.rows(type)) {
                if (filter.test(row)) {
                    found.add(type.cast(row));
                }
            }
            if (sortField != null) {
                found.sort(this::compare);
            }
            rows = found;
            rowsVersion = version;
        }
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(E x, E y) {
        Comparable a = (Comparable) Realm.read(x, sortField);
        Comparable b = (Comparable) Realm.read(y, sortField);
        int c = a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
        return order == Sort.DESCENDING ? -c : c;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    // Iterates the rows as they were when the loop began, even if the loop changes the store.
    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    @Override
    public E first() {
        return get(0);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, type, filter, fieldName, sortOrder);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) {
            Looper looper = Looper.myLooper();
            // With no looper, listeners are told at once on the committing thread, unlike Realm,
            // which throws IllegalStateException when a listener is added on a thread without a
            // looper.
            handler = looper == null ? null : new Handler(looper);
            seen = snapshot();
            Realm.WATCHED.add(this);
        }
        // A null listener is accepted here and fails only when told, unlike Realm, which throws
        // IllegalArgumentException.
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.WATCHED.remove(this);
    }

    // After a commit: tell the listeners on this results' own looper thread.
    void post() {
        if (handler == null) {
            tell();
        } else {
            handler.post(this::tell);
        }
    }

    private void tell() {
        List<Object> now = snapshot();
        if (realm.isClosed() || now.equals(seen)) {
            return;
        }
        seen = now;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    private List<Object> snapshot() {
        List<Object> values = new ArrayList<>();
        for (E row : rows()) {
            values.add(row);
            for (Field f : Realm.fields(row.getClass())) {
                values.add(Realm.get(f, row));
            }
        }
        return values;
    }
}
