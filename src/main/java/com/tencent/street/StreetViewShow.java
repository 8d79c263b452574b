/*
 * Holds a single shared bridge between the host app and the street view engine. Each
 * showStreetView call stores the context, key, package name, device id and listener, then starts
 * an API key check. Its Handler callback either sets the camera angles and then searches or builds
 * a StreetView, or reports an auth failure. Engine callbacks land on the synchronized on...
 * methods and go to whatever listener is current, which a later showStreetView call replaces and
 * destory clears. packageUrl appends the stored fields to request URLs, and each thumbnail request
 * loads on its own thread.
 */
package com.tencent.street;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.tencent.street.data.StreetInfo;
import com.tencent.street.map.basemap.GeoPoint;
import com.tencent.street.overlay.ItemizedOverlay;
import com.tencent.street.overlay.OverlayManager;

import java.io.InputStream;

public class StreetViewShow implements OverlayLoader, SearchListener
{
  /**
   * Result codes read in onStreetViewSearchResult; any other value is ignored there.
   */
  private static final int DATA_OK = 0;
  private static final int DATA_NET_ERROR = 1;
  private static final int DATA_PARSE_ERROR = 2;

  /**
   * Created lazily by getInstance and dropped by destory, so the first getInstance after destory
   * returns a new object.
   */
  private static StreetViewShow mSelf;
  private static final String VER = "1.0.3";

  StreetViewListener mListener;
  Context mContext;

  private String mKey;
  private String mDeviceId;
  private String mAppName;

  /**
   * Falls back to an empty string when the telephony service lookup or the id call throws; the
   * exception is swallowed.
   */
  private String	getDeviceId(Context context)
  {
    String	deviceId;

    deviceId = "";
    try {
      TelephonyManager t;

      t = (TelephonyManager) context.
              getSystemService(Context.TELEPHONY_SERVICE);
      deviceId = t.getDeviceId();
    } catch (Exception e) {
    }

    return deviceId;
  }

  public static StreetViewShow getInstance()
  {
    if (mSelf == null)
      mSelf = new StreetViewShow();

    return (mSelf);
  }

  /**
   * Clearing the listener silences pending key-check and engine callbacks; anyone still holding
   * the old reference keeps an object with no listener.
   */
  public synchronized void destory()
  {
    mListener = null;
    mContext = null;
    mSelf = null;
  }

  /**
   * Reads shared singletons; latitude and longitude stay 0 when no street info is current, and
   * orix/oriy are truncated to int before conversion.
   */
  public StreetViewStatus getStreetStatus() 
  {
    StreetViewStatus status = new StreetViewStatus();
    status.yawAngle = ViewCamera.getInstance().getYaw();
    status.pitchAngle = ViewCamera.getInstance().getPitch();
    
    StreetInfo i = StreetManager.getInstance().getCurrentInfo();
    if (i != null) {
      GeoPoint p = CoordinateUtil.toGeoPoint((int)i.orix, (int)i.oriy);
      status.latitudeE6 = p.getLatitudeE6();
      status.longitudeE6 = p.getLongitudeE6();
    }
    
    status.svid = StreetView.getSavedSvid();
    return status;
  }

  @Override
public synchronized void onLoadOverlay(OverlayManager m)
  {
    if (mListener != null) {
      ItemizedOverlay overlay = mListener.getOverlay();
      if (overlay != null)
        m.addOverlay(overlay);
    }
  }

  /**
   * Reports to the listener when one is set and returns false in both cases.
   */
  @Override
public synchronized boolean onNetException()
  {
    if (mListener != null)
      mListener.onNetError();

    return (false);
  }

  @Override
public synchronized boolean onParserException()
  {
    if (mListener != null)
      mListener.onDataError();

    return (false);
  }

  @Override
public synchronized void onStreetLoaded()
  {
    if (mListener != null)
      mListener.onLoaded();
  }

  /**
   * Passes the search result on to the listener.
   * 
   * @param result one of DATA_OK, DATA_NET_ERROR or DATA_PARSE_ERROR
   */
  @Override
public synchronized void onStreetViewSearchResult(int result, StreetLocation loc)
  {
    // With no listener the result is dropped; DATA_OK passes loc.name in the constructor slot that
    // the svid overload fills with an svid.
    if (mListener != null) {
      switch (result) {
      case DATA_OK:
        StreetView v = new StreetView(mContext, loc.name, this);
        mListener.onViewReturn(v);
        break;

      case DATA_NET_ERROR:
        mListener.onNetError();
        break;

      case DATA_PARSE_ERROR:
        mListener.onDataError();
        break;

      default:
        break;
      }
    }
  }

  /**
   * Expects url to already carry a query string, because every parameter is joined with '&';
   * '...?a=1' becomes '...?a=1&pf=Android_SDK&from=<package>&key=<key>&suid=<device
   * id>&ver=1.0.3&nt=<type>'. The fields are set by showStreetView, and before that call the three
   * string fields append as 'null'.
   */
  public String packageUrl(String url)
  {
    String f_str = "from=" + this.mAppName;
    String key_str = "key=" + this.mKey;
    String s_str = "suid=" + this.mDeviceId;
    String ntStr = "nt=" + NetworkUtil.getNetworkType(this.mContext);
    StringBuilder sb = new StringBuilder(url);
    sb.append("&pf=Android_SDK");
    sb.append("&").append(f_str);
    sb.append("&").append(key_str);
    sb.append("&").append(s_str);
    sb.append("&ver=1.0.3");
    sb.append("&").append(ntStr);
    return sb.toString();
  }

