/*
 * Holds the single Realm configuration for the access database and hands out Realm instances from
 * it. With deleteRealmIfMigrationNeeded, a stored file with a different schema version is deleted
 * and recreated empty, so stored notifications are dropped rather than migrated.
 */
package tw.com.quarotor.gvaccesscontrol.database;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmFileException;

public final class GvRealmConfiguration {

    private static final long CURRENT_DEVICE_INFO_SCHEMA_VERSION = 3L;

    private static final RealmConfiguration gvAccessConfig =
            new RealmConfiguration.Builder()
                    .name("gv.access.realm")
                    .schemaVersion(CURRENT_DEVICE_INFO_SCHEMA_VERSION)
                    .deleteRealmIfMigrationNeeded()
                    .build();

    /**
     * On RealmFileException, deletes the file and retries once, and a second failure propagates.
     * Each caller must close the returned instance.
     */
    public static Realm getGvAccessInstance(){
        Realm realm;
        try {
            realm = Realm.getInstance(gvAccessConfig);
        } catch (RealmFileException e){
            deleteFRServerDeviceInfoRealm();
            realm = Realm.getInstance(gvAccessConfig);
        }
        return realm;
    }

    public static void deleteFRServerDeviceInfoRealm() {
        Realm.deleteRealm(gvAccessConfig);
    }
}
