package com.ixrotor.model;

import io.realm.Realm;

/**
 * Convenience class for writing records to the object store.
 */
public class RecordWriter {

    /**
     * Obtained on the constructing thread. Call both save overloads on that same thread.
     */
    private Realm realm;

    /**
     * Setup a 'live' object which references the realm object store for our realm file.
     * This realm instance can be used to perform ops such as save.
     */
    public RecordWriter() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * Save a normal row to the object store.
     */
    public void save(final ItemRecord record) {
        /*
        * In general Realm Objects, Lists and Results cannot be passed across threads.
        */
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(record);
            }
        });
    }

    /**
     * Save a simple row to the object store.
     */
    public void save(final SimpleRecord record) {
        /*
        * In general Realm Objects, Lists and Results cannot be passed across threads.
        */
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(record);
            }
        });
    }

}
