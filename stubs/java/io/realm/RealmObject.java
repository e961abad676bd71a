// Stand-in for io.realm.RealmObject (Realm Java 1.x): base type of stored models.
package io.realm;

public abstract class RealmObject {
}