  /**
   * Starts a new thread for every call; the listener hears back through ThumbCallback.
   */
  public void requestStreetThumb(String svid, StreetThumbListener listener)
  {
    new ThumbThread(this, svid, listener).start();
  }

  /**
   * Overwrites the shared context, key and listener, then hands over to SearchAfterKeyCheck; no
   * search runs until the key check reports arg1 == 0.
   */
  public synchronized void showStreetView(Context ctx, GeoPoint pt, int radius,
          StreetViewListener l, float yaw, float pitch, String key)
  {
    mContext = ctx;
    mAppName = ctx.getPackageName();
    mDeviceId = getDeviceId(ctx);
    mListener = l;
    mKey = key;

    StreetRequest req = new StreetRequest();
    req.location = pt;
    req.options.radius = radius;

    ApiKeyChecker keyChecker = new ApiKeyChecker();
    keyChecker.checkKey(ctx, key, new SearchAfterKeyCheck(this, ctx, req, yaw, pitch));
  }

  /**
   * Does the same state setup as the location overload, but the key check result goes to
   * ViewAfterKeyCheck, which builds the view directly from svid.
   */
  public synchronized void showStreetView(final Context context, String svid,
          final StreetViewListener l, final float yaw, final float pitch, String key)
  {
    mContext = context;
    mAppName = context.getPackageName();
    mDeviceId = getDeviceId(context);
    mListener = l;
    mKey = key;

    ApiKeyChecker keyChecker = new ApiKeyChecker();
    keyChecker.checkKey(context, key, new ViewAfterKeyCheck(this, yaw, pitch, svid));
  }

  /**
   * Key校验的结果：通过时设好视角并查找最近的街景点，否则向宿主报告校验失败。
   */
  static final class SearchAfterKeyCheck implements Handler.Callback {

    final StreetViewShow outer;
    private final Context context;
    private final StreetRequest request;
    private final float yaw;
    private final float pitch;

    SearchAfterKeyCheck(StreetViewShow outer, Context context, StreetRequest request, float yaw, float pitch) {
      this.outer = outer;
      this.context = context;
      this.request = request;
      this.yaw = yaw;
      this.pitch = pitch;
    }

    @Override
    public boolean handleMessage(Message msg) {
      // arg1 == 0 means the key passed; the angles go into the shared camera before the search
      // starts.
      if (msg.arg1 == 0) {
        ViewCamera.getInstance().setYaw(yaw);
        ViewCamera.getInstance().setPitch(pitch);
        StreetViewSearch.getInstance().search(context, request, outer);
      } else {
        // Takes the same lock as destory and the on... callbacks, so the listener cannot be
        // cleared midway; the success branch runs without the lock.
        synchronized (outer) {
          if (outer.mListener != null) {
            outer.mListener.onAuthFail();
          }
        }
      }
      // Returning true tells the Handler the message has been handled.
      return true;
    }
  }

  /**
   * Key校验的结果：通过时设好视角，为svid建街景View交给宿主，否则向宿主报告校验失败。
   */
  static final class ViewAfterKeyCheck implements Handler.Callback {

    final StreetViewShow outer;
    private final float yaw;
    private final float pitch;
    private final String svid;

    ViewAfterKeyCheck(StreetViewShow outer, float yaw, float pitch, String svid) {
      this.outer = outer;
      this.yaw = yaw;
      this.pitch = pitch;
      this.svid = svid;
    }

    @Override
    public boolean handleMessage(Message msg) {
      synchronized (outer) {
        // A listener cleared by destory ends the callback before the camera is touched.
        if (outer.mListener == null) {
          return true;
        }
        if (msg.arg1 == 0) {
          ViewCamera.getInstance().setYaw(yaw);
          ViewCamera.getInstance().setPitch(pitch);
          // Uses the context stored by the latest showStreetView call, not one captured with this
          // callback.
          StreetView view = new StreetView(outer.mContext, svid, outer);
          outer.mListener.onViewReturn(view);
        } else {
          outer.mListener.onAuthFail();
        }
      }
      return true;
    }
  }

  /**
   * 在后台取svid的缩略图，结果经ThumbCallback交给宿主。
   */
  static final class ThumbThread extends Thread {

    final StreetViewShow outer;
    private final String svid;
    private final StreetThumbListener listener;

    ThumbThread(StreetViewShow outer, String svid, StreetThumbListener listener) {
      this.outer = outer;
      this.svid = svid;
      this.listener = listener;
    }

    @Override
    public void run() {
      // The second argument is null; results arrive through ThumbCallback.
      StreetImageLoader.getInstance().loadThumb(svid, null, new ThumbCallback(this, listener));
    }
  }

  static final class ThumbCallback
    implements ImageCallback
  {
    final ThumbThread outer;
    private final StreetThumbListener listener;

    ThumbCallback(ThumbThread outer, StreetThumbListener listener)
    {
      this.outer = outer;
      this.listener = listener;
    }

    @Override
    public final void onError(Exception e)
    {
      this.listener.onGetThumbFail();
    }

    @Override
    public final boolean loadFromStream(InputStream stream) {
      return false;
    }

    @Override
    public final boolean loadFromBytes(byte[] data) {
      // Returns true even after it reports a decode failure.
      Bitmap bitmap = TextureUtil.decodeByteArray(data);
      if (bitmap == null)
        this.listener.onGetThumbFail();
      else
        this.listener.onGetThumb(bitmap);

      return true;
    }
  }
}
