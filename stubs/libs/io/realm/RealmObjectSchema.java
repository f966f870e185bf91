// Stand-in for Realm: one class of the schema model, with the fields a migration adds and removes.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        if (fields.containsKey(name)) {
            throw new IllegalArgumentException("Field already exists in " + className + ": " + name);
        }
        fields.put(name, type);
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            primaryKey = name;
        }
        return this;
    }

    public RealmObjectSchema removeField(String name) {
        if (fields.remove(name) == null) {
            throw new IllegalStateException("Field does not exist in " + className + ": " + name);
        }
        if (name.equals(primaryKey)) {
            primaryKey = null;
        }
        return this;
    }

    // Read by tests: the fields the class has now.
    public Set<String> getFieldNames() {
        return fields.keySet();
    }

    public String getPrimaryKey() {
        return primaryKey;
    }
}
