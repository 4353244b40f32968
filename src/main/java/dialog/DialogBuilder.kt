/*
 * Gathers an alert dialog's title, message, item list, two buttons and cancelability in a mutable
 * Params holder that callers fill first; create then passes every field to AlertDialog.Builder in
 * one chain and returns the built dialog.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** Collects an alert dialog's texts and listeners in [params]; [create] builds the dialog from them. */
class DialogBuilder(private val context: Context) {
    class Params {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var items: Array<CharSequence>? = null
        var itemsListener: DialogInterface.OnClickListener? = null
        var positiveText: CharSequence? = null
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeText: CharSequence? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        /**
         * Defaults to true, so a dialog whose caller never sets it can be cancelled with the back
         * key.
         */
        var cancelable = true
    }

    val params = Params()

    fun create(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(params.title)
        .setMessage(params.message)
        .setItems(params.items, params.itemsListener)
        .setPositiveButton(params.positiveText, params.positiveListener)
        .setNegativeButton(params.negativeText, params.negativeListener)
        .setCancelable(params.cancelable)
        .create()
}
