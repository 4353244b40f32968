/*
 * Exercises the collection screen under Robolectric: cards laid out two to a row, the card actions
 * (focus, let out or take in, rename, paint, breed), the screen's navigation buttons and the slot
 * rules of CatSlotUpdater. Each test first writes a CollectionState through PetDataStore, then
 * opens the screen, which draws from that store. Clicks save a new state and the screen redraws
 * it, so checks wait with waitFor and re-read cards each time rather than keeping old views. A
 * state holds the cats, the ids of cats let out, and the focused id. CatSlotUpdater maps one state
 * to the next and returns null when nothing changes or the change is refused.
 */
package dev.galmelia.pixelpet.collection

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.actions.CatSlotUpdater
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.net.CloudClient
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.PaintActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.CatGender
import model.Category
import model.CollectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectionTest {
    /**
     * The Robolectric application, whose DataStore the screen and the helpers share.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    /**
     * Born just over two days before now, so its card reads "2 hari". Breed, colour and pattern
     * are left at their defaults, which show as Koceng and "oren · tabby".
     */
    private val tom = Category(CatGender.M, now - 2 * 86_400_000L - 5_000, now, now, id = "tom", name = "Tom")
    /**
     * Unnamed, so its card shows "Tanpa nama". The breed id british is shown as "British
     * Shorthair".
     */
    private val mia = Category(CatGender.F, now, now, now, id = "mia", breedId = "british", baseColor = "abu", pattern = "solid")
    /**
     * bredSuccess makes its card show the lock in place of the breeding button.
     */
    private val kit = Category(CatGender.F, now, now, now, id = "kit", name = "Kit", bredSuccess = true)

    /**
     * Replaces whatever is stored with [state]; the lambda ignores the old value.
     */
    private fun store(state: CollectionState) = runBlocking { PetDataStore(ctx).fetchCollection { state } }

    private fun stored() = runBlocking { PetDataStore(ctx).collection.first() }

    /**
     * Stores [state], opens the screen and waits until it has drawn either rows or the empty view,
     * whichever the state calls for.
     */
    private fun open(state: CollectionState): CollectionActivity {
        store(state)
        return Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
            .also { a -> waitFor { a.listRows.childCount > 0 || a.layEmpty.visibility == View.VISIBLE } }
    }

    /** The cat cards on screen, in order. */
    private fun cards(a: CollectionActivity): List<View> = (0 until a.listRows.childCount)
        .map { a.listRows.getChildAt(it) as LinearLayout }
        .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        .filter { it.findViewById<View>(R.id.catNameText) != null }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsCardsInRowsOfTwoAndReloadsOnResume() {
        // The controller is kept so the same activity can be paused and resumed later in the test.
        val controller = Robolectric.buildActivity(CollectionActivity::class.java)
        store(CollectionState(listOf(tom, mia, kit), listOf("tom"), "tom"))
        val a = controller.setup().get()
        // Three cats give two rows: two cards, then one.
        waitFor { a.listRows.childCount == 2 }
        // The lone last card keeps half the row: a spacer follows it.
        assertEquals(2, (a.listRows.getChildAt(1) as LinearLayout).childCount)
        // The first two cards, Tom then Mia, in list order.
        val (t, m) = cards(a)
        // Each card shows the name, the breed, the gender with age in whole days, and the colour
        // with pattern.
        assertEquals(listOf("Tom", "Koceng", "♂ · 2 hari", "🎨 oren · tabby"),
            listOf(t.text(R.id.catNameText), t.text(R.id.catBreedText), t.text(R.id.catMetaText), t.text(R.id.catColorPatternText)))
        assertEquals(listOf("Tanpa nama", "British Shorthair", "♀ · 0 hari", "🎨 abu · solid"),
            listOf(m.text(R.id.catNameText), m.text(R.id.catBreedText), m.text(R.id.catMetaText), m.text(R.id.catColorPatternText)))
        // The sprite image gets a drawable for each cat.
        assertTrue(t.findViewById<ImageView>(R.id.catSpriteImage).drawable != null)
        // Only the focused cat's card is expanded.
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.collectionCheckbox).visibility)
        assertEquals(View.INVISIBLE, m.findViewById<View>(R.id.collectionCheckbox).visibility)
        assertEquals(View.GONE, a.layEmpty.visibility)

        // Back on screen after the collection emptied: the empty view.
        controller.pause()
        store(CollectionState(emptyList(), emptyList(), null))
        controller.resume()
        waitFor { a.layEmpty.visibility == View.VISIBLE }
        assertEquals(0, a.listRows.childCount)
    }

    @Test
    fun cardActionsFocusToggleRenamePaintAndBreed() {
        // Only Tom is let out and focused, so Mia and Kit start out not let out.
        val a = open(CollectionState(listOf(tom, mia, kit), listOf("tom"), "tom"))
        // An inactive cat cannot take focus.
        cards(a)[1].performClick()
        // Waits for the refusal toast and for syncing to end before the next click.
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("Keluarkan dulu") == true && !a.syncing }
        // "Keluarkan" lets Mia out; her button then brings her back in.
        assertEquals("Keluarkan", cards(a)[1].text(R.id.selectCheckbox))
        // Her button text turns from "Keluarkan" to "Masukkan" once she is out. After that a tap
        // on her card focuses her and expands it.
        cards(a)[1].findViewById<View>(R.id.selectCheckbox).performClick()
        waitFor { cards(a)[1].text(R.id.selectCheckbox) == "Masukkan" }
        cards(a)[1].performClick()
        waitFor { cards(a)[1].findViewById<View>(R.id.collectionCheckbox).visibility == View.VISIBLE }

        // Rename through the dialog, cut to 20 characters.
        cards(a)[0].findViewById<View>(R.id.catNameText).performClick()
        // The dialog's input field is found by walking its view tree. Twenty-six letters are saved
        // as the first 20.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView)!!.setText("Abcdefghijklmnopqrstuvwxyz")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { cards(a)[0].text(R.id.catNameText) == "Abcdefghijklmnopqrst" }

        // delCheckbox starts the paint screen and renCheckbox the breed invite, each with the
        // card's cat id as cat_id.
        cards(a)[0].findViewById<View>(R.id.delCheckbox).performClick()
        val paint = nextStarted(a)
        assertEquals(PaintActivity::class.java.name, paint.component?.className)
        assertEquals("tom", paint.getStringExtra("cat_id"))
        cards(a)[0].findViewById<View>(R.id.renCheckbox).performClick()
        val breed = nextStarted(a)
        assertEquals(BreedInviteActivity::class.java.name, breed.component?.className)
        assertEquals("tom", breed.getStringExtra("cat_id"))
        // A cat that has bred shows the lock instead of the breeding button.
        val locked = cards(a)[2]
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.lock).visibility)
        assertEquals(View.GONE, locked.findViewById<View>(R.id.renCheckbox).visibility)
    }

    @Test
    fun renameSkipsBlankOrSameNameAndUpdatesTheCloudRow() {
        // Tom is inserted in the cloud for a new account. The local copy takes the returned id and
        // the cloud name "starter", so a rename must reach that row.
        val uid = signUpNew()
        val id = runBlocking { CloudClient.insertStarter(uid, tom) }!!
        val a = open(CollectionState(listOf(tom.copy(id = id, name = "starter")), listOf(id), id))
        // Opens the name dialog on the first card, types [name] and confirms.
        fun rename(name: String) {
            cards(a)[0].findViewById<View>(R.id.catNameText).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            findEdit(dialog.window!!.decorView)!!.setText(name)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // A blank name and the unchanged name must leave the stored state equal to the earlier one
        // as a whole.
        val before = stored()
        rename("   ")
        rename("starter")
        waitFor { !a.syncing }
        assertEquals(before, stored())

        // Surrounding spaces are trimmed, and both the cloud row and the local cat end up named
        // "Milo".
        rename(" Milo ")
        waitFor { runBlocking { CloudClient.listCatsByOwner(uid) }.single().name == "Milo" }
        assertEquals("Milo", stored().cats.single().name)
    }

    @Test
    fun eachChangeIsSavedWithTheSelectedCatsTimestampsThenRedrawn() {
        // Both cats are let out and Tom is focused, so tapping Mia moves the focus.
        val a = open(CollectionState(listOf(tom, mia), listOf("tom", "mia"), "tom"))
        cards(a)[1].performClick()
        waitFor { cards(a)[1].findViewById<View>(R.id.collectionCheckbox).visibility == View.VISIBLE }
        assertEquals("mia", stored().focusId)
        // The raw preferences are read straight from the dataStore. Next to the new focus id they
        // hold the newly focused cat's three timestamps.
        val prefs = runBlocking { ctx.dataStore.data.first() }
        assertEquals(mia.lastFedAtMillis, prefs[PetDataStore.KEY_LAST_FED_AT_MILLIS])
        assertEquals(mia.bornAtMillis, prefs[PetDataStore.KEY_BORN_AT_MILLIS])
        assertEquals(mia.updatedAtMillis, prefs[PetDataStore.KEY_UPDATED_AT_MILLIS])
        // Tom's card is no longer expanded after the redraw.
        assertEquals(View.INVISIBLE, cards(a)[0].findViewById<View>(R.id.collectionCheckbox).visibility)
    }

    @Test
    fun screenButtonsGoBackToAccountAndToAcceptInvite() {
        val a = open(CollectionState(listOf(tom), listOf("tom"), "tom"))
        // addCatButton starts the account screen and keluarkanAllBtn the accept screen.
        a.findViewById<View>(R.id.addCatButton).performClick()
        assertEquals(AccountActivity::class.java.name, nextStarted(a).component?.className)
        a.findViewById<View>(R.id.keluarkanAllBtn).performClick()
        assertEquals(BreedAcceptActivity::class.java.name, nextStarted(a).component?.className)
        a.findViewById<View>(R.id.backButton).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun slotRulesFocusCapOfThreeAndMovingFocus() {
        // The states below are built directly, not stored. The open activity is only what
        // CatSlotUpdater receives, and its refusal toast is read afterwards.
        val a = open(CollectionState(listOf(tom), listOf("tom"), "tom"))
        // Four copies of Tom with ids c1 to c4.
        val cats = (1..4).map { tom.copy(id = "c$it") }
        // c1 to c3 are out and c2 is focused; c4 is not out.
        val three = CollectionState(cats, listOf("c1", "c2", "c3"), "c2")
        // Focusing the focused cat changes nothing; an active one takes focus.
        assertNull(CatSlotUpdater(0, cats[1], a)(three))
        assertEquals("c3", CatSlotUpdater(0, cats[2], a)(three)!!.focusId)
        // A fourth cat is refused with a toast.
        assertNull(CatSlotUpdater(1, cats[3], a)(three))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Maksimal 3"))
        // Taking the focused cat in moves focus to the first one still out, or to none.
        assertEquals(CollectionState(cats, listOf("c1", "c3"), "c1"), CatSlotUpdater(1, cats[1], a)(three))
        // With c2 the only cat out, taking it in leaves no cat out and no focus.
        val lone = CollectionState(cats, listOf("c2"), "c2")
        assertEquals(CollectionState(cats, emptyList(), null), CatSlotUpdater(1, cats[1], a)(lone))
        // The first cat let out also takes focus.
        assertEquals(CollectionState(cats, listOf("c4"), "c4"),
            CatSlotUpdater(1, cats[3], a)(CollectionState(cats, emptyList(), null)))
    }

    /**
     * Depth-first search of [v] and its children for the first EditText; null when there is none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }
}
