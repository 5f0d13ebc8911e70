/*
 * Response data class carrying a string map plus success and error fields.
 */
package tw.com.quarotor.gvaccesscontrol.bean

data class NotificationDetailResult(val data: Map<String, String>, val success: Int, val errcode: Int, val errmsg: String)
