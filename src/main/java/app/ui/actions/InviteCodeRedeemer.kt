package app.ui.actions

import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/** Checks an entered invite [code] on [activity] and, when valid, lists the matching cats. */
internal class InviteCodeRedeemer(private val activity: BreedAcceptActivity, private val code: String) {
    suspend fun run() = activity.redeemInviteFlow(code)
}
