package model

/** Sprite states; the lowercase name picks the drawable (cat_<breed>_<state>). */
enum class BitmapState { IDLE, EAT, HAPPY, GRUMPY, SURPRISED, YAWN, LICK_PAW, LICK_BELLY, BLINK, SLEEP }
