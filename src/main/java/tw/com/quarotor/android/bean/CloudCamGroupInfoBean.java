/*
 * Holds no data, so each group entry only adds an empty object to the list; the fixed
 * serialVersionUID keeps stored instances readable after fields are added.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * One entry of the cloud camera group list ("groups" in the group list response), filled by Gson.
 * No fields are declared yet: nothing reads a group, and the server's field names are not known
 * here, so Gson ignores every key of an entry for now.
 */
public class CloudCamGroupInfoBean implements Serializable {
    private static final long serialVersionUID = 3059264785145223541L;
}
