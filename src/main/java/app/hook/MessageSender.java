package app.hook;

import kotlin.Unit;

/** Sends coded JSON messages (what = code, obj = json) to the target android.os.Handler. */
public class MessageSender {
    /** Where messages go; with none set they are dropped. */
    public static volatile android.os.Handler target;

    public static Object send(int code, String json) {
        android.os.Handler h = target;
        if (h != null) {
            h.obtainMessage(code, json).sendToTarget();
        }
        return Unit.INSTANCE;
    }
}
