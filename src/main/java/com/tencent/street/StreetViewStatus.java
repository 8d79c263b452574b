/*
 * Plain value holder filled by getStreetStatus; latitudeE6 and longitudeE6 stay 0 when no street
 * info is current, and svid is the value StreetView has saved.
 */
package com.tencent.street;

/**
 * 表示街景视角状态，可用StreetViewShow.getStreetStatus()获取。
 * 
 * @说明 <li>实例化视角状态，该状态值由StreetViewShow.getStreetStatus()获取。
 */
public final class StreetViewStatus {
  /**
   * 视角的水平方向角度
   */
  public float yawAngle;
  /**
   * 视角的垂直方向角度
   */
  public float pitchAngle;
  /**
   * 当前点对应的纬度(*1E6)
   */
  public int latitudeE6;
  /**
   * 当前点对应的经度(*1E6)
   */
  public int longitudeE6;
   /**
    * 全景id
    */
  public String svid;
   
  @Override
  public final String toString() {
    return "StreetViewStatus [yawAngle=" + yawAngle + ", pitchAngle=" + pitchAngle + ", latitudeE6="
           + latitudeE6 + ", longitudeE6=" + longitudeE6 + ", svid=" + svid + "]";
  }
}
