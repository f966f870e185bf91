// Stand-in for Realm: the model marker (RealmModel) that stored classes carry.
package io.realm;

public interface w {
}
