// Stand-in for Realm's RealmList: a plain (unmanaged) list; the real library can't run on a
// desktop JVM.
package io.realm;

import java.util.ArrayList;

/**
 * The real RealmList extends AbstractList, not ArrayList.
 */
public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
    }
}
