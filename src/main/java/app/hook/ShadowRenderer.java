/*
 * Holds a reusable Path, four Paints and three black colors with alpha 68, 20 and 0. It also holds
 * static color and stop arrays for three-stop and four-stop gradients; the color arrays start as
 * zeros.
 */
package app.hook;

import android.graphics.Paint;
import android.graphics.Path;

/** 绘制所用的路径、画笔以及渐变颜色与位置数组。
 */
public final class ShadowRenderer {
    public final Path path = new Path();
    public final Paint fillPaint;
    public final Paint paint;
    public final Paint blurPaint;
    public final Paint copyPaint;
    public final int ambientAlpha;
    public final int spotAlpha;
    public final int baseColor;
    public static final int[] colors3 = new int[3];
    public static final float[] positions3 = {0.0f, 0.5f, 1.0f};
    public static final int[] colors4 = new int[4];
    public static final float[] positions4 = {0.0f, 0.0f, 0.5f, 1.0f};

    public ShadowRenderer() {
        paint = new Paint();
        // The instance initializer runs before this constructor body, so ambientAlpha already
        // holds black with alpha 68 here.
        paint.setColor(ambientAlpha);
        fillPaint = new Paint();
        fillPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. copyPaint, built next, takes over this flag and the FILL
        // style.
        blurPaint = new Paint(4);
        blurPaint.setStyle(Paint.Style.FILL);
        copyPaint = new Paint(blurPaint);
    }

    {
        // -16777216 equals Color.BLACK. setAlpha gives it alpha 68, and the next lines use 20 and
        // 0.
        int color = ColorUtil.setAlpha(-16777216, 68);
        ambientAlpha = color;
        color = ColorUtil.setAlpha(-16777216, 20);
        spotAlpha = color;
        color = ColorUtil.setAlpha(-16777216, 0);
        baseColor = color;
    }

}
