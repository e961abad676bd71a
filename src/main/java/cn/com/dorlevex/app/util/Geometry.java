package cn.com.dorlevex.app.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Geometry {

    private static final String LOG_TAG = "Geometry";

    public static float EPSILON = 0.001f;

    public static float ENDPOINT_THRESHOLD = 0.5f;

    /**
     * add two point vector
     * @param p1 point vector
     * @param p2 point vector
     * @return added point vector
     */
    public static PointF add(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    /**
     * point vector mutiply scalar
     * @param p1 vector
     * @param scale scalar value
     */
    public static PointF multiply(PointF p1, float scale) {
        return new PointF(p1.x * scale, p1.y * scale);
    }

    /**
     * subtract vector
     * @param p1 vector
     * @param p2 subtrahend vector
     */
    public static PointF subtract(PointF p1, PointF p2) {
        return new PointF(p1.x - p2.x, p1.y - p2.y);
    }

    /**
     * normalize vector
     * @param p vector
     */
    public static PointF normalize(PointF p) {
        // A zero-length vector gives len 0, so both components come out NaN.
        float len = (float) Math.sqrt(p.x * p.x + p.y * p.y);
        return new PointF(p.x / len, p.y / len);
    }

    public static float getDistance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    /**
     * Returns the acute angle in radians, range [0, pi/2], because the dot product is taken as an
     * absolute value; a zero-length line divides by zero.
     */
    public static float getAngleBetweenlines(PointF l1P1, PointF l1P2, PointF l2P1, PointF l2P2) {
        float dx1 = l1P2.x - l1P1.x;
        float dy1 = l1P2.y - l1P1.y;
        float dx2 = l2P2.x - l2P1.x;
        float dy2 = l2P2.y - l2P1.y;
        float d = Math.abs(dx1 * dx2 + dy1 * dy2);
        float l2 = (dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2);
        float angle = (float) Math.acos(d / (Math.sqrt(l2)));
        return angle;
    }

    /**
     * check the 2 lines are intersect
     * @param l1P1 line1 point 1
     * @param l1P2 line1 point 2
     * @param l2P1 line2 point 1
     * @param l2P2 line2 point 2
     * @return the 2 lines are intersect?
     */
    public static boolean isLine2Intersect(PointF l1P1, PointF l1P2, PointF l2P1, PointF l2P2) {
        // Nonzero cross product of the two direction vectors means the infinite lines are not
        // parallel; EPSILON is an absolute bound, so it scales with segment length.
        return Math.abs((l1P1.x - l1P2.x) * (l2P1.y - l2P2.y) - (l1P1.y - l1P2.y) * (l2P1.x - l2P2.x))
                > EPSILON;
    }

    /**
     * get 2 lines intersection point
     * @param l1P1 line1 point 1
     * @param l1P2 line1 point 2
     * @param l2P1 line2 point 1
     * @param l2P2 line2 point 2
     * @return intersection point if isLine2Intersect false return point (0, 0)
     */
    public static PointF line2Intersection(PointF l1P1, PointF l1P2, PointF l2P1, PointF l2P2) {
        final PointF f;
        float t = (l1P1.x - l1P2.x) * (l2P1.y - l2P2.y) - (l1P1.y - l1P2.y) * (l2P1.x - l2P2.x);

        // Parallel or degenerate lines return (0, 0), which is also a valid point, so callers must
        // check isLine2Intersect first.
        if (Math.abs(t) < EPSILON) {
            f = new PointF(0, 0);
            return f;
        }

        // Determinant form of two-line intersection, e.g. (0,0)-(2,2) with (0,2)-(2,0) gives t =
        // -8 and the point (1, 1).
        float x = (l1P1.x * l1P2.y - l1P2.x * l1P1.y) * (l2P1.x - l2P2.x)
         - (l1P1.x - l1P2.x) * (l2P1.x * l2P2.y - l2P1.y * l2P2.x);
        x = x / t;
        float y = (l1P1.x * l1P2.y - l1P2.x * l1P1.y) * (l2P1.y - l2P2.y)
                - (l1P1.y - l1P2.y) * (l2P1.x * l2P2.y - l2P1.y * l2P2.x);
        y = y / t;
        f = new PointF(x, y);
        return f;
    }

    /**
     * check specified point is in line segment
     */
    public static boolean isPointOnLineSegment(PointF p, PointF p1, PointF p2) {
        // Each product is non-positive only when the coordinate lies between the endpoints; the
        // point is not checked to be on the line itself.
        return (p.x - p1.x) * (p.x - p2.x) <= EPSILON
                && (p.y - p1.y) * (p.y - p2.y) <= EPSILON;
    }

    /**
     * slice rect by array value array value mean the slice line is line [diagonalStart + (diagonalEnd - diagonalStart) * sliceValue] + direct * [0, +INF)
     * @param rect input rect
     * @param sliceArray slice line: diagonalStart + (diagonalEnd - diagonalStart) * sliceValue + direct * [0, +INF)
     *                   sliceValue meach diagonal length percentage
     *                   value range: [0, 1.0]
     * @param direct sliceValue offset direct vector
     * @return slice pologons vertex point array
     */
    public static List<List<PointF>> sliceRectWithArray(RectF rect, List<Float> sliceArray, PointF direct) {
        List<List<PointF>> pologons = new ArrayList<>();
        PointF leftTop = new PointF(rect.left, rect.top);
        PointF leftBottom = new PointF(rect.left, rect.bottom);
        PointF rightBottom = new PointF(rect.right, rect.bottom);
        PointF rightTop = new PointF(rect.right, rect.top);
        PointF center = new PointF(leftTop.x + rect.width() * 0.5f, leftTop.y + rect.height() * 0.5f);

        float diagonalLen = getDistance(leftTop, rightBottom);

        float angle1 = getAngleBetweenlines(leftTop, rightBottom, center, add(center, direct));
        float angle2 = getAngleBetweenlines(leftBottom, rightTop, center, add(center, direct));
        List<PointF> pologon = new ArrayList<>();
        // cross diagonal point in front of start point
        PointF diagonal1;
        PointF diagonal2;
        // The diagonal making the larger angle with direct is used as the axis the slice values
        // run along, so cuts spread across the rect instead of along it.
        if (angle1 > angle2) {
            diagonal1 = leftTop;
            diagonal2 = rightBottom;
            pologon.add(leftTop);
            pologon.add(leftBottom);
            pologon.add(rightBottom);
            pologon.add(rightTop);
        } else {
            diagonal1 = leftBottom;
            diagonal2 = rightTop;
            pologon.add(leftBottom);
            pologon.add(rightBottom);
            pologon.add(rightTop);
            pologon.add(leftTop);
        }
        pologons.add(pologon);
        // diagonal direct vector
        PointF diagonalDir = normalize(subtract(diagonal2, diagonal1));

        for (int i = 0; i < sliceArray.size(); i ++) {
            PointF p1 = add(diagonal1, multiply(diagonalDir, sliceArray.get(i) * diagonalLen));
            // Only a second point on the cut line is needed; the scale 100 just sets its distance
            // from p1, since intersections use the infinite line.
            PointF p2 = add(p1, multiply(direct, 100));
            List<PointF> restPologon = new ArrayList<>();
            List<PointF> cuttedPologon = new ArrayList<>();

            int crossNum = 0; //cross node number
            int crossEdge1 = 0;
            int crossEdge2 = 0;

            // Stops after two crossings; a convex polygon meets a line at most twice.
            for (int j = 0; j < pologon.size() && crossNum < 2; j ++) {
                PointF e1 = pologon.get(j);
                PointF e2 = pologon.get((j + 1) % pologon.size());

                if (Geometry.isLine2Intersect(p1, p2, e1, e2)) {
                    PointF intersection = Geometry.line2Intersection(p1, p2, e1, e2);
                    // if the intersection in the edge
                    if (Geometry.isPointOnLineSegment(intersection, e1, e2)) {
                        crossNum ++;
                        if (crossNum == 1) {
                            crossEdge1 = j + 1;
                        } else {
                            crossEdge2 = j + 1;
                        }

                        // Cut points go to the front of cuttedPologon and the end of restPologon
                        // so vertices inserted later fall between the two cut points.
                        cuttedPologon.add(0, new PointF(intersection.x, intersection.y));
                        restPologon.add(new PointF(intersection.x, intersection.y));
                        // if intersection is close enough to the end point of edge, skip the next edge
                        if (Geometry.getDistance(intersection, e2) < ENDPOINT_THRESHOLD) {
                            // Skipping the next edge stops a cut landing on a vertex from being
                            // counted again on that edge.
                            j ++;
                        }
                    }
                }
            }
            if (crossNum != 2) {
                Log.w(LOG_TAG, String.format("cross check error cross number not correct %d", crossNum));
            } else {
                // Vertices between the two crossed edges go to the remainder, inserted before the
                // second cut point; near-duplicates of the previous point are dropped.
                for (int j = crossEdge1; j < crossEdge2; j ++) {
                    PointF p = restPologon.get(restPologon.size() - 2);
                    PointF pp= pologon.get(j % pologon.size());
                    if (getDistance(p, pp) > EPSILON) {
                        restPologon.add(restPologon.size() - 1, new PointF(pp.x, pp.y));
                    }
                }
                // Remaining vertices wrap past the end of the list back to crossEdge1 and go to
                // the cut piece.
                for (int j = crossEdge2; j < pologon.size() + crossEdge1; j ++) {
                    PointF p = cuttedPologon.get(cuttedPologon.size() - 1);
                    PointF pp= pologon.get(j % pologon.size());
                    if (getDistance(p, pp) > EPSILON) {
                        cuttedPologon.add(cuttedPologon.size() - 1, new PointF(pp.x, pp.y));
                    }
                }
                pologon.clear();
                pologon.addAll(restPologon);
                // The last entry is the old remainder, which is replaced by the new cut piece
                // followed by the new remainder.
                pologons.remove(pologons.size() - 1);
                pologons.add(cuttedPologon);
                pologons.add(pologon);
            }
        }
        if (pologons.size() != sliceArray.size() + 1) {
            Log.w(LOG_TAG, String.format("slice result not correct returned %d slice", pologons.size()));
        }
        return pologons;
    }
}
