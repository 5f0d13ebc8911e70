// Stand-in for Realm's RealmResults: a read-only list of stored objects from the in-memory store in
// Realm.java; the real library can't run on a desktop JVM. Unlike the real class it is a snapshot:
// only deletions made through it are reflected in it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        sortList(sorted, fieldName, sortOrder);
        return new RealmResults<>(realm, sorted);
    }

    /** Deletes every object in these results from the store; false when there was nothing to delete. */
    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        if (items.isEmpty()) {
            return false;
        }
        for (E object : items) {
            realm.delete(object);
        }
        items.clear();
        return true;
    }

    public void deleteFromRealm(int location) {
        realm.checkWrite();
        realm.delete(items.remove(location));
    }

    /** Stable sort on one field's value; nulls come first in ascending order. */
    static <T> void sortList(List<T> list, final String fieldName, Sort sortOrder) {
        Comparator<T> comparator = new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                Comparable va = (Comparable) Realm.fieldValue(a, fieldName);
                Comparable vb = (Comparable) Realm.fieldValue(b, fieldName);
                if (va == null || vb == null) {
                    return va == null ? (vb == null ? 0 : -1) : 1;
                }
                return va.compareTo(vb);
            }
        };
        Collections.sort(list, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
    }
}
