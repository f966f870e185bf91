// Stand-in for Realm: base class of the app's stored model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
