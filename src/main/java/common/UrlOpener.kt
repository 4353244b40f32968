package common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** Opens a link in the browser; [kind] only tags the caller's group of links. */
class UrlOpener(private val kind: Int, private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { Toast.makeText(context, "Tak bisa membuka tautan.", Toast.LENGTH_SHORT).show() }
    }
}
