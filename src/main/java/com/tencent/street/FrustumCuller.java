/*
 * Tests a point set against six planes and rejects it only when every point lies on or behind one
 * plane.
 */
package com.tencent.street;

public final class FrustumCuller
{
  public static boolean isInFrustum(float[][] p, float[] box8)
  {
    int count = box8.length / 3;
    for (int i = 0; i < 6; i++)
    {
      int k = 0;
      do
      {
        if (k >= count)
          break;

        if (p[i][0] * box8[(k * 3 + 0)] + p[i][1] * box8[(k * 3 + 1)] + p[i][2] * box8[(k * 3 + 2)] + p[i][3] > 0.0F) {
          break;
        }
        k++;
      }
      while (true);

      // Every point failed plane i; an empty box8 also returns false here.
      if (k == count) {
        return false;
      }
    }

    return true;
  }
}
