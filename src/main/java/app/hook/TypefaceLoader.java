/*
 * Loads downloadable typefaces through FontsContract and keeps up to 16 of them in an LRU cache
 * keyed by a caller-chosen string. loadTypeface checks the cache first, then fetches the font
 * family via FontFetcher. It folds the family and per-font status codes into one result code, and
 * on success asks FontProvider for the Typeface and caches it. FontResult carries either the
 * typeface with code 0 or an error code with no typeface.
 */
package app.hook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.FontsContract;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TypefaceLoader {
   public static final LruCache<String, Typeface> fontCache = new LruCache<>(16);
   public static final ThreadPoolExecutor executor;
   public static final Object lock;
   public static final HashMap<String, ArrayList<Callback<FontResult>>> pendingRequests;

   static {
      FontThreadFactory threadFactory = new FontThreadFactory();
      // With a core size of 0, a maximum of 1 and an unbounded deque, queued tasks run one at a
      // time on a single thread, which ends after 10 seconds idle.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
      pool.allowCoreThreadTimeOut(true);
      executor = pool;
      lock = new Object();
      pendingRequests = new HashMap<>();
   }

   public static FontResult loadTypeface(String key, Context ctx, FontRequest query, int timeout) {
      LruCache<String, Typeface> cache = fontCache;
      Typeface typeface = cache.get(key);
      if (typeface != null) {
         return new FontResult(typeface);
      } else {
         FontsContract.FontFamilyResult result;
         try {
            result = FontFetcher.fetch(ctx, query);
         } catch (PackageManager.NameNotFoundException e) {
            // If the font provider package cannot be found, the result is -1.
            return new FontResult(-1);
         }

         FontsContract.FontInfo[] fonts = result.getFonts();
         int code = result.getStatusCode();
         // 0 = ready, 1 = no fonts, -2 = fetch failed, -3 = unexpected, other = first non-zero font code
         int status = 1;
         outer:
         {
            inner:
            {
               // For example, family code 0 with fonts coded 0 then 3 gives 3. A negative font
               // code breaks out of inner and gives -3. A null or empty font array keeps 1, and
               // any family code other than 0 or 1 gives -3.
               if (code == 0) {
                  if (fonts != null && fonts.length != 0) {
                     status = 0;
                     for (FontsContract.FontInfo font : fonts) {
                        int fontCode = font.getResultCode();
                        if (fontCode != 0) {
                           if (fontCode < 0) {
                              break inner;
                           }
                           status = fontCode;
                           break;
                        }
                     }
                  }
                  break outer;
               }

               if (code == 1) {
                  status = -2;
                  break outer;
               }
            }
            status = -3;
         }
         if (status != 0) {
            return new FontResult(status);
         }
         // This is reached only with status 0. A null typeface gives -3 and is not cached, so the
         // next call with the same key fetches again.
         Typeface loaded = FontProvider.INSTANCE.queryTypeface(ctx, fonts, timeout);
         if (loaded != null) {
            // The cache key is the caller's string, not the query, so two queries given the same
            // key share one cached typeface.
            cache.put(key, loaded);
            return new FontResult(loaded);
         }
         return new FontResult(-3);
      }
   }

   /**
    * The typeface constructor always sets code 0, and the int constructor always leaves the
    * typeface null.
    */
   public static final class FontResult {
      public final int resultCode;
      public final Typeface typeface;

      @SuppressLint("WrongConstant")
      public FontResult(Typeface typeface) {
         this.typeface = typeface;
         this.resultCode = 0;
      }

      public FontResult(int statusCode) {
         this.typeface = null;
         this.resultCode = statusCode;
      }
   }
}
