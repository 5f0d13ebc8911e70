/*
 * Base for commands run on a pool: the constructor stores the target device and the JSON command,
 * which subclasses read from the protected fields in run(), and getDeviceId exposes the device to
 * the pool.
 */
package tw.com.quarotor.utils.threadpoolutil;

/**
 * A device command queued on a thread pool: the device it is for and the command JSON to send.
 * Subclasses send the command in run(). The device id lets a pool keep each device's commands on
 * one thread and drop a device's stale queued commands.
 */
public abstract class AbstractCommandRunnable implements Runnable {

    protected long deviceId;
    /**
     * The command as a JSON string.
     */
    protected String jsonStr;

    /**
     * The command is stored unchanged; nothing here parses or checks it.
     */
    public AbstractCommandRunnable(long deviceId, String command) {
        this.deviceId = deviceId;
        this.jsonStr = command;
    }

    public long getDeviceId() {
        return deviceId;
    }
}
