// Stand-in for Realm's io.realm.RealmObject: the real Realm library needs native device libraries.
package io.realm;

/**
 * Base class of the records kept by {@link Realm}.
 */
public abstract class RealmObject {
}
