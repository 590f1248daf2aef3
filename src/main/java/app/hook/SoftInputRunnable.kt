/*
 * Asks the input method manager to show the soft keyboard for the wrapped view when run, with mode
 * choosing how the manager is looked up, whether the view must be focused first, and which show
 * flag is passed.
 */
package app.hook

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import top.alvanix.floatingclouds.util.strfog.StrFog

class SoftInputRunnable(
    @JvmField val view: View,
    @JvmField val mode: Int
) : Runnable {

    override fun run() {
        // Any mode other than 0 to 7 (for example -1 or 8) falls to the last branch, the only one
        // using SHOW_IMPLICIT instead of SHOW_FORCED.
        when (mode) {
            0, 2, 4 -> {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            }
            1, 3, 5 -> {
                // An unfocused view gets no request at all.
                if (view.isFocused) {
                    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
                }
            }
            6 -> {
                // The service name comes from StrFog.get(4074), not the Context constant used
                // above.
                val imm = view.context.getSystemService(StrFog.get(4074)) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            }
            7 -> {
                // The name is fetched before the focus check, so the lookup runs even for an
                // unfocused view.
                val serviceName = StrFog.get(4074)
                if (view.isFocused) {
                    val imm = view.context.getSystemService(serviceName) as InputMethodManager
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
                }
            }
            else -> {
                // Looks the manager up by class through ResourceColors.compat instead of by
                // service name.
                val imm = ResourceColors.compat.getSystemService(view.context, InputMethodManager::class.java)
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
