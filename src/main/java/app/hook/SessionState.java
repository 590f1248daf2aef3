package app.hook;

/** State of an open metadata database session. */
public class SessionState {
    /** The identity hash the session was opened with. */
    public byte[] key;
}
