package app.hook;

import java.util.concurrent.ThreadFactory;

/** Makes the font loader's background threads. */
public final class FontThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "fonts");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
