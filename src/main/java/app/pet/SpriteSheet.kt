package app.pet

import android.graphics.Bitmap
import android.graphics.Rect
import model.BitmapState

/** A pet's sprite strips: one bitmap per state and the source rectangle of each frame in it. */
interface SpriteSheet {
    fun getStateBitmap(state: BitmapState): Bitmap
    fun getFrameRect(state: BitmapState, index: Int): Rect
}

/** The sheets PetView draws: any [SpriteSheet], drawn through the cat renderer. */
typealias PetSheet = SpriteSheet
typealias CatSheet = CatSpriteRenderer
