package model

/** Sprite states; the enum is PetView's own (CatSpriteRenderer names it PetView.BitmapState). */
typealias BitmapState = app.pet.PetView.BitmapState
