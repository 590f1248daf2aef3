package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForwardingHandlerTest {

    @Test
    public void id0DispatchesAndIds1And2SendCodes13And14() {
        List<Object> seen = new ArrayList<>();
        Dispatcher d = new Dispatcher(v -> seen.add(v) ? "done" : null);
        assertEquals("done", new ForwardingHandler(1, d, Dispatcher.class, "dispatch", "", 0, 0).apply("v"));
        assertEquals(List.of("v"), seen);

        MessageSender.target = new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                seen.add(m.what + ":" + m.obj);
            }
        };
        new ForwardingHandler(1, new MessageSender(), MessageSender.class, "send", "", 0, 1).apply(new NormRecord("{a}"));
        new ForwardingHandler(1, new MessageSender(), MessageSender.class, "send", "", 0, 2).apply(new NormRecord("{b}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("v", "13:{a}", "14:{b}"), seen);
        ForwardingHandler f = new ForwardingHandler(1, new MessageSender(), MessageSender.class, "send", "", 0, 1);
        assertThrows(NullPointerException.class, () -> f.apply(new NormRecord(null)));
        MessageSender.target = null;
    }
}
