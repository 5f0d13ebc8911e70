// Stand-in for Realm's RealmFileException (unchecked). The in-memory store never throws it; it
// exists so callers can catch it.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RealmFileException(String message) {
        super(message);
    }
}
