// Stand-in for Realm: a query over one stored class, with conditions on field paths, or() and groups.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> type;
    // Each open group is a list of AND-ed terms lists, OR-ed together: or() starts a new list.
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
        beginGroup();
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> equalTo(String fieldPath, Object value) {
        // An unknown field name fails only when a row is tested, at findAll with rows stored,
        // unlike Realm, which throws here.
        return add(object -> Objects.equals(Realm.read(object, fieldPath), value));
    }

    public RealmQuery<E> notEqualTo(String fieldPath, Object value) {
        return add(object -> !Objects.equals(Realm.read(object, fieldPath), value));
    }

    public RealmResults<E> findAll() {
        // An unclosed beginGroup is ignored here and its terms lost, unlike Realm, which throws
        // when the query runs.
        return new RealmResults<>(realm, type, matcher(groups.getLast()), null, null);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(Predicate<Object> term) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(term);
        return this;
    }

    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        return object -> group.stream().anyMatch(terms -> terms.stream().allMatch(t -> t.test(object)));
    }
}
