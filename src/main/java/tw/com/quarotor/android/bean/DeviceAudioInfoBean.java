/*
 * Carries one block of audio with its format fields: a device ID, sample rate, bytes per sample,
 * channel mode, data type, a size and the raw bytes. The class only stores these values.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class DeviceAudioInfoBean implements Serializable
{

    private static final long serialVersionUID = 5617508318612849607L;

    private long              deviceId;
    private int               sample_rate;
    private int               bytes_per_sample;
    private int               channel_mode;
    private int               data_type;
    /**
     * Set separately from data, so nothing here keeps data_size equal to data.length; readers
     * needing the byte count must pick which one to rely on.
     */
    private long              data_size;
    private byte[]            data;

    public int getBytes_per_sample()
    {
        return bytes_per_sample;
    }

    public int getChannel_mode()
    {
        return channel_mode;
    }

    public byte[] getData()
    {
        return data;
    }

    public long getData_size()
    {
        return data_size;
    }

    public int getData_type()
    {
        return data_type;
    }

    public long getDeviceId()
    {
        return deviceId;
    }

    public int getSample_rate()
    {
        return sample_rate;
    }

    public void setBytes_per_sample(int bytes_per_sample)
    {
        this.bytes_per_sample = bytes_per_sample;
    }

    public void setChannel_mode(int channel_mode)
    {
        this.channel_mode = channel_mode;
    }

    /**
     * Stores the caller's array itself, not a copy, so writes to that array after this call change
     * what getData returns.
     */
    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setData_size(long data_size)
    {
        this.data_size = data_size;
    }

    public void setData_type(int data_type)
    {
        this.data_type = data_type;
    }

    public void setDeviceId(long deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setSample_rate(int sample_rate)
    {
        this.sample_rate = sample_rate;
    }

}
