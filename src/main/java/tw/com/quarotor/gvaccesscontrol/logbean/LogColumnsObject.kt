/*
 * Wraps the Log_List of LogList entries, each of which carries its own DataList entries.
 */
package tw.com.quarotor.gvaccesscontrol.logbean

data class LogColumnsObject(
    var Log_List: List<LogList>

)
