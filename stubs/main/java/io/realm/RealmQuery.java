// Stand-in for Realm's RealmQuery: equality filters (combined with AND) and an optional sort over
// the in-memory store in Realm.java; the real library can't run on a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    /** Conditions are always combined with AND, so this only keeps the chain readable. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Realm.findField(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : realm.allOf(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        if (sortField != null) {
            RealmResults.sortList(matches, sortField, sortOrder);
        }
        return new RealmResults<>(realm, matches);
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        Realm.findField(clazz, fieldName);
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    private boolean matches(Object object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.fieldValue(object, fields.get(i));
            Object wanted = values.get(i);
            // Numbers compare by long value; a value of another type just fails to match, where
            // real Realm throws for a type that differs from the field's.
            if (actual instanceof Number && wanted instanceof Number) {
                if (((Number) actual).longValue() != ((Number) wanted).longValue()) {
                    return false;
                }
            } else if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }
}
