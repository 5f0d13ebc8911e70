/*
 * Bundles a data_index and group string, a show Int and a list of Title entries.
 */
package tw.com.quarotor.gvaccesscontrol.logbean

data class DataList(
    var data_index: String,
    var group: String,
    var show: Int,
    var title: List<Title>

)
