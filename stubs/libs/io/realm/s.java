// Stand-in for Realm: the short name of RealmChangeListener.
package io.realm;

public interface s<T> extends RealmChangeListener<T> {
}
