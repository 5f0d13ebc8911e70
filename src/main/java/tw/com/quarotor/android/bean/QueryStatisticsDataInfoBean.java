/*
 * Models the statistics results for one host as a three-level tree: the bean holds a host id, a
 * data type from the nested enum and a list of StatisticsDataInfo, and each of those holds a
 * device index and a list of StatisticsInfo records with counters, times and transaction totals.
 * The enum chooses among hourly and daily forms of two log kinds and maps each to an int through
 * getValue. Every level is a plain serializable holder with no derived values, so callers build
 * the tree from the bottom up through the setters.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryStatisticsDataInfoBean implements Serializable {

    /**
     * The int values follow declaration order from 0 to 3, so getValue equals ordinal() for every
     * constant; for example QueryStatisticsDataTypeCounterLogDay.getValue() returns 3. Reordering
     * the constants would change ordinal() while getValue kept the explicit numbers.
     */
    public enum QueryStatisticsDataType {

        QueryStatisticsDataTypePosTransLogHour(
                0),
        QueryStatisticsDataTypePosTransLogDay(
                1),
        QueryStatisticsDataTypeCounterLogHour(
                2),
        QueryStatisticsDataTypeCounterLogDay(
                3);
        /**
         * The constructor overwrites this = 0 initializer for every constant, so the initializer
         * never reaches getValue.
         */
        private int value = 0;

        private QueryStatisticsDataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    private static final long serialVersionUID = -5541761214857251595L;

    private String host_id;

    /**
     * Java serializes enum fields by constant name, not by getValue, so renaming a constant stops
     * old streams from reading even if its value stays the same.
     */
    private QueryStatisticsDataType statistics_data_type;

    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances; the
     * field is null until set.
     */
    private ArrayList<StatisticsDataInfo> statistics_data_list;

    public String getHost_id() {
        return host_id;
    }

    public ArrayList<StatisticsDataInfo> getStatistics_data_list() {
        return statistics_data_list;
    }

    public QueryStatisticsDataType getStatistics_data_type() {
        return statistics_data_type;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public void setStatistics_data_list(ArrayList<StatisticsDataInfo> statistics_data_list) {
        this.statistics_data_list = statistics_data_list;
    }

    public void setStatistics_data_type(QueryStatisticsDataType statistics_data_type) {
        this.statistics_data_type = statistics_data_type;
    }

    public static class StatisticsDataInfo implements Serializable {
        private static final long serialVersionUID = -5285903293710977878L;
        private int device_index;

        private ArrayList<StatisticsInfo> statistics_info_list;

        public int getDevice_index() {
            return device_index;
        }

        public ArrayList<StatisticsInfo> getStatistics_info_list() {
            return statistics_info_list;
        }

        public void setDevice_index(int device_index) {
            this.device_index = device_index;
        }

        public void setStatistics_info_list(ArrayList<StatisticsInfo> statistics_info_list) {
            this.statistics_info_list = statistics_info_list;
        }

        public static class StatisticsInfo implements Serializable {

            private static final long serialVersionUID = 2646786490321545668L;

            private long counter_in;
            private long counter_out;
            private long event_time;

            private long start_time;

            private long local_time;

            /**
             * trans_amount is the only floating-point field, while the counts and times are longs.
             */
            private double trans_amount;
            private long trans_count;

            public long getCounter_in() {
                return counter_in;
            }

            public long getCounter_out() {
                return counter_out;
            }

            public long getEvent_time() {
                return event_time;
            }

            public long getLocal_time() {
                return local_time;
            }

            public long getStart_time() {
                return start_time;
            }

            public double getTrans_amount() {
                return trans_amount;
            }

            public long getTrans_count() {
                return trans_count;
            }

            public void setCounter_in(long counter_in) {
                this.counter_in = counter_in;
            }

            public void setCounter_out(long counter_out) {
                this.counter_out = counter_out;
            }

            public void setEvent_time(long event_time) {
                this.event_time = event_time;
            }

            public void setLocal_time(long local_time) {
                this.local_time = local_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }

            public void setTrans_amount(double trans_amount) {
                this.trans_amount = trans_amount;
            }

            public void setTrans_count(long trans_count) {
                this.trans_count = trans_count;
            }

        }

    }


}
