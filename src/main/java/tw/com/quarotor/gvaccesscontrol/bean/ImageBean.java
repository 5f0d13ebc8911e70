/*
 * Holds a single picture name that starts as an empty string, never null unless setImage is given
 * null.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;

/**
 * One picture of a notification: the file name the server serves it under.
 */
public class ImageBean implements Serializable {

    /**
     * The only state of this bean; there is no getter in this class.
     */
    private String image;

    public ImageBean() {
        image = "";
    }

    public void setImage(String image) {
        this.image = image;
    }
}
