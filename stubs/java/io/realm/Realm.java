// Stand-in for io.realm.Realm (Realm Java 1.x): keeps the default configuration only; no store.
package io.realm;

public final class Realm {
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    /**
     * Null is kept here; Realm throws IllegalArgumentException.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }
}
