/*
 * Has no instance fields, so a serialized copy carries only its type; the fixed serialVersionUID
 * keeps that form stable.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * Device selection handed to the native statistics query (the first version of that query). Java
 * code only passes it through; QueryStatisticDataSelectedDeviceBean_v2 is the bean the later
 * query versions use.
 */
public class QueryStatisticDataSelectedDeviceBean implements Serializable {
    private static final long serialVersionUID = -1590934712243378806L;
}
