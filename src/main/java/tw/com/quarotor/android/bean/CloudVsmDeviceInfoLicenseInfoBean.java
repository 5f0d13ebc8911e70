/*
 * Holds license data: an optional AccessScope of four nullable feature flags, nullable display and
 * expire times, a demo-account flag and a subscription status enum. The enum maps between its
 * constants and fixed integer codes 0 to 4 through getEnum and getIndexEnum. Apart from those
 * lookups, every value is stored and returned as given.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class CloudVsmDeviceInfoLicenseInfoBean implements Serializable {
    private AccessScope accessScope;
    private Long displayTime;
    private Long expireTime;
    /**
     * A primitive, so it is false when unset, unlike the Long, Boolean and enum fields, which read
     * null.
     */
    private boolean isDemoAccount;
    private SUBSCRIBED_STATUS subscribedStatusEnum;

    public static class AccessScope implements Serializable {
        private Boolean dashboardRetail;
        private Boolean heatmapQuery;
        private Boolean posStatus;
        private Boolean statisticQuery;

        public Boolean getDashboardRetail() {
            return dashboardRetail;
        }

        public Boolean getHeatmapQuery() {
            return heatmapQuery;
        }

        public Boolean getPosStatus() {
            return posStatus;
        }

        public Boolean getStatisticQuery() {
            return statisticQuery;
        }

        public void setDashboardRetail(Boolean dashboardRetail) {
            this.dashboardRetail = dashboardRetail;
        }

        public void setHeatmapQuery(Boolean heatmapQuery) {
            this.heatmapQuery = heatmapQuery;
        }

        public void setPosStatus(Boolean posStatus) {
            this.posStatus = posStatus;
        }

        public void setStatisticQuery(Boolean statisticQuery) {
            this.statisticQuery = statisticQuery;
        }
    }

    /**
     * Each constant stores its code in value rather than taking it from ordinal(), so reordering
     * the constants keeps the codes.
     */
    public enum SUBSCRIBED_STATUS {
        UNSUBSCRIBED(0),
        SUBSCRIBED(1),
        FREE_TRIAL(2),
        EXPIRED(3),
        CANCEL_PLAN(4);

        private final int value;

        SUBSCRIBED_STATUS(int value) {
            this.value = value;
        }

        /**
         * Scans values() in order and returns the first constant whose code equals value. For
         * example, 2 gives FREE_TRIAL, and any code outside 0 to 4, such as 7, gives null.
         */
        public static SUBSCRIBED_STATUS getEnum(int value) {
            for (SUBSCRIBED_STATUS e : values()) {
                if (value == e.getValue()) {
                    return e;
                }
            }
            return null;
        }

        /**
         * For each constant, maps its code back through getEnum and compares the resulting
         * constant with e, returning that code on a match. For example, EXPIRED gives 3, and a
         * null e matches nothing and gives -1.
         */
        public static int getIndexEnum(SUBSCRIBED_STATUS e) {
            for (SUBSCRIBED_STATUS se : values()) {
                if (getEnum(se.getValue()).equals(e)) {
                    return se.getValue();
                }
            }
            return -1;
        }

        public int getValue() {
            return this.value;
        }
    }

    public AccessScope getAccessScope() {
        return accessScope;
    }

    public Long getDisplayTime() {
        return displayTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public SUBSCRIBED_STATUS getSubscribedStatusEnum() {
        return subscribedStatusEnum;
    }

    public boolean isDemoAccount() {
        return isDemoAccount;
    }

    public void setAccessScope(AccessScope accessScope) {
        this.accessScope = accessScope;
    }

    public void setDemoAccount(boolean demoAccount) {
        isDemoAccount = demoAccount;
    }

    public void setDisplayTime(Long displayTime) {
        this.displayTime = displayTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSubscribedStatusEnum(SUBSCRIBED_STATUS subscribedStatusEnum) {
        this.subscribedStatusEnum = subscribedStatusEnum;
    }
}
