// Stand-in for io.realm.DynamicRealm (Realm Java 1.x): only the type a migration receives.
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}
