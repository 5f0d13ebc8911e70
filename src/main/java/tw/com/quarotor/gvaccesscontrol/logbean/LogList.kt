/*
 * Pairs a logName string with the DataList entries listed under it; all fields are mutable.
 */
package tw.com.quarotor.gvaccesscontrol.logbean

data class LogList(
    var dataList: List<DataList>,
    var logName: String

)
