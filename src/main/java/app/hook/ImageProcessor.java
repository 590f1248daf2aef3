/*
 * Turns an image byte stream into a square JPEG on disk, with related bitmap helpers. In
 * saveThumbnail, copyStreamToFile spools the stream to a capped temporary file, and
 * decodeBitmapFile decodes it. Then cropToSquareAndRecycle center-crops it to maxDimension on a
 * white fill, and compressToFile encodes it to a second temporary file before renaming that onto
 * the target. Failures come back as false or null instead of being thrown. cropToSquare,
 * createRoundedThumbnail and decodeScaledBitmap are separate helpers outside that pipeline.
 */
package app.hook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class ImageProcessor {
    public final Bitmap.Config pixelConfig = Bitmap.Config.ARGB_8888;
    /**
     * As an ARGB int, -1 is opaque white (0xFFFFFFFF); it is painted first so that transparent
     * source pixels end up white in the JPEG, which has no alpha.
     */
    public final int backgroundColor = -1;
    public final int initialSampleSize = 1;
    public final int sampleStep = 2;
    public final int bufferSize = 8192;
    /**
     * 20 MiB (20 × 1024 × 1024); copyStreamToFile rejects a stream whose running total passes
     * this.
     */
    public final long maxStreamBytes = 20971520L;
    public final int jpegQuality = 80;
    public final int maxDimension = 1024;
    public final String tempPrefix = "t";
    public final String tempSuffix = ".t";
    public static int sharedCounter;

    public ImageProcessor() {
    }

    public final boolean saveThumbnail(InputStream stream, File target) {
        StrFog.get(353);
        File dir = target.getParentFile();
        if (dir == null) {
            return false;
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        // Raw bytes go to a name made unique by the nano clock. The JPEG goes to the target name
        // plus tempSuffix, so the target is replaced only by a rename after encoding has worked.
        File tempFile = new File(dir, tempPrefix + System.nanoTime());
        File tempOut = new File(dir, target.getName() + tempSuffix);
        Bitmap scaled = null;

        try {
            boolean saved = false;
            try {
                if (this.copyStreamToFile(stream, tempFile)) {
                    Bitmap sample = this.decodeBitmapFile(tempFile);
                    if (sample != null) {
                        // This call recycles sample on every outcome, so sample must not be used
                        // after it.
                        scaled = this.cropToSquareAndRecycle(sample, this.maxDimension);
                        if (scaled != null) {
                            saved = this.compressToFile(scaled, tempOut, target);
                        }
                    }
                }
            } finally {
                // This runs on every path; after a successful rename tempOut no longer exists, so
                // its delete does nothing and the target is kept.
                if (scaled != null) {
                    scaled.recycle();
                }

                tempFile.delete();
                tempOut.delete();
            }
            return saved;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true only when the whole stream fit within maxStreamBytes and was written; if the
     * output file cannot be opened, the input stream is left unclosed.
     */
    public final boolean copyStreamToFile(InputStream stream, File file) {
        try {
            FileOutputStream output = new FileOutputStream(file);
            byte[] buf = new byte[this.bufferSize];
            boolean tooLarge = false;

            // Both streams are closed, input first; copying stops once the size limit is exceeded.
            try (FileOutputStream out = output; InputStream in = stream) {
                int bytesRead = in.read(buf);
                long total = 0L;

                // A read of -1 ends the copy. The chunk that pushes the total past the limit is
                // not written, and the partial file is left for the caller to delete.
                while (bytesRead >= 0 && !tooLarge) {
                    total += (long) bytesRead;
                    tooLarge = total > this.maxStreamBytes;
                    if (!tooLarge) {
                        out.write(buf, 0, bytesRead);
                        bytesRead = in.read(buf);
                    }
                }
            }

            return !tooLarge;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Tries ImageDecoder first, with a HeaderDecodeListener built on this processor. If the file
     * is not a regular file, or that path throws or yields null, it falls back to BitmapFactory
     * with pixelConfig.
     */
    public final Bitmap decodeBitmapFile(File file) {
        Bitmap bitmap = null;
        if (file.isFile()) {
            try {
                ImageDecoder.Source it = ImageDecoder.createSource(file);
                if (it == null) {
                    bitmap = null;
                } else {
                    bitmap = ImageDecoder.decodeBitmap(it, new HeaderDecodeListener(this));
                }
            } catch (Throwable e) {
                bitmap = null;
            }
        }

        if (bitmap != null) {
            return bitmap;
        }

        // Fall back to BitmapFactory when ImageDecoder could not decode the file.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = this.pixelConfig;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Scales the largest centered square to size × size. For example, 1200×800 gives dim 800, x
     * 200 and y 0, so src is (200,0)-(1000,800). No background is painted and source stays alive.
     */
    public final Bitmap cropToSquare(Bitmap source, int size) {
        try {
            int dim = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - dim) / 2;
            int y = (source.getHeight() - dim) / 2;
            Bitmap output = Bitmap.createBitmap(size, size, this.pixelConfig);
            if (output == null) {
                return null;
            }

            Rect src = new Rect(x, y, x + dim, y + dim);
            Rect dst = new Rect(0, 0, size, size);
            new Canvas(output).drawBitmap(source, src, dst, this.createPaint());
            return output;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Output is always 156×156. Outside the rounded clip the new ARGB bitmap stays transparent; a
     * radius of zero or less skips the clip.
     */
    public final Bitmap createRoundedThumbnail(Bitmap source, int cornerRadius) {
        if (cornerRadius <= 0) {
            return this.cropToSquare(source, 156);
        }

        try {
            Bitmap bmp = Bitmap.createBitmap(156, 156, this.pixelConfig);
            if (bmp == null) {
                return null;
            }

            Canvas canvas = new Canvas(bmp);
            float radius = (float) cornerRadius;
            Path clip = new Path();
            clip.addRoundRect(new RectF(0.0F, 0.0F, 156.0F, 156.0F), radius, radius, Path.Direction.CW);
            // The clip has to be set before drawing, or the corners would be painted too.
            canvas.clipPath(clip);
            int dim = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - dim) / 2;
            int y = (source.getHeight() - dim) / 2;
            Rect src = new Rect(x, y, x + dim, y + dim);
            Rect dst = new Rect(0, 0, 156, 156);
            canvas.drawBitmap(source, src, dst, this.createPaint());
            return bmp;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A bounds-only decode reads the dimensions first, and the real decode then uses a
     * power-of-two inSampleSize.
     */
    public final Bitmap decodeScaledBitmap(File file, int width) {
        StrFog.get(1480);
        if (width <= 0) {
            return null;
        }

        try {
            if (!file.isFile()) {
                return null;
            }

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            int w = bounds.outWidth;
            int h = bounds.outHeight;
            if (w <= 0 || h <= 0) {
                return null;
            }

            int minSide = Math.min(w, h);
            int s = this.initialSampleSize;

            // Largest sample size that keeps the shorter side at least the requested width.
            while (true) {
                // For example, a 4000×3000 image with width 500 gives minSide 3000. Since 3000/2
                // and 3000/4 pass but 3000/8 = 375 fails, s becomes 4 and the result is about
                // 1000×750; s stays 1 when minSide/2 is already below width.
                int next = this.sampleStep * s;
                if (minSide / next < width) {
                    break;
                }

                s = next;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = s;
            options.inPreferredConfig = this.pixelConfig;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same crop as cropToSquare, but over the backgroundColor fill, and it recycles source even
     * when the crop fails.
     */
    public final Bitmap cropToSquareAndRecycle(Bitmap source, int size) {
        Bitmap cropped;
        try {
            int dim = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - dim) / 2;
            int y = (source.getHeight() - dim) / 2;
            Bitmap output = Bitmap.createBitmap(size, size, this.pixelConfig);
            if (output == null) {
                cropped = null;
            } else {
                Canvas canvas = new Canvas(output);
                canvas.drawColor(this.backgroundColor);
                Rect src = new Rect(x, y, x + dim, y + dim);
                Rect dst = new Rect(0, 0, size, size);
                canvas.drawBitmap(source, src, dst, this.createPaint());
                cropped = output;
            }
        } catch (Throwable e) {
            cropped = null;
        }

        source.recycle();
        return cropped;
    }

    /**
     * The stream is closed before renaming. If the first rename fails, the existing target is
     * deleted and the result of a single retry is returned.
     */
    public final boolean compressToFile(Bitmap bitmap, File tempFile, File targetFile) {
        try {
            boolean compressed;
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, this.jpegQuality, out);
                out.flush();
            }

            if (!compressed) {
                return false;
            }
            if (tempFile.renameTo(targetFile)) {
                return true;
            }
            targetFile.delete();
            return tempFile.renameTo(targetFile);
        } catch (Throwable e) {
            return false;
        }
    }

    public final Paint createPaint() {
        // Flag value 3 is ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2), so scaled drawing is
        // filtered.
        return new Paint(3);
    }
}
