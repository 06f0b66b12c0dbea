// Stand-in for Realm's io.realm.Realm: the real Realm library needs native device libraries.
// Records are kept in memory for the life of the process, one list per record class.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Nothing to release: the records stay in memory for the process.
     */
    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        // Runs the block with no begin, commit or rollback; Realm's own version cancels the
        // transaction when the block throws.
        transaction.execute(this);
    }

    /**
     * Stores the record itself (no copy is made) and returns it.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        records(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * The live list of stored records of the given class, shared by all instances.
     */
    static synchronized List<RealmObject> records(Class<?> clazz) {
        List<RealmObject> list = store.get(clazz);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<RealmObject>());
            store.put(clazz, list);
        }
        return list;
    }
}
