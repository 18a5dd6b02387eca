// Stand-in for Realm's RealmQuery (see Realm.java): each condition keeps the rows whose field, found
// by the name given, passes it.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean passes(Object value);
    }

    private final Realm realm;
    private final List<E> rows;

    RealmQuery(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    private static Object value(RealmObject row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }

    private RealmQuery<E> keep(String fieldName, Condition condition) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (condition.passes(value(row, fieldName))) {
                kept.add(row);
            }
        }
        return new RealmQuery<>(realm, kept);
    }

    public RealmQuery<E> equalTo(String fieldName, final int value) {
        return keep(fieldName, new Condition() {
            public boolean passes(Object field) {
                return ((Number) field).longValue() == value;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return keep(fieldName, new Condition() {
            public boolean passes(Object field) {
                return value.equals(field);
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, final long value) {
        return between(fieldName, Long.MIN_VALUE, value - 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, final long value) {
        return between(fieldName, value + 1, Long.MAX_VALUE);
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        return keep(fieldName, new Condition() {
            public boolean passes(Object field) {
                long number = ((Number) field).longValue();
                return number >= from && number <= to;
            }
        });
    }

    public RealmResults<E> findAll() {
        // The rows are copied, so these results stay fixed, unlike Realm, whose results update as
        // the store changes.
        return new RealmResults<>(realm, new ArrayList<>(rows));
    }

    /** Null when no row matches. */
    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Ascending by the field; rows with equal values keep their order. */
    public RealmResults<E> findAllSorted(final String fieldName) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                return ((Comparable<Object>) value(a, fieldName)).compareTo(value(b, fieldName));
            }
        });
        return new RealmResults<>(realm, sorted);
    }

    /** The highest value of a number field, 0 when there is no row. */
    public Number max(String fieldName) {
        if (rows.isEmpty()) {
            return 0;
        }
        long max = Long.MIN_VALUE;
        for (E row : rows) {
            max = Math.max(max, ((Number) value(row, fieldName)).longValue());
        }
        return max;
    }
}
