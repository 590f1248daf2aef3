package app.hook;

import java.io.File;
import java.util.Comparator;

/** Orders quarantined store files newest first; equal times go by name, descending. */
public final class BadFileOrder implements Comparator<File> {
    public BadFileOrder(int id) {
    }

    @Override
    public int compare(File a, File b) {
        int byTime = Long.compare(b.lastModified(), a.lastModified());
        return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
    }
}
