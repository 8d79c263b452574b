/*
 * Builds the road layer around the current panorama point. For each road whose point list holds
 * that point and has at least two points, it adds a RoadModel at that point and an ArrowModel
 * toward each neighbouring point. Each arrow keeps its own listener over that road's point list,
 * so a later selection asks StreetManager to move toward a point further along the same road.
 * Roads without the point, or with a single point, add nothing.
 */
package com.tencent.street.overlay;

import com.tencent.street.GlUtil;
import com.tencent.street.StreetManager;
import com.tencent.street.data.Point;
import com.tencent.street.data.Road;
import com.tencent.street.overlay.model.ArrowModel;
import com.tencent.street.overlay.model.RoadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 道路层：当前路点所在的每条道路画成路面，并在路面上放指向前后路点的箭头；
 * 选中箭头时沿路前进若干个路点。
 */
public final class RoadOverlay extends Overlay {

    /**
     * @param svid 当前路点
     * @param forwardStep 短按箭头前进的路点数
     * @param roads 道路（Road）
     * @param vpoints 路口点（Vpoint）
     */
    public RoadOverlay(String svid, int forwardStep, List roads, List vpoints) {
        for (int r = 0; r < roads.size(); r++) {
            ArrayList points = ((Road) roads.get(r)).points;
            int index = indexOf(points, svid);
            // A road that does not contain the point gives -1 here. A road of one point would have
            // no neighbour to aim at.
            if (index < 0 || points.size() < 2) {
                continue;
            }
            Point here = (Point) points.get(index);
            items.add(new RoadModel(points, here.x, here.y));
            // Arrows are added only where a neighbour exists: the first point gets no backward
            // arrow and the last point gets no forward one.
            if (index > 0) {
                addArrow(points, index, -1, forwardStep);
            }
            if (index < points.size() - 1) {
                addArrow(points, index, 1, forwardStep);
            }
        }
    }

    private static int indexOf(ArrayList points, String svid) {
        for (int i = 0; i < points.size(); i++) {
            if (svid != null && svid.equals(((Point) points.get(i)).svid)) {
                return i;
            }
        }
        return -1;
    }

    private void addArrow(final ArrayList points, final int index, final int direction, int forwardStep) {
        Point here = (Point) points.get(index);
        Point next = (Point) points.get(index + direction);
        float angle = (float) GlUtil.bearing(here.x, here.y, next.x, next.y);
        items.add(new ArrowModel(new ArrowSelectListener() {
            public void onSelected(int level) {
                // A level below 1 counts as 1, and the target is clamped to the road. For example,
                // index 3, direction -1 and level 5 gives -2, which is clamped to 0.
                int target = Math.max(0, Math.min(points.size() - 1, index + direction * Math.max(1, level)));
                StreetManager.getInstance().moveToward((Point) points.get(target));
            }
        }, angle, forwardStep));
    }
}
