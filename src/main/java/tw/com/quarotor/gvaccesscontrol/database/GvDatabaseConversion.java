/*
 * Copies notification and image records between the Realm model objects and plain bean objects, in
 * both directions. Reading goes from a list through conversionToNotificationBeanFromRealm, then
 * conversionToImageBeanListFromRealmLists, then conversionToPhotoBeanFromRealm, so each
 * notification bean gets its own new ImageBean copies of its images. Writing goes from
 * NotificationListResult through conversionToNotificationRealmFromBean, which wraps each image
 * string in a new ImageRealm. Every result is a new unmanaged object filled field by field, which
 * GvDatabaseManager reads from or inserts into Realm inside its transactions. One instance is
 * shared, and it keeps no state besides its log tag.
 */
package tw.com.quarotor.gvaccesscontrol.database;

import android.util.Log;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.gvaccesscontrol.bean.ImageBean;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationBean;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationListResult;
import tw.com.quarotor.gvaccesscontrol.database.model.ImageRealm;
import tw.com.quarotor.gvaccesscontrol.database.model.NotificationRealm;

public class GvDatabaseConversion {

    private final static String TAG = GvDatabaseConversion.class.getSimpleName();

    /**
     * volatile is needed for double-checked locking, so another thread never sees a reference to a
     * partly built instance.
     */
    private static volatile GvDatabaseConversion sInstance;

    private GvDatabaseConversion() {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static GvDatabaseConversion getInstance() {
        if (sInstance == null) {
            synchronized (GvDatabaseConversion.class) {
                if (sInstance == null) {
                    sInstance = new GvDatabaseConversion();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the input order, so the bean at index i comes from the realm object at index i, and an
     * empty list gives an empty result. The beans are plain objects, so they stay readable after
     * the Realm they came from is closed.
     */
    public List<NotificationBean> conversionToNotificationBeanListFromRealmLists(
            RealmList<NotificationRealm> realmLists) {

        List<NotificationBean> notificationBeanList = new ArrayList<>();

        for (NotificationRealm notificationRealm : realmLists) {
            notificationBeanList.add(conversionToNotificationBeanFromRealm(
                    notificationRealm));
        }
        return notificationBeanList;
    }

    /**
     * Does the same element-by-element mapping as the RealmList variant, but reads query results
     * directly and keeps their order.
     */
    public List<NotificationBean> conversionToNotificationBeanListFromRealmResults(
            RealmResults<NotificationRealm> realmResults) {

        List<NotificationBean> notificationBeenList = new ArrayList<>();

        Log.d(TAG, "aaa_111");
        for (NotificationRealm notificationRealm : realmResults) {
            notificationBeenList.add(conversionToNotificationBeanFromRealm(notificationRealm));
        }
        Log.d(TAG, "aaa_222");

        return notificationBeenList;
    }

    /**
     * Copies each field one to one, including createdTime. The images go into a new bean list, so
     * the bean shares no list with the realm object.
     */
    public NotificationBean conversionToNotificationBeanFromRealm(
            NotificationRealm notificationRealm) {
        NotificationBean bean = new NotificationBean();

        bean.setHost_guid(notificationRealm.getHost_guid());
        bean.setPn_id(notificationRealm.getPn_id());
        bean.setEvent_type(notificationRealm.getEvent_type());
        bean.setLog_id(notificationRealm.getLog_id());
        bean.setLog_msg(notificationRealm.getLog_msg());
        bean.setLog_time(notificationRealm.getLog_time());
        bean.setT_location(notificationRealm.getT_location());
        bean.setT_user(notificationRealm.getT_user());
        bean.setImage_main_index(notificationRealm.getImage_main_index());
        // getImages() must not be null here because the converter iterates over it. A record built
        // by conversionToNotificationRealmFromBean always has a list set.
        bean.setImages(conversionToImageBeanListFromRealmLists(notificationRealm.getImages()));
        bean.setCreatedTime(notificationRealm.getCreatedTime());

        return bean;
    }

    /**
     * Maps each ImageRealm to an ImageBean in order. For example, two images give a two-element
     * list with the same two strings.
     */
    public List<ImageBean> conversionToImageBeanListFromRealmLists(RealmList<ImageRealm>
                                                                                 photoRealmList) {

        List<ImageBean> imageBeanList = new ArrayList<>();

        for (ImageRealm imageRealm : photoRealmList) {
            imageBeanList.add(conversionToPhotoBeanFromRealm(imageRealm));
        }

        return imageBeanList;
    }

    /**
     * Copies only the image string into a new bean.
     */
    public ImageBean conversionToPhotoBeanFromRealm(ImageRealm imageRealm) {
        ImageBean bean = new ImageBean();

        bean.setImage(imageRealm.getImage());

        return bean;
    }

    /**
     * Builds an unmanaged RealmList in input order, with one NotificationRealm per result. The
     * caller inserts this list inside a transaction.
     */
    public RealmList<NotificationRealm> conversionToNotificationRealmListFromLists(
            List<NotificationListResult> notificationListResult) {
        RealmList<NotificationRealm> realmList = new RealmList<>();

        for (NotificationListResult listResult : notificationListResult) {
            realmList.add(conversionToNotificationRealmFromBean(listResult));
        }

        return realmList;
    }

    /**
     * createdTime is not copied, so it stays at the time this object was constructed.
     */
    public NotificationRealm conversionToNotificationRealmFromBean(
            NotificationListResult listResult) {
        NotificationRealm realm = new NotificationRealm();

        realm.setHost_guid(listResult.getHost_guid());
        realm.setPn_id(listResult.getPn_id());
        realm.setEvent_type(listResult.getEvent_type());
        realm.setLog_id(listResult.getLog_id());
        realm.setLog_msg(listResult.getLog_msg());
        realm.setLog_time(listResult.getLog_time());
        realm.setT_location(listResult.getT_location());
        realm.setT_user(listResult.getT_user());
        realm.setImage_main_index(listResult.getImage_main_index());

        // A fresh list is always set, so a result with no images still stores an empty list and
        // images is not left null.
        RealmList<ImageRealm> imageRealmList = new RealmList<>();

        // getImages() must be non-null, since size() is called on it. An empty list leaves
        // imageRealmList empty.
        if(listResult.getImages().size()>0) {
            for (String image : listResult.getImages()) {
                Log.d(TAG, "" + image);
                imageRealmList.add(conversionToPhotoRealmFromBean(image));
            }
        }

        realm.setImages(imageRealmList);

        return realm;
    }

    /**
     * Wraps one image string in a new unmanaged ImageRealm. A null string replaces the
     * constructor's empty default.
     */
    public ImageRealm conversionToPhotoRealmFromBean(String image) {

        Log.d(TAG, "" + image);

        ImageRealm realm = new ImageRealm();
        realm.setImage(image);

        return realm;
    }
}
