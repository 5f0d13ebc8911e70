/*
 * Holds three mutable strings under the TW, US and HE properties.
 */
package tw.com.quarotor.gvaccesscontrol.logbean

data class Title(
    var TW: String,
    var US: String,
    var HE: String

)
