/*
 * Holds read-only HE, TW and US strings; LogNameX has the same fields but is a separate type.
 */
package tw.com.quarotor.gvaccesscontrol.loggrouplist

data class GroupName(
    val HE: String,
    val TW: String,
    val US: String
)
