package app.hook;

import java.util.concurrent.ThreadFactory;

/** Makes the licence verifier's thread (mode 6): a daemon named "fs-lic-verify". */
public final class NamedThreadFactory implements ThreadFactory {
    /** mode picks the variant; the one above is the only one. */
    public NamedThreadFactory(int mode) {
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "fs-lic-verify");
        thread.setDaemon(true);
        return thread;
    }
}
