package common

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a link in the browser; [kind] only tags the caller's group of links. */
class UrlOpener(private val kind: Int, private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
