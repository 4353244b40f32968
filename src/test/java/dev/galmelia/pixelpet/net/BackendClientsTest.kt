/*
 * Drives the app's auth, cloud, store, breeding and release clients against Backend.stub, with
 * every suspend call inside runBlocking. Accounts come from signUpNew, and the stub helpers
 * lastCode and markPaid supply the emailed code and a paid purchase. Each test builds its own
 * data, so none relies on another's state.
 */
package dev.galmelia.pixelpet.net

import auth.AuthError
import auth.AuthRepository
import auth.AuthSuccess
import auth.VerificationPending
import dev.galmelia.pixelpet.Backend
import dev.galmelia.pixelpet.markPaid
import dev.galmelia.pixelpet.signUpNew
import io.github.jan.supabase.gotrue.OtpType
import kotlinx.coroutines.runBlocking
import model.CatGender
import model.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own clients against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendClientsTest {
    /**
     * Every test cat gets the same fixed timestamps (1000, 2000, 3000) and the name Mochi; only
     * the gender varies.
     */
    private fun cat(gender: CatGender) = Category(gender, 1_000L, 2_000L, 3_000L, name = "Mochi")

    @Test
    fun signUpConfirmAndSignIn() = runBlocking {
        val auth = AuthRepository()
        // System.nanoTime in the address gives each run a new email, so signUp never meets an
        // already registered account.
        val email = "daftar${System.nanoTime()}@t.id"
        Backend.stub
        // Starts signed out so the sign-up below is not mixed with an existing session.
        auth.signOut()
        assertEquals(VerificationPending, auth.signUp(email, "rahasia123"))
        // A wrong code returns the Indonesian mismatch error. The correct code from lastCode still
        // works right after, so a failed attempt does not void the pending sign-up.
        assertEquals(AuthError("Kodenya tidak cocok. Coba periksa lagi."), auth.verifyOtp(OtpType.Email.SIGNUP, email, "00000000"))
        val id = (auth.verifyOtp(OtpType.Email.SIGNUP, email, Backend.stub.lastCode(email)) as AuthSuccess).userId
        // A wrong password gives the combined email-or-password error, and the right one signs in
        // as the same user id that verification returned.
        assertEquals(AuthError("Email atau kata sandi salah"), auth.signIn(email, "salah123"))
        assertEquals(AuthSuccess(id), auth.signIn(email, "rahasia123"))
    }

    @Test
    fun catsCatalogAndPurchase() = runBlocking {
        val owner = signUpNew()
        val starterId = CloudClient.insertStarter(owner, cat(CatGender.F))
        val cats = CloudClient.listCatsByOwner(owner)
        assertEquals(listOf(starterId), cats.map { it.id })
        assertEquals(CatGender.F, cats.single().gender)

        val store = StoreClient()
        val items = store.listCatalogItems()
        // The catalog must already arrive ordered by its sort field.
        assertEquals(items.sortedBy { it.sort }, items)
        // Checks out the breed_sphynx item with the positional values shown; the price expected
        // back is 40,000 IDR.
        val checkout = store.checkout(CheckoutRequest("breed_sphynx", null, "pink", "solid", null))
        assertEquals(40_000, checkout.amountIdr)
        assertEquals("pending", store.getPurchaseStatus(checkout.purchaseId).status)
        // Once the purchase is marked paid, the next status read reports fulfilled with a minted
        // cat. That cat is then found among the owner's cats with breed sphynx.
        Backend.stub.markPaid(checkout.purchaseId)
        val done = store.getPurchaseStatus(checkout.purchaseId)
        assertEquals("fulfilled", done.status)
        assertEquals("sphynx", CloudClient.listCatsByOwner(owner).single { it.id == done.mintedCatId }.breedId)
    }

    @Test
    fun breedingInviteInfoAndAccept() = runBlocking {
        val inviterOwner = signUpNew()
        val inviterCat = CloudClient.insertStarter(inviterOwner, cat(CatGender.M))!!
        val invite = BreedClient().createBreedInvite(inviterCat)
        // The invite must stay valid for at least 23 hours from now.
        assertTrue(invite.expiresAtMillis > System.currentTimeMillis() + 23 * 3_600_000L)

        val friend = signUpNew()
        val friendCat = CloudClient.insertStarter(friend, cat(CatGender.F))!!
        val info = BreedClient().fetchInviteInfo(invite.code)
        // The friend's lookup sees a valid invite, and its fourth value is the male inviter cat's
        // gender as "m".
        assertEquals(InviteInfo(true, "koceng", "starter", "m"), info)
        val result = BreedClient().acceptBreed(invite.code, friendCat)
        assertTrue(result.success)
        assertTrue(CloudClient.listCatsByOwner(friend).any { it.id == result.childId })
        // After a successful accept the same code reports invalid, so an invite is used once.
        assertEquals(false, BreedClient().fetchInviteInfo(invite.code).valid)
    }

    @Test
    fun latestRelease() = runBlocking {
        Backend.stub
        // The stub publishes versionCode 1 as its latest release.
        assertEquals(1, ReleaseApi().fetchLatestRelease()?.versionCode)
    }
}
