/*
 * Reads, saves, flags and trims notification records stored per host in the access Realm file.
 * Each public method opens its own Realm from GvRealmConfiguration, does all its work in one
 * executeTransaction call, then closes that Realm, so no managed object leaves a method. Reads are
 * copied into beans by GvDatabaseConversion before the close, and writes arrive as beans that are
 * converted to unmanaged realm objects. A host's records are matched on host_guid and ordered by
 * pn_id. One shared instance is used, and it keeps no state between calls.
 */
package tw.com.quarotor.gvaccesscontrol.database;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.gvaccesscontrol.bean.NotificationBean;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationListResult;
import tw.com.quarotor.gvaccesscontrol.database.model.NotificationRealm;

public class GvDatabaseManager {

    private final static String TAG = GvDatabaseManager.class.getSimpleName();
    private static volatile GvDatabaseManager sInstance;

    private GvDatabaseManager(){}

    /**
     * Creates the shared instance lazily, using double-checked locking on the class.
     */
    public static GvDatabaseManager getInstance() {
        if(sInstance == null) {
            synchronized (GvDatabaseManager.class) {
                if(sInstance == null) {
                    sInstance = new GvDatabaseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the host's records as beans, newest first by descending pn_id. No match gives an
     * empty list. For example, stored pn_id values 3, 9 and 5 come back as 9, 5, 3.
     */
    public List<NotificationBean> queryNotificationListInfo(final String hostGuid) {
        Log.d(TAG, "hostGuid: " + hostGuid);

        Realm mRealm = GvRealmConfiguration.getGvAccessInstance();
        // Holder so the transaction callback can hand back its result
        final List<NotificationBean>[] resultList = new List[]{new ArrayList<NotificationBean>()};

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<NotificationRealm> realmResults = realm.where(NotificationRealm.class)
                        .equalTo("host_guid", hostGuid).findAll().sort("pn_id", Sort.DESCENDING);
                // The results are copied into a RealmList only to fit the converter's parameter
                // type. The objects in it are still managed.
                RealmList<NotificationRealm> notificationRealmLists = new RealmList<>();
                notificationRealmLists.addAll(realmResults);

                // Conversion happens inside the transaction because managed objects become invalid
                // once mRealm.close() runs. The beans it returns do not depend on the Realm.
                resultList[0] = GvDatabaseConversion.getInstance().
                        conversionToNotificationBeanListFromRealmLists(notificationRealmLists);
            }
        });
        mRealm.close();

        return resultList[0];
    }

    /**
     * Adds every result as a new record with insert, which returns nothing. NotificationRealm
     * declares no primary key, so saving the same results twice stores them twice.
     */
    public void saveNotificationList(final List<NotificationListResult> notificationListResult) {
        Realm mRealm = GvRealmConfiguration.getGvAccessInstance();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insert(GvDatabaseConversion.getInstance().
                conversionToNotificationRealmListFromLists(notificationListResult));
            }
        });
        mRealm.close();
    }

    /**
     * Sets the read flag on the host's record with the given log_id. If several records share that
     * log_id, the one with the highest pn_id changes. At least one record must match, because
     * get(0) is taken with no size check.
     */
    public void updateNotificationReadByHostGuid(final String hostGuid, final int log_id, final
                                                    boolean isRead) {

        Realm mRealm = GvRealmConfiguration.getGvAccessInstance();

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                NotificationRealm notificationRealm = realm.where(NotificationRealm.class)
                        .equalTo("host_guid", hostGuid).and()
                        .equalTo("log_id", log_id).findAll().sort("pn_id", Sort.DESCENDING).get(0);

                // The object is managed, so the change is written when the transaction commits.
                notificationRealm.setRead(isRead);
            }
        });
        mRealm.close();
    }

    /**
     * Deletes every record of the host and returns true, or returns false when none matched. The
     * sort does not change what is deleted.
     */
    public boolean deleteNotificationListByHostGuid(final String hostGuid) {

        Realm mRealm = GvRealmConfiguration.getGvAccessInstance();
        final boolean[] result = new boolean[1];
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<NotificationRealm> realmResults = realm.where(NotificationRealm.class)
                        .equalTo("host_guid", hostGuid).findAll().sort("pn_id", Sort.DESCENDING);

                result[0] = realmResults.deleteAllFromRealm();
            }
        });
        mRealm.close();

        return result[0];

    }

    /**
     * Keeps only the newest maxSize records of the host, by pn_id (a list is saved newest first). For
     * example, 120 stored with maxSize 100 deletes the 20 oldest. A maxSize of 0 or less deletes all.
     */
    public void recycleDelNotificationData(final int maxSize, final String hostGuid){

        Realm mRealm = GvRealmConfiguration.getGvAccessInstance();

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // Ascending pn_id puts the oldest record at index 0. RealmResults is live, so each
                // deleteFromRealm(0) shrinks size() and moves the next oldest record to index 0,
                // which lets the loop end.
                RealmResults<NotificationRealm> realmResults = realm.where(NotificationRealm.class).
                        equalTo("host_guid", hostGuid).sort("pn_id", Sort.ASCENDING).findAll();

                // Drop the oldest entries until at most maxSize remain
                while (realmResults.size() > maxSize){
                    // The message is read before the delete, since a deleted object can no longer
                    // be read.
                    Log.d(TAG, "delete Notification data, title is " + realmResults.get(0).
                            getLog_msg());
                    realmResults.deleteFromRealm(0);
                }
            }
        });
        mRealm.close();
    }

}
