// Stand-in for Realm's RealmResults (see Realm.java): the rows a query found, in order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> found;

    RealmResults(Realm realm, List<E> found) {
        this.realm = realm;
        this.found = found;
    }

    @Override
    public E get(int location) {
        return found.get(location);
    }

    @Override
    public int size() {
        return found.size();
    }

    /** Deletes these rows from the store. */
    @Override
    public void clear() {
        realm.rows.removeAll(found);
        found.clear();
    }
}
