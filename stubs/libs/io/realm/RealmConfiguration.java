// Stand-in for Realm: a store configuration (schema version and migration).
package io.realm;

public class RealmConfiguration {
    final long schemaVersion;
    final RealmMigration migration;

    RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            // A negative version is kept here, unlike Realm, which throws IllegalArgumentException
            // for one.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
