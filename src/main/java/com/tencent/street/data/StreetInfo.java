/*
 * Public fields whose names match JSON keys so they can be filled by name. Every list starts empty
 * and zoom starts at 5.
 */
package com.tencent.street.data;

import java.util.ArrayList;

/**
 * 一个路点的街景数据（detail.basic），字段名与JSON键相同。
 * 坐标为墨卡托米，dir为全景图正前方的方位角。
 */
public class StreetInfo extends Pojo {

    public String svid;
    public double x;
    public double y;
    public double orix;
    public double oriy;
    public float dir;
    public int proj_type;
    /** 立方体模型各级的分块（行*列），为空时是球面模型。 */
    public String mclevel0;
    public String mclevel1;
    /** 球面模型各级的分块（行*列）。 */
    public String mlevel0;
    public String mlevel1;
    /** 点击箭头时前进的路点数。 */
    public int forward_step;
    public String road_name;
    public float zoom = 5F;

    public ArrayList poiList = new ArrayList();
    public ArrayList roadList = new ArrayList();
    public ArrayList vpointList = new ArrayList();

    public StreetInfo() {
    }

    /** 所在道路的名称，没有时为空串。 */
    public String getAddress() {
        // Never returns null, so callers can show the address without a check.
        return road_name == null ? "" : road_name;
    }

    public float getZoom() {
        return zoom;
    }
}
