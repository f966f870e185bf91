// Stand-in for Realm: listener told when live results change.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
