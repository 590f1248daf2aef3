/*
 * Tests TypefaceLoader.loadTypeface against a font provider installed in Robolectric's package
 * manager. Fonts answers every query with one configurable row, or with none, and serves a single
 * file. setUp copies a bundled font into the cache directory, installs the provider's package
 * signed with the byte 1 and creates the provider. load passes a one-byte certificate, so only
 * cert 1 matches the signature. Results are cached by key, so each failure case uses a fresh key.
 */
package app.hook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceLoaderTest {
    /** Font provider: one row (or none) for any query, one file. */
    public static final class Fonts extends ContentProvider {
        /**
         * These are static so a test can change the row and the file between loads.
         */
        static Object[] row;
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are fixed whatever projection is asked for: id, file id, ttc index,
            // weight, italic, result code, in the same order as the row values.
            MatrixCursor c = new MatrixCursor(new String[] {Columns._ID, Columns.FILE_ID, Columns.TTC_INDEX,
                    Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE});
            if (row != null) c.addRow(row);
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every uri opens the same file; if the file does not exist, open throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a font from Robolectric's native runtime jar, not from the system
        Fonts.file = new File(ctx.getCacheDir(), "font.ttf");
        try (InputStream in = Robolectric.class.getClassLoader().getResourceAsStream("fonts/DroidSans.ttf")) {
            Files.copy(in, Fonts.file.toPath());
        }
        // Id 1, file id 1, ttc index 0, weight 400, not italic, result code 0.
        Fonts.row = new Object[] {1, 1, 0, 400, 0, 0};
        // the provider's package, signed with {1}
        PackageInfo pkg = new PackageInfo();
        ProviderInfo info = new ProviderInfo();
        // The authority and the package share one name, so a request naming test.fonts reaches
        // this provider.
        pkg.packageName = info.authority = info.packageName = "test.fonts";
        info.name = Fonts.class.getName();
        pkg.applicationInfo = info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "test.fonts";
        pkg.providers = new ProviderInfo[] {info};
        // The package's only signature is the single byte 1, which load's cert argument is
        // compared with.
        pkg.signatures = new Signature[] {new Signature(new byte[] {1})};
        shadowOf(ctx.getPackageManager()).installPackage(pkg);
        // Creating the provider with this info registers it under its authority, so the loader's
        // queries reach Fonts.
        Robolectric.buildContentProvider(Fonts.class).create(info);
    }

    private TypefaceLoader.FontResult load(String key, String provider, int cert) {
        // cert becomes the only byte of the only certificate in the request.
        FontRequest request = new FontRequest(provider, provider, "q", List.of(List.of(new byte[] {(byte) cert})));
        return TypefaceLoader.loadTypeface(key, ctx, request, 0);
    }

    /** A fetched font is built and cached; the next call is served from the cache. */
    @Test
    public void loadsAndCachesTypeface() {
        TypefaceLoader.FontResult first = load("hit", "test.fonts", 1);
        assertEquals(0, first.resultCode);
        assertNotNull(first.typeface);
        // The typeface is stored under the key passed to load.
        assertSame(first.typeface, TypefaceLoader.fontCache.get("hit"));
        // A cached key is answered even when the provider does not exist, so a cache hit skips the
        // provider lookup.
        assertSame(first.typeface, load("hit", "no.such.provider", 1).typeface);
    }

    /** No provider -1, wrong certs -2, no fonts 1, a font's code; code < 0 or no file -3; none cached. */
    @Test
    public void failureCodes() {
        // An unknown provider gives -1, and certificate 9 against signature 1 gives -2.
        assertEquals(-1, load("k1", "no.such.provider", 1).resultCode);
        assertEquals(-2, load("k2", "test.fonts", 9).resultCode);
        // When the provider returns no row, the result is 1.
        Fonts.row = null;
        assertEquals(1, load("k3", "test.fonts", 1).resultCode);
        // A positive result code in the row is returned unchanged.
        Fonts.row = new Object[] {1, 1, 0, 400, 0, 3};
        assertEquals(3, load("k4", "test.fonts", 1).resultCode);
        // A negative result code in the row is reported as -3.
        Fonts.row[5] = -1;
        assertEquals(-3, load("k5", "test.fonts", 1).resultCode);
        Fonts.row[5] = 0;
        // A missing font file also gives -3, and the failed load leaves no cache entry under its
        // key.
        Fonts.file = new File("missing.ttf");
        assertEquals(-3, load("k6", "test.fonts", 1).resultCode);
        assertNull(TypefaceLoader.fontCache.get("k6"));
    }
}
