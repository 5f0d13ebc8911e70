/*
 * Keeps a static list of device beans: setDeviceList swaps in a fresh copy-on-write list, readers
 * walk whichever list is current, and each update method finds a bean with findDeviceByDeviceId
 * and calls setters on it. findDeviceListByPage returns those same beans for one grid page. Every
 * method is static and takes no lock of its own.
 */
package tw.com.quarotor.module.utility.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tw.com.quarotor.android.GeolibObjectKey;
import tw.com.quarotor.android.bean.DeviceConnectResultBean;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.android.bean.PageLayoutBean;

/**
 * The shared in-memory list of devices shown by the live view, and the updates the library's
 * callbacks make to them.
 * <p>
 * The list holds the callers' own bean objects, not copies, so a caller that keeps a bean sees
 * every update. Native callback threads read the list while the UI changes it, so it is a
 * CopyOnWriteArrayList. Lookups go by device id and use the first bean with that id; every update
 * is a no-op when no bean has the id.
 */
public class GeoDeviceManagement {

    /**
     * Replaced as a whole by setDeviceList, so readers never see a half-replaced list.
     */
    private static volatile List<MyDeviceInfoBean> deviceList = new CopyOnWriteArrayList<>();

    /**
     * Private, since every member is static and there is nothing to construct.
     */
    private GeoDeviceManagement() {
    }

    /**
     * Removes every device from the list.
     */
    public static void clearDeviceList() {
        // Empties the currently installed list in place rather than swapping in a new one; an
        // iteration already under way keeps its own snapshot.
        deviceList.clear();
    }

    /**
     * Replaces the list contents with the given beans, in order. Null entries are skipped, and a
     * null list leaves the list empty.
     */
    public static void setDeviceList(List<MyDeviceInfoBean> myDeviceInfoBeanList) {
        // Filtering into a plain list first builds the copy-on-write list with one array copy, not
        // one per add, and keeps every null bean out, so the lookups never meet one.
        List<MyDeviceInfoBean> newList = new ArrayList<>();
        if (myDeviceInfoBeanList != null) {
            for (MyDeviceInfoBean bean : myDeviceInfoBeanList) {
                if (bean != null) {
                    newList.add(bean);
                }
            }
        }
        // A single volatile write: readers see either the old list or the complete new one.
        deviceList = new CopyOnWriteArrayList<>(newList);
    }

    /**
     * @return the first device with this id, or null when there is none
     */
    public static MyDeviceInfoBean findDeviceByDeviceId(long deviceId) {
        // Iterates over the array as it was when the loop began, so a concurrent replace or clear
        // cannot throw ConcurrentModificationException here.
        for (MyDeviceInfoBean bean : deviceList) {
            if (bean.getDeviceId() == deviceId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the devices on one page of the grid, in list order. Example: with 10 devices and a
     * page size of 4, page 2 holds the devices at index 8 and 9.
     *
     * @return a new list; empty for a null bean, a page size below 1, a negative page or a page
     * past the end
     */
    public static List<MyDeviceInfoBean> findDeviceListByPage(PageLayoutBean pageLayoutBean) {
        List<MyDeviceInfoBean> pageList = new ArrayList<>();
        // Rejects the inputs that would give a negative or empty range, so the arithmetic below
        // only sees pageSize >= 1 and pageIndex >= 0.
        if (pageLayoutBean == null || pageLayoutBean.getPageSize() < 1 || pageLayoutBean.getPageIndex() < 0) {
            return pageList;
        }
        // A snapshot, so the page is taken from one consistent list.
        List<MyDeviceInfoBean> snapshot = new ArrayList<>(deviceList);
        // Computed in long so a large page index times page size cannot overflow int: 2^20 * 2^12
        // is already 2^32.
        long start = (long) pageLayoutBean.getPageIndex() * pageLayoutBean.getPageSize();
        // Clamped to the list size; for a page past the end, such as page 3 of 10 devices at 4 per
        // page, start is 12 and end is 10, so the loop adds nothing.
        long end = Math.min(start + pageLayoutBean.getPageSize(), snapshot.size());
        for (long i = start; i < end; i++) {
            // The cast holds because i stays below snapshot.size().
            pageList.add(snapshot.get((int) i));
        }
        return pageList;
    }

    /**
     * Stores the connect result (capabilities, IO names, audio codecs) of the device.
     */
    public static void UpdateDeviceConnectResultBeanByDeviceId(long deviceId, DeviceConnectResultBean deviceConnectResultBean) {
        // Overwrites whatever connect result the bean held; updateDeviceIOContentByDeviceId later
        // edits this same object's IO module list.
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            bean.setDeviceConnectResultBean(deviceConnectResultBean);
        }
    }

    /**
     * Sets the connection state kept for the device to one of the DEVICE_CONNECT_STATUS constants.
     */
    public static void UpdateDeviceConnectStatusByDeviceId(long deviceId, Constants.DEVICE_CONNECT_STATUS connectStatus) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            bean.setConnectStatus(connectStatus);
        }
    }

