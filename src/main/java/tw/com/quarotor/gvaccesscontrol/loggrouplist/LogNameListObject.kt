/*
 * Wraps the Log_Name_List of LogName entries in one read-only object.
 */
package tw.com.quarotor.gvaccesscontrol.loggrouplist

data class LogNameListObject(
    val Log_Name_List: List<LogName>
)
