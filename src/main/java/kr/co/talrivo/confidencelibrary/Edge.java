package kr.co.talrivo.confidencelibrary;

/**
 * A line segment between two points, with the slope and y-intercept of its line precomputed.
 */
class Edge {
    private final Point2 start;
    private final Point2 end;

    private float slope = Float.NaN;
    private float intercept = Float.NaN;
    private boolean vertical = false;

    /**
     * Edge defined from two points in 2D space
     *
     * @param start First point that makes up this edge
     * @param end   Second point that makes up this edge
     */
    public Edge(final Point2 start, final Point2 end) {
        this.start = start;
        this.end = end;

        // For vertical edges, slope and intercept stay NaN, so callers must check isVertical
        // first. Example: (1,2) to (3,6) gives slope 2 and intercept 0.
        if (this.end.x - this.start.x != 0) {
            slope = (this.end.y - this.start.y) / (this.end.x - this.start.x);
            intercept = this.start.y - (slope * this.start.x);
        } else {
            vertical = true;
        }
    }

    /**
     * Is this edge a vertical line
     *
     * @return True if line is vertical, false otherwise
     */
    public boolean isVertical() {
        return vertical;
    }

    /**
     * Checks if a point lies within the bounding box of this edge
     *
     * @param p Point to check
     * @return True if the point lies within the bounding box, false otherwise
     */
    public boolean isInRange(final Point2 p) {
        final Point2 xMaxPoint = this.start.x > this.end.x ? this.start : this.end;
        // When both x values are equal, min and max both pick end, which is harmless because the
        // coordinate is the same.
        final Point2 xMinPoint = this.start.x < this.end.x ? this.start : this.end;

        final Point2 yMaxPoint = this.start.y > this.end.y ? this.start : this.end;
        final Point2 yMinPoint = this.start.y < this.end.y ? this.start : this.end;

        if (p.x >= xMinPoint.x && p.x <= xMaxPoint.x) {
            if (p.y >= yMinPoint.y && p.y <= yMaxPoint.y) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the slope of the line that defines this edge
     *
     * @return Slope of line that defines this edge
     */
    public float slope() {
        return slope;
    }

    /**
     * Returns the y-intercept of the line that defines this edge
     *
     * @return Y-intercept of the line that defines this edge
     */
    public float intercept() {
        return intercept;
    }

    /**
     * Get a point on this edge: its start, which for a vertical edge gives the x of the whole line
     *
     * @return The starting point of this edge
     */
    public Point2 getVerticalPoint() {
        return start;
    }

    /**
     * Returns a string representation of this edge
     */
    @Override
    public String toString() {
        return String.format("%s-%s", this.start.toString(), this.end.toString());
    }
}
