/*
 * Realm model for one stored image string, which defaults to an empty string so a new object holds
 * no null.
 */
package tw.com.quarotor.gvaccesscontrol.database.model;

import io.realm.RealmObject;

public class ImageRealm extends RealmObject {

    private String image;

    public ImageRealm() {
        this.image = "";
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
