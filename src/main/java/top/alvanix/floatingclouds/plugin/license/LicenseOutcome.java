/*
 * Two-case result: Success carries nothing, and Failure carries a message. Failure compares and
 * hashes by its message, and its toString prints only the message length, so the text never
 * appears in that output.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.Checks;

public abstract class LicenseOutcome {

    public static final class Success extends LicenseOutcome {
    }

    public static final class Failure extends LicenseOutcome {
        public final String message;

        public Failure(String message) {
            super();
            this.message = message;
        }
        @Override
        public final boolean equals(Object o) {
            if (this==o) return true;
            if (!(o instanceof Failure)) return false;
            Failure other=(Failure)o;
            if (!Checks.areEqual(message, other.message)) return false;
            return true;
        }
        @Override
        public final int hashCode() { return message.hashCode();}
        @Override
        public final String toString() {return "Fa/"+message.length();}
    }
}
