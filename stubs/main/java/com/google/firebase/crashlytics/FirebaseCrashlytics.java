// Stand-in for Crashlytics' FirebaseCrashlytics: only the singleton the app keeps (no member of it
// is called); the real SDK reports to its maker's servers.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }
}
