package app.hook;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 400x300 red PNG, padded with zero bytes up to size. */
    private static InputStream redPng(int size) {
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new ByteArrayInputStream(Arrays.copyOf(png.toByteArray(), Math.max(size, png.size())));
    }

    /** The PNG gives a 1024x1024 red JPEG, alone in the new folder. */
    @Test
    public void savesSquareJpegThumbnail() {
        File dir = new File(tmp.getRoot(), "d");
        File target = new File(dir, "thumb.jpg");
        assertTrue(new ImageProcessor().saveThumbnail(redPng(0), target));
        assertArrayEquals(new String[] {"thumb.jpg"}, dir.list());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), bounds);
        assertEquals("image/jpeg 1024x1024", bounds.outMimeType + " " + bounds.outWidth + "x" + bounds.outHeight);
        int centre = BitmapFactory.decodeFile(target.getPath()).getPixel(512, 512);
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 240 && Color.green(centre) < 16 && Color.blue(centre) < 16);
    }

    /** A stream of 20 MiB passes, one byte more is refused; no image or no parent: false; no temp file stays. */
    @Test
    public void refusesLargeOrBadInput() {
        ImageProcessor p = new ImageProcessor();
        File dir = tmp.getRoot();
        assertTrue(p.saveThumbnail(redPng((int) p.maxStreamBytes), new File(dir, "a.jpg")));
        assertFalse(p.saveThumbnail(redPng((int) p.maxStreamBytes + 1), new File(dir, "b.jpg")));
        assertFalse(p.saveThumbnail(new ByteArrayInputStream(new byte[] {1, 2, 3}), new File(dir, "c.jpg")));
        assertArrayEquals(new String[] {"a.jpg"}, dir.list());
        assertFalse(p.saveThumbnail(redPng(0), new File("t.jpg")));
    }
}
