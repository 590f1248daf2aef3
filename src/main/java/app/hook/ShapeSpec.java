/*
 * Defines a closed set of shape specifications, each an immutable (kind, width, height) triple of
 * ints, grouped into slot, rung, grid and line families. SpecFactory.create checks a triple and
 * returns one of three things: a new slot or rung spec, a shared grid or line singleton, or null
 * when nothing matches. SpecFactory.indexOf maps a spec back to a position in SIZE_PAIRS. The
 * compact slot and narrow rung constructors recheck their own rules and throw
 * IllegalArgumentException when those rules are broken.
 */
package app.hook;

public abstract class ShapeSpec {
    /**
     * Fixed order of (width, height) pairs; indexOf returns positions in this array, so reordering
     * it changes every index it reports.
     */
    public static final int[][] SIZE_PAIRS = {{10, 0}, {10, 10}, {20, 10}, {20, 20}, {40, 20}};
    /**
     * Family code as set by the constructors: 1 for lines, 3 for rungs and 4 for grids; slot specs
     * may carry 1, 3 or 4.
     */
    public final int kind;
    public final int width;
    public final int height;

    public abstract static class SlotSpec extends ShapeSpec {

        /**
         * Stores its arguments without checks; create builds it only with width 90 and kind 1, 3
         * or 4, and with any height.
         */
        public static final class TallSlotSpec extends SlotSpec {
            public TallSlotSpec(int i, int i2, int i3) {
                super(i, i2, i3);
            }
        }

