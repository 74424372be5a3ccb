package kr.co.talrivo.confidencelibrary;

/**
 * A point in 2D space (pen dot units), used by Edge and Polygon.
 */
class Point2 {
    public final float x;
    public final float y;

    public Point2(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return String.format("(%s,%s)", x, y);
    }
}
