// Stand-in for Realm's RealmObject (the Realm database is not served here): the base class of the
// stored models. Rows are plain Java objects kept in memory by Realm.
package io.realm;

public abstract class RealmObject {
}
