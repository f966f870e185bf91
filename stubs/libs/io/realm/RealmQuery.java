// Stand-in for Realm: a query over one stored class, with conditions on field paths, or() and groups.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final p realm;
    private final Class<E> type;
    // Each open group is a list of AND-ed terms lists, OR-ed together: or() starts a new list.
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(p realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
        a();
    }

    // beginGroup
    public RealmQuery<E> a() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    // endGroup
    public RealmQuery<E> b() {
        return add(matcher(groups.pop()));
    }

    // or
    public RealmQuery<E> c() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> equalTo(String fieldPath, Object value) {
        return add(object -> Objects.equals(p.read(object, fieldPath), value));
    }

    public RealmQuery<E> a(String fieldPath, Object value) {
        return equalTo(fieldPath, value);
    }

    // notEqualTo
    public RealmQuery<E> b(String fieldPath, Object value) {
        return add(object -> !Objects.equals(p.read(object, fieldPath), value));
    }

    // findAll
    public RealmResults<E> d() {
        return new RealmResults<>(realm, type, matcher(groups.getLast()), null, null);
    }

    public E findFirst() {
        RealmResults<E> results = d();
        return results.isEmpty() ? null : results.get(0);
    }

    public E e() {
        return findFirst();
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
