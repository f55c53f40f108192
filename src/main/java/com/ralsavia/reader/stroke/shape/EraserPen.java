/*
 * Tests whether an eraser stroke touches another stroke by treating both as chains of thick line
 * segments. intersects pairs each eraser segment with each target segment, and segmentsOverlap
 * counts a pair as touching when the squared gap between their closest points is at most the
 * square of the summed half-widths. segmentDistanceSquared finds those closest points by clamping
 * positions along each segment to the range 0 to 1.
 */
package com.ralsavia.reader.stroke.shape;

import android.graphics.PointF;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.view.PPPageView;

import java.util.List;

public class EraserPen extends AbstractStroke {

    public EraserPen(PPPageView view) {
        super(view, 8,4,0);
    }

    private float clamp(float n, float lower, float upper) {
        return (n > upper) ? upper : (n < lower ? lower : n);
    }

    private float distance(PointF v1, PointF v2) {
        // Returns the dot product of v1 and v2; with the same vector twice this is its squared
        // length.
        return v1.x * v2.x + v1.y * v2.y ;
    }

    /**
     * Squared distance between the closest points of segments p1-p1e and p2-p2e, where sc and tc
     * are positions along each, 0 at the start and 1 at the end. Example: (0,0)-(2,0) against
     * (1,1)-(1,3) gives a=4, c=4, b=0, d=-2, e=-2, so sc=0.5 and tc=-0.5; tc is clamped to 0 and
     * sc recomputed as 0.5, giving points (1,0) and (1,1) and a result of 1.
     */
    private float segmentDistanceSquared(PointF p1, PointF p1e, PointF p2, PointF p2e) {
        PointF u = new PointF(p1e.x - p1.x, p1e.y - p1.y);
        PointF v = new PointF(p2e.x - p2.x, p2e.y - p2.y);
        PointF w = new PointF(p1.x - p2.x, p1.y - p2.y);

        float a = distance(u,u);
        float c = distance(v,v);
        float e = distance(v,w);

        float sc;
        float tc;
        // check if either or both segments degenerate into points
        if(a<=0.001f && c<=0.001f) {
            PointF q = new PointF(p1.x-p2.x,p1.y-p2.y);
            return distance(q,q);
        }
        // Only the first segment is a point, so it is projected onto the second.
        if(a<=0.001f) {
            sc = 0.0f;
            tc = clamp(e / c, 0.0f, 1.0f);
        } else {
            float d = distance(u,w);
            // Only the second segment is a point, so it is projected onto the first.
            if (c <= 0.001f) {
                tc = 0.0f;
                sc = clamp(-d / a, 0.0f, 1.0f);
            } else {
                float b = distance(u,v);
                float D = a*c - b*b;
                // D is zero for parallel segments; sc is then fixed at 0 and tc follows from that
                // end.
                sc = (D != 0.0f) ? clamp((b * e - d * c) / D, 0.0f, 1.0f) : 0.0f;
                tc = (b * sc + e) / c;
                // keep the closest point of the second segment within its ends
                if (tc < 0.0f) {
                    // Once tc is clamped to an end of the second segment, sc is recomputed as the
                    // closest point on the first segment to that end.
                    tc = 0.0f;
                    sc = clamp(-d / a, 0.0f, 1.0f);
                } else if (tc > 1.0f) {
                    tc = 1.0f;
                    sc = clamp((b - d) / a, 0.0f, 1.0f);
                }
            }
        }
        // p0 = sc * u + p1
        // q0 = tc * v + p2
        PointF p0 = new PointF(p1.x + u.x * sc,p1.y+u.y * sc);
        PointF q0 = new PointF(p2.x + v.x * tc,p2.y + v.y * tc);
        PointF p0_q0 = new PointF(p0.x-q0.x,p0.y-q0.y);
        return distance(p0_q0,p0_q0);
    }

    private boolean segmentsOverlap(StrokeSegment source, StrokeSegment target) {
        float distance;
        float requiredDistance;

        distance = segmentDistanceSquared(source.start,source.end,target.start,target.end);
        requiredDistance = source.radius + target.radius;

        // Comparing squares avoids a square root; radii 4 and 2 overlap at a squared distance of
        // 36 or less.
        return distance <= (requiredDistance*requiredDistance);
    }

    /**
     * Returns true at the first overlapping pair; an empty segment list on either side gives
     * false.
     */
    public boolean intersects(Stroke target) {
        boolean intersect = false;

        List<StrokeLine> sourceSegments = getSegments();
        if (sourceSegments.size() < 1) {
            return intersect;
        }

        List<StrokeLine> targetSegments = target.getSegments();
        if (targetSegments.size() < 1) {
            return intersect;
        }

        StrokeSegment segmentA = new StrokeSegment(this);
        segmentA.radius = (float) (getStrokeWidth()*0.5);
        for (StrokeLine curve: sourceSegments) {
            segmentA.end = curve.getEnd();
            // Each segment starts at the previous segment's end and the first at the stroke's
            // first point, so getPoints() must be non-empty whenever segments exist.
            int previousIndex = sourceSegments.indexOf(curve) - 1;
            if (previousIndex >= 0) {
                segmentA.start = sourceSegments.get(previousIndex).getEnd();
            } else {
                segmentA.start = (PointF) getPoints().get(0);
            }

            PointF startB = (PointF) target.getPoints().get(0);

            StrokeSegment segmentB = new StrokeSegment(this);
            segmentB.start = startB;
            segmentB.radius = (float) (target.getStrokeWidth()*0.5);

            for(StrokeLine targetCurve: targetSegments) {
                segmentB.end = targetCurve.getEnd();
                intersect = segmentsOverlap(segmentA, segmentB);
                if (!intersect) {
                    // Chains the target: its next segment starts where this one ended.
                    segmentB.start = segmentB.end;
                } else {
                    break;
                }
            }
            if (intersect) {
                break;
            }

        }
        return intersect;
    }

}
