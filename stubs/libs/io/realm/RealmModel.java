// Stand-in for Realm: the model marker that stored classes carry.
package io.realm;

public interface RealmModel {
}
