/*
 * Top-level view of the street viewer: a GLSurfaceView with a progress bar and logo on top, wired
 * to the StreetManager and StreetViewRenderer singletons. The constructor builds the views and
 * initialises the manager. The first changed layout registers for dispatcher events, creates the
 * two message lists, starts two daemon timers and opens the saved svid. Background code reaches
 * the UI through sendMessage and ViewHandler: message 1 shows the progress bar, 2 hides it, and 4
 * queues a redraw that RenderTask turns into requestRender. Detaching stops the timers and resets
 * the singletons.
 */
package com.tencent.street;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.street.overlay.OverlayManager;

import java.util.LinkedList;
import java.util.Timer;

/**
 * 街景用View，作为顶级view加载到activity。
 * 
 */
public final class StreetView extends FrameLayout implements View.OnTouchListener, EventListener {

    /**
     * Static so getAppContext works from anywhere; cleared on detach.
     */
    private static Context appContext;
    /**
     * Null before construction and after detach, when sendMessage drops messages.
     */
    private static Handler uiHandler;
    View loadingView;
    OverlayLoader listener;
    StreetGlView glView;
    private Timer renderTimer;
    private Timer pollTimer;
    /**
     * Redraw requests queued by ViewHandler and drained by RenderTask, both under its lock;
     * created in onLayout, so null until the first changed layout.
     */
    LinkedList pendingMessages;
    /**
     * Load errors recorded for events 9 and 10 and drained by MessageFlushTask; also created in
     * onLayout.
     */
    LinkedList errorMessages;
    private ImageView logoView;
    private StreetViewRenderer renderer;
    public StreetView(Context context, String svid, OverlayLoader loader) {
        super(context);

        appContext = context;

        this.glView = new StreetGlView(context);

        this.loadingView = new ProgressBar(context);
        this.loadingView.setVisibility(View.INVISIBLE);

        this.logoView = new ImageView(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Only exactly high density gets the hdpi logo; every other density uses the default one.
        boolean isHdpi = metrics.densityDpi == DisplayMetrics.DENSITY_HIGH;
        if (isHdpi) {
            this.logoView.setImageBitmap(AssetBitmapLoader.getInstance().loadBitmap("street_logo_hdpi.png"));
        } else {
            this.logoView.setImageBitmap(AssetBitmapLoader.getInstance().loadBitmap("street_logo.png"));
        }

        FrameLayout.LayoutParams glPara = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        glPara.height = LayoutParams.MATCH_PARENT;
        glPara.width = LayoutParams.MATCH_PARENT;
        addView(this.glView, glPara);
        FrameLayout.LayoutParams loadPara = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadPara.height = LayoutParams.WRAP_CONTENT;
        loadPara.width = LayoutParams.WRAP_CONTENT;
        loadPara.gravity = Gravity.CENTER;
        addView(this.loadingView, loadPara);
        FrameLayout.LayoutParams logoPara = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        logoPara.height = LayoutParams.WRAP_CONTENT;
        logoPara.width = LayoutParams.WRAP_CONTENT;
        logoPara.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(this.logoView, logoPara);

        StreetManager manager = StreetManager.getInstance();
        // Must run here, before onLayout opens a point through the manager.
        manager.init(appContext);

        ViewCamera camera = ViewCamera.getInstance();
        camera.setViewDistance(getResources().getDisplayMetrics().density);

        this.renderer = new StreetViewRenderer();
        this.glView.setRenderer(this.renderer);
        // In RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which RenderTask
        // issues.
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glView.setOnKeyListener(this.renderer);

        // The no-argument Handler binds to the constructing thread's looper, so messages are
        // handled there.
        uiHandler = new ViewHandler(this);
        StatsRecorder statsRecorder = StatsRecorder.getInstance();
        statsRecorder.init();

        // A given svid replaces the saved one; onLayout opens whatever is saved, so an empty svid
        // reopens the previous point.
        if (!StringUtil.isEmpty(svid)) {
            StreetManager.getInstance().saveSvid(svid);
        }
        this.listener = loader;
        
    }
    /**
     * 获取默认的进入地点。
     */
    public static String getSavedSvid() {
        return StreetManager.getInstance().getSavedSvid();
    }

    public static void sendMessage(int action) {
        // Even with delay 0 the message is queued, so its effect happens later on the handler's
        // thread, not inline.
        Message msg = new Message();
        msg.what = action;
        if (uiHandler != null) {
            uiHandler.sendMessageDelayed(msg, 0);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
    
    @Override
    public void onEvent(int id, Object extra) {
        // Events 9 and 10 both hide the progress bar, notify the listener and record an error, so
        // MessageFlushTask retries on its next run.
        switch (id) {
            case 3:
                if (listener != null) {
                    listener.onLoadOverlay((OverlayManager) extra);
                }
                break;
            case 9:
                StreetView.sendMessage(2);
                if (listener != null) {
                    listener.onNetException();
                }
                synchronized (this.errorMessages) {
                    Message message = new Message();
                    message.obj = extra;
                    this.errorMessages.add(message);
                }
                break;
            case 10:
                StreetView.sendMessage(2);
                if (listener != null) {
                    listener.onParserException();
                }

                synchronized (this.errorMessages) {
                    Message message = new Message();
                    message.obj = extra;
                    this.errorMessages.add(message);
                }
                break;
            // Event 20 becomes message 4, a queued redraw request.
            case 20:
                // 请求渲染
                StreetView.sendMessage(4);

                break;
            default:
                return;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Teardown pauses GL, stops both timers, drops listeners and messages, then resets the
        // camera, manager, stats and asset singletons; afterwards sendMessage does nothing.
        super.onDetachedFromWindow();
        // 暂停渲染线程。
        this.glView.onPause();
        // 注销注册的事件。
        if (this.renderer != null) {
            renderer.unregisterEvents();
        }
        
        if (this.renderTimer != null) {
            this.renderTimer.cancel();
            this.renderTimer = null;
        }
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
        this.loadingView.setVisibility(View.GONE);
        // 注销该环境的事件。
        EventDispatcher.getInstance().removeListener(10, this);
        EventDispatcher.getInstance().removeListener(20, this);
        EventDispatcher.getInstance().removeListener(9, this);
        EventDispatcher.getInstance().removeListener(3, this);
        // 保存统计
        StatsRecorder.getInstance().save();

        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (errorMessages != null) {
            errorMessages.clear();
        }

        // Removes every dispatcher listener, including the manager's and the renderer's.
        EventDispatcher.getInstance().clearListeners();
        // 重置所有
        ViewCamera.getInstance().reset();
        StreetManager.getInstance().destroy();
        StatsRecorder.getInstance().reset();
        AssetBitmapLoader.getInstance().release();
        uiHandler = null;
        appContext = null;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Setup runs on every changed layout; a resize cancels the old timers before starting new
        // ones, and the listeners are registered once each.
        if (changed) {
            EventDispatcher.getInstance().addListener(10, this);
            EventDispatcher.getInstance().addListener(20, this);
            EventDispatcher.getInstance().addListener(9, this);
            EventDispatcher.getInstance().addListener(3, this);
            // Fresh lists replace any earlier ones, so requests and errors pending from a previous
            // layout are dropped.
            this.pendingMessages = new LinkedList();
            if (this.renderTimer != null) {
                this.renderTimer.cancel();
            }
            this.renderTimer = new Timer(true);
            RenderTask renderTask = new RenderTask(this);
            // Redraw check starts after 500 ms and repeats every 16 ms, about 60 checks a second.
            this.renderTimer.schedule(renderTask, 500L, 16L);
            this.errorMessages = new LinkedList();
            if (this.pollTimer != null) {
                this.pollTimer.cancel();
            }
            this.pollTimer = new Timer(true);
            MessageFlushTask flushTask = new MessageFlushTask(this);
            // Error check starts after 100 ms and repeats every 10 seconds.
            pollTimer.schedule(flushTask, 100L, 10000L);

            if (renderer != null) {
                renderer.registerEvents();
            }

            this.glView.onResume();
            int networkCode = NetworkUtil.getNetworkType(getContext());
            boolean secondary;
            switch (networkCode) {
                // Network type 5 turns on the second detail level; every other type uses level 0
                // only.
                case 5:
                    secondary = true;
                    break;
                default:
                    secondary = false;
                    break;
            }
            StreetManager streetManager = StreetManager.getInstance();
            streetManager.setSecondary(secondary);
            // Shows the progress bar while the saved point opens.
            StreetView.sendMessage(1);
            String svid = StreetView.getSavedSvid();
            StreetManager.getInstance().open(svid);
            this.setOnTouchListener(this);
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // 如果正在加载，则拦截。
        if (loadingView != null && loadingView.isShown()) {
            // While the progress bar is shown, touches are passed on instead of reaching the
            // renderer.
            return false;
        } else {
            return renderer.onTouch(view, event);
        }
    }
}
