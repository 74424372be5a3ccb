/*
 * Tests whether a point lies inside a polygon by even-odd ray casting. Builder collects vertices
 * in order, turns each consecutive pair into an Edge and tracks an axis-aligned bounding box;
 * build or close adds the edge from the last vertex back to the first. contains rejects points
 * outside the box, then counts how many edges cross a segment that runs from just left of the box
 * to the point; an odd count means inside.
 */
package kr.co.talrivo.confidencelibrary;

import java.util.ArrayList;
import java.util.List;

class Polygon {
    private final List<Edge> edges;
    private final Bounds bounds;

    private Polygon(List<Edge> edges, Bounds bounds) {
        this.edges = edges;
        this.bounds = bounds;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Solves for the crossing of the two lines in slope-intercept form, or uses the vertical
     * segment's x when one of them is vertical; parallel pairs and both-vertical pairs count as no
     * crossing. Example: a ray with slope 1 and intercept 0 against an edge with slope -1 and
     * intercept 4 gives x = 4/2 = 2 and y = 2; this counts only if isInRange accepts (2, 2) for
     * both segments.
     */
    private boolean intersects(Edge ray, Edge edge) {
        Point2 point = null;

        if ((!ray.isVertical() && !edge.isVertical()) && ((ray.slope() - edge.slope()) != 0.0f)) {
            float x = (edge.intercept() - ray.intercept()) / (ray.slope() - edge.slope());
            float y = x * edge.slope() + edge.intercept();
            point = new Point2(x, y);
        } else if (ray.isVertical() && !edge.isVertical()) {
            float x = ray.getVerticalPoint().x;
            float y = x * edge.slope() + edge.intercept();
            point = new Point2(x, y);
        } else if (!ray.isVertical() && edge.isVertical()) {
            float x = edge.getVerticalPoint().x;
            float y = x * ray.slope() + ray.intercept();
            point = new Point2(x, y);
        } else {
            return false;
        }

        return edge.isInRange(point) && ray.isInRange(point);
    }

    /**
     * Starts the ray one percent of the box width left of minX, at minY, and ends it at the query
     * point. Example: minX 0 and maxX 200 give delta 2, so the ray starts at (-2, minY).
     */
    private Edge createRay(Point2 point) {
        float delta = (bounds.maxX - bounds.minX) / 100.0f;
        Point2 rayX = new Point2(bounds.minX - delta, bounds.minY);
        return new Edge(rayX, point);
    }

    private boolean isInBounds(Point2 point) {
        return !(point.x < bounds.minX || point.x > bounds.maxX ||
                point.y < bounds.minY || point.y > bounds.maxY);
    }

    /**
     * Points lying exactly on the box border pass the box test; one crossing (odd) means inside,
     * and zero or two crossings mean outside.
     */
    public boolean contains(Point2 point) {
        if (isInBounds(point)) {
            Edge ray = createRay(point);
            int counter = 0;

            for (Edge edge : edges) {
                if (intersects(ray, edge)) {
                    counter++;
                }
            }

            if (counter % 2 == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * These placeholder infinities are replaced by the first vertex in updateBounds.
     */
    private static class Bounds {
        public float maxX = Float.NEGATIVE_INFINITY;
        public float minX = Float.NEGATIVE_INFINITY;
        public float maxY = Float.NEGATIVE_INFINITY;
        public float minY = Float.NEGATIVE_INFINITY;
    }

    public static class Builder {
        private List<Point2> points = new ArrayList<Point2>();
        private List<Edge> edges = new ArrayList<Edge>();
        private Bounds bounds = null;
        private boolean firstPoint = true;
        private boolean closed = false;

        private void validate() {
            if (points.size() < 3) {
                throw new RuntimeException("Polygon must have at least 3 points");
            }
        }

        /**
         * An else-if is enough on each axis: after the first point min <= max, so one coordinate
         * cannot exceed max and fall below min at once.
         */
        private void updateBounds(Point2 point) {
            if (firstPoint) {
                bounds = new Bounds();
                bounds.maxX = point.x;
                bounds.minX = point.x;
                bounds.maxY = point.y;
                bounds.minY = point.y;
                firstPoint = false;
            } else {
                if (point.x > bounds.maxX) {
                    bounds.maxX = point.x;
                } else if (point.x < bounds.minX) {
                    bounds.minX = point.x;
                }

                if (point.y > bounds.maxY) {
                    bounds.maxY = point.y;
                } else if (point.y < bounds.minY) {
                    bounds.minY = point.y;
                }
            }
        }

        /**
         * After close, a new ring starts: points are reset but edges and bounds are kept, so later
         * rings add their edges to the same even-odd count.
         */
        public Builder addVertex(Point2 point) {
            if (closed) {
                points = new ArrayList<Point2>();
                closed = false;
            }
            updateBounds(point);
            points.add(point);
            if (points.size() > 1) {
                Edge edge = new Edge(points.get(points.size() - 2), point);
                edges.add(edge);
            }

            return this;
        }

        /**
         * Throws RuntimeException when the current ring has fewer than 3 points, and skips the
         * closing edge if close was the last call.
         */
        public Polygon build() {
            validate();
            if (!closed) {
                edges.add(new Edge(points.get(points.size() - 1), points.get(0)));
            }
            return new Polygon(edges, bounds);
        }

        public Builder close() {
            validate();
            edges.add(new Edge(points.get(points.size() - 1), points.get(0)));
            closed = true;

            return this;
        }
    }

}
