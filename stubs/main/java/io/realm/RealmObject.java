// Stand-in for Realm's RealmObject: a plain base class for model objects kept by the in-memory
// store in Realm.java; the real library can't run on a desktop JVM.
package io.realm;

/**
 * Lacks the real class's instance methods, such as deleteFromRealm and isValid.
 */
public abstract class RealmObject {
}
