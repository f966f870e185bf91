// Stand-in for Realm: the ordered live collection type (results) the app holds.
package io.realm;

import java.util.List;

public interface ab<E> extends List<E> {
    // first(): the first element.
    E a();

    // addChangeListener
    void a(RealmChangeListener<? extends ab<E>> listener);
}
