// Stand-in for Realm: an ordered live collection (results), the type adapters take.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    E first();
}
