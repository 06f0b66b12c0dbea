// Stand-in for Realm's io.realm.RealmBaseAdapter: the real Realm library needs native device libraries.
package io.realm;

import android.widget.BaseAdapter;

/**
 * List adapter over an ordered collection of records. Subclasses supply getView.
 */
public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {

    protected OrderedRealmCollection<T> adapterData;

    /**
     * Registers no change listener, unlike Realm's adapter, which refreshes itself when records
     * change.
     */
    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        this.adapterData = data;
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
