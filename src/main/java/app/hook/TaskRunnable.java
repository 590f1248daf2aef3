package app.hook;

import top.alvanix.floatingclouds.plugin.license.LicenseStore;

/**
 * Mode 12: the licence check loop. It computes the state every CHECK_INTERVAL_MS until the
 * state is REFUSED, then clears LicenseStore.threadStarted so the checks can be started again.
 */
public final class TaskRunnable implements Runnable {
    /** mode picks the variant; the one above is the only one. */
    public TaskRunnable(int mode) {
    }

    @Override
    public void run() {
        try {
            while (LicenseStore.computeState() != LicenseStore.State.REFUSED) {
                Thread.sleep(LicenseStore.CHECK_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // Stopped: the checks end here.
        } finally {
            LicenseStore.threadStarted = false;
        }
    }
}
