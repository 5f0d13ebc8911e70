/*
 * Carries an int host type and a list of product ID strings in one Serializable holder. The list
 * is stored and returned by reference, not copied, and is null until setProductIDArray runs.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CloudVsmPurchasableProductInfoBean implements Serializable
{
    private static final long serialVersionUID = -1086008017049496381L;
    private int host_type;
    private ArrayList<String> productIDArray;

    public int getHost_type()
    {
        return host_type;
    }

    public ArrayList<String> getProductIDArray()
    {
        return productIDArray;
    }

    public void setHost_type(int host_type)
    {
        this.host_type = host_type;
    }

    public void setProductIDArray(ArrayList<String> productIDArray)
    {
        this.productIDArray = productIDArray;
    }
}
