// Stand-in for Realm's io.realm.RealmQuery: the real Realm library needs native device libraries.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        return new RealmResults<>((List<E>) (List<?>) Realm.records(clazz));
    }
}
