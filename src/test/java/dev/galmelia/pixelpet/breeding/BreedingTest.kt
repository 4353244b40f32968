/*
 * Drives the two breeding screens under Robolectric against freshly signed-up accounts and their
 * cloud cats. The invite screen turns a cat into a six-character code and shares it. The accept
 * screen takes a code, lists the user's local cats that can match it, and reports the outcome once
 * one is tapped. The helpers create a cloud cat, replace the local collection through
 * PetDataStore, and build an invite from another account before signing up a new one, so the
 * accepting user never owns the invited cat. Results arrive after the click, so each test polls
 * with waitFor, and each test writes the local collection before opening the accept screen it then
 * checks.
 */
package dev.galmelia.pixelpet.breeding

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import auth.AuthRepository
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.net.BreedClient
import dev.galmelia.pixelpet.net.CloudClient
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.CatGender
import model.Category
import model.CollectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BreedingTest {
    /**
     * The Robolectric application, used for the local store and to build intents.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * One instant for all three timestamps of every cat built here, so the ages these cats show
     * are 0 days.
     */
    private val now = System.currentTimeMillis()

    /** A cloud cat of the signed-in account [uid] (a Koceng named "starter"). */
    private fun cloudCat(uid: String, gender: CatGender) = runBlocking { CloudClient.insertStarter(uid, Category(gender, now, now, now)) }!!

    /**
     * Passes PetDataStore a lambda that ignores the stored state and returns one holding [cats],
     * with only the first let out and focused. At least one cat is needed, because cats[0] is
     * read.
     */
    private fun setLocal(vararg cats: Category) =
        runBlocking { PetDataStore(ctx).fetchCollection { CollectionState(cats.toList(), listOf(cats[0].id), cats[0].id) } }

    /** A code of another account's Koceng; the caller is signed in as a new account afterwards. */
    private fun friendsInvite(gender: CatGender = CatGender.M): String {
        // The first sign-up plays the friend, and its cat of [gender] backs the invite.
        val friend = signUpNew()
        val code = runBlocking { BreedClient().createBreedInvite(cloudCat(friend, gender)) }.code
        // Signing up again changes the session, so the caller accepts from an account other than
        // the inviter's.
        signUpNew()
        return code
    }

    /**
     * Types [code] into the field with id kittenNameInput and presses continue. Any answer that
     * needs the backend shows up later, so callers wait for it.
     */
    private fun openAccept(code: String): BreedAcceptActivity {
        val a = Robolectric.buildActivity(BreedAcceptActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.kittenNameInput).setText(code)
        a.findViewById<View>(R.id.continueButton).performClick()
        return a
    }

    /**
     * The text of each row in the accept list, each child cast to TextView. This also covers the
     * single placeholder row shown when nothing matches.
     */
    private fun rows(a: BreedAcceptActivity): List<String> = a.findViewById<LinearLayout>(R.id.cat_list_container)
        .let { c -> (0 until c.childCount).map { (c.getChildAt(it) as TextView).text.toString() } }

    private fun BreedAcceptActivity.listShown() = findViewById<View>(R.id.layout_cat_list).visibility == View.VISIBLE

    @Test
    fun inviteCreatesACodeAndSharesIt() {
        // The cat exists in the cloud and locally under the same id, and the local name is what
        // the header shows with the breed, here "Tom · Koceng".
        val uid = signUpNew()
        val catId = cloudCat(uid, CatGender.M)
        setLocal(Category(CatGender.M, now, now, now, id = catId, name = "Tom"))
        val a = Robolectric.buildActivity(BreedInviteActivity::class.java,
            Intent(ctx, BreedInviteActivity::class.java).putExtra("cat_id", catId)).setup().get()
        waitFor { a.findViewById<TextView>(R.id.catInfoText).text.toString() == "Tom · Koceng" }

        // Selecting the cat creates the invite: its code, six digits or capitals, replaces
        // selectedCatText, and only then does the send button become visible.
        a.findViewById<View>(R.id.selectCatButton).performClick()
        val send = a.findViewById<View>(R.id.sendInviteButton)
        waitFor { send.visibility == View.VISIBLE }
        val code = a.findViewById<TextView>(R.id.selectedCatText).text.toString()
        assertTrue(code, code.matches(Regex("[0-9A-Z]{6}")))

        // Sending opens a chooser that wraps a share intent whose text contains "Kode: " followed
        // by the code.
        send.performClick()
        val chooser = nextStarted(a)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Kode: $code"))
        // The back button finishes the screen.
        a.findViewById<View>(R.id.backButton).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun inviteFailsWithAToastAndClosesWithoutACat() {
        // Signed in, but cat_id names a cat that exists nowhere. Selecting it leaves text starting
        // with "Gagal", shows a toast and keeps the send button hidden.
        signUpNew()
        val a = Robolectric.buildActivity(BreedInviteActivity::class.java,
            Intent(ctx, BreedInviteActivity::class.java).putExtra("cat_id", "no-such-cat")).setup().get()
        a.findViewById<View>(R.id.selectCatButton).performClick()
        waitFor { a.findViewById<TextView>(R.id.selectedCatText).text.startsWith("Gagal") }
        assertEquals("Kucing tidak ditemukan", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.sendInviteButton).visibility)

        // Without any cat_id extra, the screen finishes as soon as it is set up.
        val noCat = Robolectric.buildActivity(BreedInviteActivity::class.java).setup().get()
        assertTrue(noCat.isFinishing)
    }

    @Test
    fun acceptingAFriendsInviteBearsAKittenHere() {
        // The friend invites with a male, and Mia, a female of the same breed, is the user's only
        // local cat.
        val code = friendsInvite()
        val uid = runBlocking { AuthRepository().currentUserId() }!!
        val mine = cloudCat(uid, CatGender.F)
        setLocal(Category(CatGender.F, now, now, now, id = mine, name = "Mia"))
        // The code is lowercased, and the test expects it to be accepted in that case too.
        val a = openAccept(code.lowercase())
        waitFor { a.listShown() }
        // The status names the invited cat by breed, ♂ and its cloud name "starter".
        assertEquals("Undangan: Koceng ♂ starter", a.findViewById<TextView>(R.id.tv_load_status).text.toString())
        assertEquals(listOf("Mia · Koceng · ♀"), rows(a))

        // Tapping Mia breeds. Because she is the female on this side, the kitten is born in this
        // account, and the result layout shows with confetti.
        a.findViewById<LinearLayout>(R.id.cat_list_container).getChildAt(0).performClick()
        waitFor { a.findViewById<View>(R.id.layout_result).visibility == View.VISIBLE }
        assertEquals("Anak lahir di akunmu! 🎉", a.findViewById<TextView>(R.id.tv_invite_status).text.toString())
        assertEquals(View.VISIBLE, a.confetti.visibility)
        // The cats were synced again: the kitten is in the collection, the mother has bred.
        val cats = runBlocking { PetDataStore(ctx).collection.first() }.cats
        assertEquals(2, cats.size)
        assertTrue(cats.first { it.id == mine }.hasBred)

        // The accept button starts the collection screen and finishes this one.
        a.findViewById<View>(R.id.btn_accept).performClick()
        assertEquals(CollectionActivity::class.java.name, nextStarted(a).component?.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun aMaleCatsKittenIsBornInTheFriendsAccount() {
        // The roles swap: the friend's cat is the female and the user's Tom the male. The status
        // says the kitten went to the friend, the accept button stays hidden and the local
        // collection still holds only Tom.
        val code = friendsInvite(CatGender.F)
        val uid = runBlocking { AuthRepository().currentUserId() }!!
        setLocal(Category(CatGender.M, now, now, now, id = cloudCat(uid, CatGender.M), name = "Tom"))
        val a = openAccept(code)
        waitFor { a.listShown() }
        a.findViewById<LinearLayout>(R.id.cat_list_container).getChildAt(0).performClick()
        waitFor { a.findViewById<View>(R.id.layout_result).visibility == View.VISIBLE }
        assertTrue(a.findViewById<TextView>(R.id.tv_invite_status).text.startsWith("Anak lahir — masuk ke akun temanmu"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_accept).visibility)
        assertEquals(1, runBlocking { PetDataStore(ctx).collection.first() }.cats.size)
    }

    @Test
    fun acceptRefusesEmptyInvalidAndUnmatchedCodes() {
        val uid = signUpNew()
        // A blank code is refused at once with a toast, before any lookup. The unknown code
        // "zzzzzz" gets its toast only later, hence the waitFor.
        val a = openAccept("  ")
        assertEquals("Masukkan kode dulu ya", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.kittenNameInput).setText("zzzzzz")
        a.findViewById<View>(R.id.continueButton).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Kode tak berlaku / kadaluarsa" }

        // A male cat's own-account invite is no match for the same account's female: attempts drop.
        val code = runBlocking { BreedClient().createBreedInvite(cloudCat(uid, CatGender.M)) }.code
        setLocal(Category(CatGender.F, now, now, now, id = cloudCat(uid, CatGender.F)))
        // The female still appears in the list, but the match fails after the tap. The status
        // reads "Belum jodoh" with 2 remaining, and no confetti shows.
        val b = openAccept(code)
        waitFor { b.listShown() }
        b.findViewById<LinearLayout>(R.id.cat_list_container).getChildAt(0).performClick()
        waitFor { b.findViewById<View>(R.id.layout_result).visibility == View.VISIBLE }
        assertEquals("Belum jodoh 😿 Sisa 2 percobaan", b.findViewById<TextView>(R.id.tv_invite_status).text.toString())
        assertEquals(View.GONE, b.confetti.visibility)
    }

    @Test
    fun matchingListHasOnlySameBreedOppositeGenderNeverBred() {
        // A male invite. Of four local cats only Mia qualifies: Tom has the same gender, Sun has
        // breed sphynx, and Ibu has bredSuccess set.
        val code = friendsInvite()
        val match = Category(CatGender.F, now, now, now, id = "a", name = "Mia")
        val others = arrayOf(
            Category(CatGender.M, now, now, now, id = "b", name = "Tom"),
            Category(CatGender.F, now, now, now, id = "c", name = "Sun", breedId = "sphynx"),
            Category(CatGender.F, now, now, now, id = "d", name = "Ibu", bredSuccess = true),
        )
        setLocal(match, *others)
        val a = openAccept(code)
        waitFor { a.listShown() }
        assertEquals(listOf("Mia · Koceng · ♀"), rows(a))

        // Without Mia the list is not left empty. It shows one placeholder row, so listShown still
        // turns true.
        setLocal(*others)
        val b = openAccept(code)
        waitFor { b.listShown() }
        assertEquals(listOf("Tak ada kucing yang cocok (ras sama, belum pernah kawin)"), rows(b))
    }
}
