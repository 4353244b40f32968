/*
 * Looks up the invite details for a code through apiClient.
 */
package app.ui.actions

import dev.galmelia.pixelpet.net.InviteInfo
import dev.galmelia.pixelpet.ui.BreedAcceptActivity

suspend fun BreedAcceptActivity.redeemCodeFlow(code: String): InviteInfo =
    apiClient.fetchInviteInfo(code)
