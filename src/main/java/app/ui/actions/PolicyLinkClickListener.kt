/*
 * Passes one of three fixed policy addresses to the injected opener by kind: 0 and 1 each pick
 * one, and any other kind picks the third.
 */
package app.ui.actions

import android.view.View

/**
 * Buka tautan kebijakan sesuai [kind].
 */
class PolicyLinkClickListener(
    private val urlOpener: (String) -> Unit,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> urlOpener("https://docs.service.example/privasi")
            1 -> urlOpener("https://docs.service.example/ketentuan")
            else -> urlOpener("https://docs.service.example/refund")
        }
    }
}
