/*
 * Holds a query result: an int result field, a query id and a list of HddInfo disks, each holding
 * its own list of HddPartitions. The outer bean references the disk list and each disk references
 * its partition list, all as plain references stored by setters and returned by getters without
 * copying. Every level implements Serializable, so writing the outer bean writes the whole disk
 * and partition tree, provided the list implementations set are serializable.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Cloneable lets Object.clone produce a field-by-field copy. Such a copy shares the same
 * hdd_info_list, and through it the same disk and partition objects.
 */
public class QueryDeviceHddBean implements Cloneable, Serializable {

    private static final long serialVersionUID = 4121409242642771250L;

    /**
     * Null until set, so callers must check before iterating.
     */
    private List<HddInfo> hdd_info_list;
    private int hdd_result;
    private long queryId;

    public List<HddInfo> getHdd_info_list() {
        return hdd_info_list;
    }

    public int getHdd_result() {
        return hdd_result;
    }

    public long getQueryId() {
        return queryId;
    }

    public void setHdd_info_list(List<HddInfo> hdd_info_list) {
        this.hdd_info_list = hdd_info_list;
    }

    public void setHdd_result(int hdd_result) {
        this.hdd_result = hdd_result;
    }

    public void setQueryId(long queryId) {
        this.queryId = queryId;
    }

    public static class HddPartitions implements Serializable {

        private static final long serialVersionUID = 2401715891973007428L;

        private int partition_id;
        private String partition_name;
        /**
         * Both sizes are int, so each must fit within 2,147,483,647 in whatever unit the source
         * uses. Free and total are stored independently, and nothing checks that free is at most
         * total.
         */
        private int partition_total_free_size;
        private int partition_total_size;

        public int getPartition_id() {
            return partition_id;
        }

        public String getPartition_name() {
            return partition_name;
        }

        public int getPartition_total_free_size() {
            return partition_total_free_size;
        }

        public int getPartition_total_size() {
            return partition_total_size;
        }

        public void setPartition_id(int partition_id) {
            this.partition_id = partition_id;
        }

        public void setPartition_name(String partition_name) {
            this.partition_name = partition_name;
        }

        public void setPartition_total_free_size(int partition_total_free_size) {
            this.partition_total_free_size = partition_total_free_size;
        }

        public void setPartition_total_size(int partition_total_size) {
            this.partition_total_size = partition_total_size;
        }
    }

    public static class HddInfo implements Serializable {

        private static final long serialVersionUID = 3281154158834588166L;
        private int disk_id;
        private int disk_total_free_size;
        private int disk_total_size;
        private String disk_type;

        /**
         * Null until set. A disk with an empty list and a disk with a null list are different
         * states for callers.
         */
        private List<HddPartitions> partitions;

        public int getDisk_id() {
            return disk_id;
        }

        public int getDisk_total_free_size() {
            return disk_total_free_size;
        }

        public int getDisk_total_size() {
            return disk_total_size;
        }

        public String getDisk_type() {
            return disk_type;
        }

        public List<HddPartitions> getPartitions() {
            return partitions;
        }

        public void setDisk_id(int disk_id) {
            this.disk_id = disk_id;
        }

        public void setDisk_total_free_size(int disk_total_free_size) {
            this.disk_total_free_size = disk_total_free_size;
        }

        public void setDisk_total_size(int disk_total_size) {
            this.disk_total_size = disk_total_size;
        }

        public void setDisk_type(String disk_type) {
            this.disk_type = disk_type;
        }

        public void setPartitions(List<HddPartitions> partitions) {
            this.partitions = partitions;
        }
    }
}
