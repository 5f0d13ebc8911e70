/*
 * Holds the result of a receipt check for one host: the host ID, a response string and an expiry
 * time, each read and written through plain accessors. The strings start as null and the time
 * starts at 0 until their setters run.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class CloudVsmReceiptResponseInfoBean implements Serializable
{
    private static final long serialVersionUID = 840675307281347727L;

    private String            hostId;
    private String            verifyResponse; //證明
    private long              vipExpireTime;  //這個 host id有設到的, 這邊會更新給你

    public String getHostId()
    {
        return hostId;
    }

    public String getVerifyResponse()
    {
        return verifyResponse;
    }

    public long getVipExpireTime()
    {
        return vipExpireTime;
    }

    public void setHostId(String hostId)
    {
        this.hostId = hostId;
    }

    public void setVerifyResponse(String verifyResponse)
    {
        this.verifyResponse = verifyResponse;
    }

    public void setVipExpireTime(long vipExpireTime)
    {
        this.vipExpireTime = vipExpireTime;
    }
}
