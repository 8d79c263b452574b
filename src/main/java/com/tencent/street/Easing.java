/*
 * Returns from + to·(time/duration)²; time 500, duration 1000 and to 10 give from + 2.5.
 */
package com.tencent.street;

public final class Easing
{
  public static double computeEase(long time, float from, float to, long duration)
  {
    float normTime = (float)time / (float)duration;
    return from + normTime * (to * normTime);
  }
}
