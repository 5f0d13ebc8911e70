/*
 * Pairs a query id with a list of SMB hosts, each host being a name and a path kept in the nested
 * SmbHosts class; both levels are plain serializable holders that are filled and read through
 * setters and getters.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.List;

public class QueryDeviceSmbHostsBean implements Cloneable, Serializable {

    private static final long serialVersionUID = 7515754280573939136L;

    private long queryId;

    /**
     * Null until setSmb_hosts_list runs; the setter keeps the given list reference rather than a
     * copy.
     */
    private List<SmbHosts> smb_hosts_list;

    public long getQueryId() {
        return queryId;
    }

    public List<SmbHosts> getSmb_hosts_list() {
        return smb_hosts_list;
    }

    public void setQueryId(long queryId) {
        this.queryId = queryId;
    }

    public void setSmb_hosts_list(List<SmbHosts> smb_hosts_list) {
        this.smb_hosts_list = smb_hosts_list;
    }


    /**
     * Being a static nested class, each SmbHosts serializes without any reference to an enclosing
     * bean and can be built on its own.
     */
    public static class SmbHosts implements Serializable {

        private static final long serialVersionUID = 2086405390323779807L;
        
        /**
         * smb host name
         */
        private String smb_host_name;

        /**
         * smb host path
         */
        private String smb_host_path;

        /**
         * smb host name
         */
        public String getSmb_host_name() {
            return smb_host_name;
        }

        /**
         * smb host name
         */
        public void setSmb_host_name(String smb_host_name) {
            this.smb_host_name = smb_host_name;
        }

        /**
         * smb host path
         */
        public String getSmb_host_path() {
            return smb_host_path;
        }

        /**
         * smb host path
         */
        public void setSmb_host_path(String smb_host_path) {
            this.smb_host_path = smb_host_path;
        }
    }

}
