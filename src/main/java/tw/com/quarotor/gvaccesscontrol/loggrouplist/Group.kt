/*
 * Pairs a groupKey string with its list of GroupName entries; both properties are read-only.
 */
package tw.com.quarotor.gvaccesscontrol.loggrouplist

data class Group(
    val groupKey: String,
    val groupName: List<GroupName>
)
