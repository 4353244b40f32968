/*
 * Stores the input method's bottom inset on the owner whenever insets are applied, logs it, and
 * passes the insets on unconsumed.
 */
package app.pet

import android.util.Log
import android.view.View
import android.view.WindowInsets

class ImeInsetsListener(private val owner: PetOverlayController) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        owner.imeInset = insets.getInsets(WindowInsets.Type.ime()).bottom
        Log.i("PetKeyboard", "ime bottom=${owner.imeInset}")
        return insets
    }
}
