/*
 * Wraps a list of DataList entries in one mutable data class.
 */
package tw.com.quarotor.gvaccesscontrol.logbean

data class LogColumnsDynamicObject(
    var dataList: List<DataList>

)
