// Stand-in for Realm: sort order of results.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
