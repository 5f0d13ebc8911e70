/*
 * Carries a query id, an int result code and a list of SMB host name and path pairs held in the
 * nested SmbPathHosts class, all set and read through plain accessors with no checks.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.List;

public class QueryDeviceSmbPathHostsBean implements Cloneable, Serializable {

    private static final long serialVersionUID = 7379441780892931670L;

    private long queryId;

    /**
     * Starts at 0 and changes only through setSmb_path_hosts_result; this class attaches no
     * meaning to any value.
     */
    private int smb_path_hosts_result;

    /**
     * Stays null until setSmbPathHostsList runs, which keeps the caller's list reference without
     * copying it.
     */
    private List<SmbPathHosts> SmbPathHostsList;

    public long getQueryId() {
        return queryId;
    }

    public List<SmbPathHosts> getSmbPathHostsList() {
        return SmbPathHostsList;
    }

    public int getSmb_path_hosts_result() {
        return smb_path_hosts_result;
    }

    public void setQueryId(long queryId) {
        this.queryId = queryId;
    }

    public void setSmbPathHostsList(List<SmbPathHosts> smbPathHostsList) {
        this.SmbPathHostsList = smbPathHostsList;
    }

    public void setSmb_path_hosts_result(int smb_path_hosts_result) {
        this.smb_path_hosts_result = smb_path_hosts_result;
    }

    /**
     * Has the same two String fields as SmbHosts in the hosts bean but is a distinct type, so a
     * list of one cannot be assigned to a field of the other.
     */
    public static class SmbPathHosts implements Serializable {

        private static final long serialVersionUID = 6672090805883991144L;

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
