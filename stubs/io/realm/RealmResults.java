// Stand-in for Realm's io.realm.RealmResults: the real Realm library needs native device libraries.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * A live, read-only view of the stored records of one class: records saved later show here too.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E>
        implements OrderedRealmCollection<E> {

    private final List<E> records;

    RealmResults(List<E> records) {
        this.records = records;
    }

    @Override
    public E get(int index) {
        return records.get(index);
    }

    @Override
    public int size() {
        return records.size();
    }
}
