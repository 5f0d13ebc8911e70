// Stand-in for Realm's Sort: the sort direction used by RealmQuery and RealmResults.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
