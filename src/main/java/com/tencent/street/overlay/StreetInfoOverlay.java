/*
 * Adds one ground text carrying the street info's address, rotated to follow the road through the
 * current point. It adds nothing when the address is empty or reads "na" in any case.
 */
package com.tencent.street.overlay;

import com.tencent.street.GlUtil;
import com.tencent.street.StringUtil;
import com.tencent.street.data.Point;
import com.tencent.street.data.Road;
import com.tencent.street.data.StreetInfo;
import com.tencent.street.overlay.model.TextModel;

import java.util.ArrayList;

/**
 * 路名层：把所在道路的名称沿道路方向写在地面上。
 */
public final class StreetInfoOverlay extends Overlay {

    public StreetInfoOverlay(StreetInfo info) {
        String name = info.getAddress();
        if (StringUtil.isEmpty(name) || name.equalsIgnoreCase("na")) {
            return;
        }
        items.add(new TextModel(name, roadAngle(info)));
    }

    /** 所在道路指向下一个路点的方位角，没有道路时为全景的朝向。 */
    private static float roadAngle(StreetInfo info) {
        for (int r = 0; r < info.roadList.size(); r++) {
            ArrayList points = ((Road) info.roadList.get(r)).points;
            for (int i = 0; i < points.size(); i++) {
                Point p = (Point) points.get(i);
                if (info.svid != null && info.svid.equals(p.svid) && points.size() > 1) {
                    // At the last point of a road the bearing runs from the previous point to this
                    // one, so it still points along the road. Elsewhere it runs from this point to
                    // the next one.
                    Point a = i + 1 < points.size() ? p : (Point) points.get(i - 1);
                    Point b = i + 1 < points.size() ? (Point) points.get(i + 1) : p;
                    return (float) GlUtil.bearing(a.x, a.y, b.x, b.y);
                }
            }
        }
        // This fallback is used when no road holds the current point together with at least one
        // other point.
        return info.dir;
    }
}