        /**
         * Width is fixed at 40, and the height must be 20 for kind 3 and 0 otherwise; for example,
         * (3, 20) and (1, 0) pass but (3, 0) throws.
         */
        public static final class CompactSlotSpec extends SlotSpec {
            public CompactSlotSpec(int i, int i2) {
                super(i, 40, i2);
                if (!(i == 1 || i == 3 || i == 4)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (!(i == 3 ? i2 == 20 : i2 == 0)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
        }

        public SlotSpec(int i, int i2, int i3) {
            super(i, i2, i3);
        }
    }

    public abstract static class RungSpec extends ShapeSpec {

        /**
         * Kind 3 and width 10 are fixed; only heights 0 and 10 are accepted.
         */
        public static final class NarrowRungSpec extends RungSpec {
            public NarrowRungSpec(int i) {
                super(3, 10, i);
                if (!(i == 0 || i == 10)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
        }

        public static final class WideRungSpec extends RungSpec {
            public WideRungSpec(int i, int i2, int i3) {
                super(i, i2, i3);
            }
        }

        public RungSpec(int i, int i2, int i3) {
            super(i, i2, i3);
        }
    }

    /**
     * Every grid spec has kind 4 and height 0, and create hands out the shared INSTANCE for each
     * width, so equal grid specs from create are the same object.
     */
    public abstract static class GridSpec extends ShapeSpec {

        public static final class GridSpec20 extends GridSpec {
            public static final GridSpec20 INSTANCE = new GridSpec20(20);

            public GridSpec20(int i) {
                super(i);
            }
        }

        public static final class GridSpec30 extends GridSpec {
            public static final GridSpec30 INSTANCE = new GridSpec30(30);

            public GridSpec30(int i) {
                super(i);
            }
        }

        public static final class GridSpec35 extends GridSpec {
            public static final GridSpec35 INSTANCE = new GridSpec35(35);

            public GridSpec35(int i) {
                super(i);
            }
        }

        public static final class GridSpec10 extends GridSpec {
            public static final GridSpec10 INSTANCE = new GridSpec10(10);

            public GridSpec10(int i) {
                super(i);
            }
        }

        public GridSpec(int i) {
            super(4, i, 0);
        }
    }

    /**
     * Line specs have kind 1 and height 0, and create shares one INSTANCE per width, just as it
     * does for grids.
     */
    public abstract static class LineSpec extends ShapeSpec {

        public static final class LineSpec15 extends LineSpec {
            public static final LineSpec15 INSTANCE = new LineSpec15(15);

            public LineSpec15(int i) {
                super(i);
            }
        }

        public static final class LineSpec30 extends LineSpec {
            public static final LineSpec30 INSTANCE = new LineSpec30(30);

            public LineSpec30(int i) {
                super(i);
            }
        }

        public static final class LineSpec20 extends LineSpec {
            public static final LineSpec20 INSTANCE = new LineSpec20(20);

            public LineSpec20(int i) {
                super(i);
            }
        }

        public static final class LineSpec10 extends LineSpec {
            public static final LineSpec10 INSTANCE = new LineSpec10(10);

            public LineSpec10(int i) {
                super(i);
            }
        }

        public LineSpec(int i) {
            super(1, i, 0);
        }
    }

    public static final class SpecFactory {
        /**
         * Linear scan that compares only width and height and ignores kind. For example,
         * LineSpec10 and a NarrowRungSpec with height 0 both give index 0, while a grid of width
         * 35 gives -1.
         */
        public static int indexOf(ShapeSpec shapeSpec) {
            int[][] pairs = SIZE_PAIRS;
            for (int i = 0; i < 5; i++) {
                int[] pair = pairs[i];
                if (pair[0] == shapeSpec.width && pair[1] == shapeSpec.height) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Checks kind first and then width: width 40 gives a compact slot, width 90 a tall slot,
         * and any other width goes to the kind's own family. Each unmatched combination returns
         * null instead of reaching a constructor that would throw.
         */
        public static ShapeSpec create(int i, int i2, int i3) {
            if (i != 1 && i != 3 && i != 4) {
                return null;
            }
            // These checks mirror the CompactSlotSpec constructor, so a mismatched height returns
            // null; for example, (3, 40, 0) gives null.
            if (i2 == 40) {
                if (i == 3) {
                    if (i3 == 20) {
                        return new SlotSpec.CompactSlotSpec(i, i3);
                    }
                } else if (i3 == 0) {
                    return new SlotSpec.CompactSlotSpec(i, i3);
                }
            } else if (i2 == 90) {
                SlotSpec.TallSlotSpec tallSlotSpec = new SlotSpec.TallSlotSpec(i, 90, i3);
                if (i != 1 && i != 3 && i != 4) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                return tallSlotSpec;
            } else {
                if (i != 1) {
                    if (i != 3) {
                        // Only kind 4 reaches here; grids need height 0 and a width of 10, 20, 30
                        // or 35.
                        if (i3 != 0) {
                            return null;
                        }
                        if (i2 == 10) {
                            return GridSpec.GridSpec10.INSTANCE;
                        }
                        if (i2 == 20) {
                            return GridSpec.GridSpec20.INSTANCE;
                        }
                        if (i2 == 30) {
                            return GridSpec.GridSpec30.INSTANCE;
                        }
                        if (i2 != 35) {
                            return null;
                        }
                        return GridSpec.GridSpec35.INSTANCE;
                    } else if (i2 == 10) {
                        if (i3 == 0) {
                            return new RungSpec.NarrowRungSpec(i3);
                        }
                        if (i3 == 10) {
                            return new RungSpec.NarrowRungSpec(i3);
                        }
                    } else if (i2 == 20 && (i3 == 10 || i3 == 20)) {
                        return new RungSpec.WideRungSpec(i, i2, i3);
                    }
                } else if (i3 == 0) {
                    if (i2 == 10) {
                        return LineSpec.LineSpec10.INSTANCE;
                    }
                    if (i2 == 15) {
                        return LineSpec.LineSpec15.INSTANCE;
                    }
                    if (i2 == 20) {
                        return LineSpec.LineSpec20.INSTANCE;
                    }
                    if (i2 == 30) {
                        return LineSpec.LineSpec30.INSTANCE;
                    }
                }
            }
            return null;
        }
    }

    public ShapeSpec(int i, int i2, int i3) {
        this.kind = i;
        this.width = i2;
        this.height = i3;
    }
}
