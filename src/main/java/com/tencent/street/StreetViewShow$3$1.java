package com.tencent.street;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Turns the downloaded thumbnail bytes into a bitmap for the listener.
 */
final class StreetViewShow$3$1
  implements ImageCallback
{
  final StreetViewShow$3 outer;
  private final StreetThumbListener listener;

  StreetViewShow$3$1(StreetViewShow$3 outer, StreetThumbListener paramStreetThumbListener)
  {
    this.outer = outer;
    this.listener = paramStreetThumbListener;
  }

  @Override
  public final void onError(Exception paramException)
  {
    this.listener.onGetThumbFail();
  }

  @Override
  public final boolean loadFromStream(InputStream paramInputStream) {
    return false;
  }

  @Override
  public final boolean loadFromBytes(byte[] data) {
    Bitmap bitmap = TextureUtil.decodeByteArray(data);
    if (bitmap == null)
      this.listener.onGetThumbFail();
    else
      this.listener.onGetThumb(bitmap);

    // Returns true whether or not decoding worked; a failed decode is reported through
    // onGetThumbFail.
    return true;
  }
}
