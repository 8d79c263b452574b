/*
 * Treats null, empty and trim()-blank strings as empty.
 */
package com.tencent.street;

public final class StringUtil
{
  public static boolean isEmpty(String s)
  {
    if ((s == null) || (s.trim().length() == 0))
      return (true);

    return (false);
  }
}
