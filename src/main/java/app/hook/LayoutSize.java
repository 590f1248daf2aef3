package app.hook;

public final class LayoutSize {
    public int endOffset;
    public boolean dirty;
    public boolean swapped;
    public int startOffset;
    public int primaryWidth;
    public int secondaryWidth;
    public int lastWidth;
    public int lastHeight;

    /**
     * Integer.MIN_VALUE means unspecified. The last size and the dirty flag always update, but a
     * stored dimension keeps its old value. When swapped, height goes to primaryWidth and width to
     * secondaryWidth.
     */
    public final void updateSize(int width, int height) {
        this.lastWidth = width;
        this.lastHeight = height;
        this.dirty = true;
        if (this.swapped) {
            if (height != Integer.MIN_VALUE) {
                this.primaryWidth = height;
            }
            if (width != Integer.MIN_VALUE) {
                this.secondaryWidth = width;
                return;
            }
            return;
        }
        if (width != Integer.MIN_VALUE) {
            this.primaryWidth = width;
        }
        if (height != Integer.MIN_VALUE) {
            this.secondaryWidth = height;
        }
    }
}
