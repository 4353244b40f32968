/*
 * Builds the intent that opens the verification screen, passing the mode's enum name and the email
 * as string extras.
 */
package app.ui.actions

import android.content.Context
import android.content.Intent
import dev.galmelia.pixelpet.ui.VerifyActivity

/** Intent ke layar verifikasi. */
internal object VerifyIntents {
    fun createIntent(ctx: Context, mode: VerifyMode, email: String): Intent =
        Intent(ctx, VerifyActivity::class.java)
            .putExtra("mode", mode.name)
            .putExtra("email", email)
}

/**
 * This extension lets callers write VerifyActivity.createIntent(...).
 */
fun VerifyActivity.Companion.createIntent(ctx: Context, mode: VerifyMode, email: String) = VerifyIntents.createIntent(ctx, mode, email)
