// Stand-in for Realm: the short name of Sort's constants.
package io.realm;

public final class ae {
    public static final Sort DESCENDING = Sort.DESCENDING;

    private ae() {
    }
}
