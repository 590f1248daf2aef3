package app.hook;

/** The about page's guard value and its entries. */
public final class CounterHolder {
    /** The guard the about page checks; starts at 0, which the page turns into its expected value. */
    public static int counter;

    private CounterHolder() {
    }

    /** An about-page entry: its title and the text its action button acts on. */
    public static final class StringPair {
        public final String first;
        public final String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
