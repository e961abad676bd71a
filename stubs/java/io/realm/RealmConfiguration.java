// Stand-in for io.realm.RealmConfiguration (Realm Java 1.x): holds the settings the app gives.
package io.realm;

import android.content.Context;

public final class RealmConfiguration {
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder(Context context) {
        }

        /**
         * A negative version is kept here, while Realm's builder throws IllegalArgumentException
         * for it.
         */
        public Builder schemaVersion(long schemaVersion) {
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