    /**
     * Sets the bean's monitoring flag from isMonitoring.
     */
    public static void updateDeviceMonitorStatusByDeviceId(long deviceId, boolean isMonitoring) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            bean.setMonitoring(isMonitoring);
        }
    }

    /**
     * Sets the bean's recording flag from isRecording.
     */
    public static void updateDeviceRocordStatusByDeviceId(long deviceId, boolean isRecording) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            bean.setRecording(isRecording);
        }
    }

    /**
     * Stores a battery camera's status and marks the device as a battery camera.
     *
     * @param powerStatusMask power status mask, decoded by OPAL_PWR_STATUS.getEnumByMaskValue
     */
    public static void updateDeviceWifiBatteryPowerMaskStatusByDeviceId(long deviceId, int wifiQuality,
                                                                        int batteryCap, int powerStatusMask) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            // The three readings go into the bean's OpalStatus, the mask only after conversion to
            // its enum, and every such update then flags the device with setOpal(true).
            MyDeviceInfoBean.OpalStatus opalStatus = bean.getOpalStatus();
            opalStatus.setWifi_quality(wifiQuality);
            opalStatus.setBattery_cap(batteryCap);
            opalStatus.setPower_status(GeolibObjectKey.OPAL_PWR_STATUS.getEnumByMaskValue(powerStatusMask));
            bean.setOpal(true);
        }
    }

    /**
     * Stores the on/off state of each IO input and output.
     */
    public static void updateDeviceIOStatusByDeviceId(long deviceId, ArrayList<Boolean> inputStatusList,
                                                      ArrayList<Boolean> outputStatusList) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            // Both lists are replaced together on each call.
            bean.setIoInputStatusList(inputStatusList);
            bean.setIoOutputStatusList(outputStatusList);
        }
    }

    /**
     * Replaces the IO module names in the device's connect result. Nothing is stored while the
     * device has no connect result yet.
     */
    public static void updateDeviceIOContentByDeviceId(long deviceId, List<DeviceConnectResultBean.IOModules> ioModulesList) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        // The module list lives inside the connect result that
        // UpdateDeviceConnectResultBeanByDeviceId stores, so IO names that arrive before it are
        // dropped, not held back.
        if (bean != null && bean.getDeviceConnectResultBean() != null) {
            bean.getDeviceConnectResultBean().setIoModulesList(ioModulesList);
        }
    }

    public static void updateFisheyeControllerInfoBeanByDeviceId(long deviceId, FisheyeControllerInfoBean fisheyeControllerInfoBean) {
        MyDeviceInfoBean bean = findDeviceByDeviceId(deviceId);
        if (bean != null) {
            // Replaces the fisheye controller info stored on the bean.
            bean.setFisheyeControllerInfo(fisheyeControllerInfoBean);
        }
    }
}
