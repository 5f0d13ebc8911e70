/*
 * Holds HE, TW and US strings; the generated equals checks the type, so it never equals a
 * GroupName.
 */
package tw.com.quarotor.gvaccesscontrol.loggrouplist

data class LogNameX(
    val HE: String,
    val TW: String,
    val US: String
)
