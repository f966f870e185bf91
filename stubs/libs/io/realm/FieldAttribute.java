// Stand-in for Realm: attributes a migration gives a new field.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
