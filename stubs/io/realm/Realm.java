// Stand-in for the Realm database (the 0.8x API the app is written for is not served here, and
// Realm's native core would not load on a JVM). Rows live in memory, one store per application, so
// every getInstance of one application sees the same rows.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm {
    private static final Map<Context, Realm> INSTANCES = new WeakHashMap<>();

    final List<RealmObject> rows = new ArrayList<>();

    public static synchronized Realm getInstance(Context context) {
        Context application = context.getApplicationContext();
        Realm realm = INSTANCES.get(application);
        if (realm == null) {
            realm = new Realm();
            INSTANCES.put(application, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> all = new ArrayList<>();
        for (RealmObject row : rows) {
            if (row.getClass() == clazz) {
                all.add(clazz.cast(row));
            }
        }
        return new RealmQuery<>(this, all);
    }

    /** Writes go straight to the in-memory rows, so a transaction only marks their place. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** The new row is stored at once, so queries made before the commit already see it. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E row = clazz.newInstance();
            rows.add(row);
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }
}
