/*
 * Checks which SoftInputRunnable modes show the soft keyboard for an EditText, reading visibility
 * through Robolectric's InputMethodManager shadow.
 */
package app.hook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Modes 6 and 7 need the hidden service name StrFog.get(4074): not tested. */
@RunWith(RobolectricTestRunner.class)
public class SoftInputRunnableTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final InputMethodManager imm = ctx.getSystemService(InputMethodManager.class);
    private final EditText view = new EditText(ctx);

    /** "mode:shown" per mode, hiding the keyboard first. */
    private String run(int... modes) {
        StringBuilder out = new StringBuilder();
        for (int mode : modes) {
            // Hiding the keyboard first keeps each mode's result independent of the mode run
            // before it.
            imm.hideSoftInputFromWindow(null, 0);
            new SoftInputRunnable(view, mode).run();
            out.append(mode).append(':').append(shadowOf(imm).isSoftInputVisible()).append(' ');
        }
        return out.toString().trim();
    }

    /** 0, 2, 4 and modes past 7 show the keyboard; 1, 3, 5 wait for focus. */
    @Test
    public void modesShowKeyboard() {
        // The view has no focus yet, so modes 1, 3 and 5 leave the keyboard hidden while the
        // others show it.
        assertEquals("0:true 2:true 4:true 8:true 1:false 3:false 5:false", run(0, 2, 4, 8, 1, 3, 5));
        // Once the view has focus, modes 1, 3 and 5 show the keyboard as well.
        view.requestFocus();
        assertEquals("1:true 3:true 5:true", run(1, 3, 5));
    }
}
