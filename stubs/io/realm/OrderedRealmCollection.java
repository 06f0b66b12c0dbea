// Stand-in for Realm's io.realm.OrderedRealmCollection: the real Realm library needs native device libraries.
package io.realm;

import java.util.List;

/**
 * An ordered collection of records.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
