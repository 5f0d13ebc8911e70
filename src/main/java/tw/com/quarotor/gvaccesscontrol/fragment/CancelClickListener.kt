/*
 * Dialog click handler with an empty body, so its button does nothing beyond the dialog's default
 * behaviour.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.content.DialogInterface

internal class CancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
