/*
 * Contract for converting a model to and from a Realm object.
 */
package cn.com.dorlevex.app.model;

import io.realm.RealmObject;

public interface RealmParcable {
    void fromRealmModel(RealmObject realmObject);

    RealmObject toRealmModel();
}
