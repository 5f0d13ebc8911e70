/*
 * Ties a logKey string to its Group list and its LogNameX list, all read-only.
 */
package tw.com.quarotor.gvaccesscontrol.loggrouplist

data class LogName(
    val groupList: List<Group>,
    val logKey: String,
    val logNames: List<LogNameX>
)
