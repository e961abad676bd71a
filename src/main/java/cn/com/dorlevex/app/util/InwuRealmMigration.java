/*
 * Realm migration that makes no schema changes whatever the old and new versions are.
 */
package cn.com.dorlevex.app.util;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class InwuRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
