/*
 * Process-wide singleton that opens street points by svid, keeps built Footholds in an in-memory
 * list, and builds and caches their mesh models. It also tracks the current point and its overlays
 * and draws both on the GL thread. init must run first, because it creates the caches, lists and
 * overlay manager and registers for events 11 and 14; destroy undoes that. Loads are announced
 * through the dispatcher: notifyLoaded sends event 13, event 14 makes a Foothold current, and
 * events 3, 18 and 4 tell the view about overlays, title and redraw. The last opened svid is kept
 * in shared preferences.
 */
package com.tencent.street;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.tencent.street.data.Point;
import com.tencent.street.data.StreetInfo;
import com.tencent.street.overlay.OverlayManager;
import com.tencent.street.overlay.RoadOverlay;
import com.tencent.street.overlay.StreetInfoOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * 管理类，负责打开、关闭街景页面。
 */
public final class StreetManager implements EventListener {

    /**
     * Zoom values passed to the model builder for level 0 and level 1 respectively.
     */
    public static final int[] zoomSizes = {1000, 900};
    /** 一级缓存。 */
    private ArrayList footholds;
    /** 底图纹理。 */
    private TextureCache primaryCache;
    /** 覆盖物纹理。 */
    private TextureCache overlayCache;
    /** 一级当前。 */
    private Foothold current;
    /** 覆盖物管理器。 */
    private OverlayManager overlays;
    /** 资源缓存。 */
    private HashMap cache;
    /**
     * When true, createFoothold adds a level 1 model and event 11 switches levels by zoom;
     * StreetView sets it from the network type.
     */
    private boolean secondary;
    private Context context;
    private static StreetManager instance;

    private StreetManager() {
       
    }
    private SharedPreferences prefs() {
        // Private preferences file holding the last opened svid.
        return context.getSharedPreferences("soso_street_sp", Context.MODE_PRIVATE);
    }
    /**
     * 获取模型类型。
     */
    public static ModelType typeOf(StreetInfo info) {
        // A point with a non-empty cube level 0 grid string uses the cube model; otherwise it uses
        // the sphere model.
        return StringUtil.isEmpty(info.mclevel0) ? ModelType.SPHERE : ModelType.CUBE;
    }
    
    
    public static StreetManager getInstance() {
        if (instance == null) {
            instance = new StreetManager();
        }
        return instance;
    }
    /**
     * 计算模型，首先判断缓存中是否有缓存，
     * 若没有缓存则创建，存入缓存。
     * 
     * @param projType 投影类型id。
     * @param level 模型精度。
     * @param zoom 放大级别。
     * @param info 路点信息。
     * @return 模型。
     */
    private MeshModel buildProjection(int projType, int level, int zoom, StreetInfo info) {
        // 根据level, projType 定位模型，键值：个位数 = level，十位数 = projType。
        int key = projType * 10 + level;
        MeshModel model;
        // Only projType and level form the key, so a built model is reused for every later point
        // with the same pair, even if its grid strings or zoom differ.
        if (!cache.containsKey(key)) {
            /*
             * 没有，则创建。
             */
            int hGrid = 8;
            // The default 8 by 4 grid is used when the chosen grid string is empty.
            int vGrid = 4;
            String[] grids;
            int hTexScale;
            int vTexScale;
            String[] rowsAndColumns;

            ModelType type = StreetManager.typeOf(info);
            // CUBE takes the mclevel grid strings with texture scale base 1; SPHERE takes the
            // mlevel strings with base 2.
            switch (type) {
                case CUBE:
                    grids = new String[] 
                                    {info.mclevel0, info.mclevel1};
                    hGrid = 12;
                    vGrid = 2;
                    hTexScale = vTexScale = 1;
                    break;
                case SPHERE:
                    grids = new String[] {info.mlevel0, info.mlevel1};
                    hGrid = 8;
                    vGrid = 4;
                    hTexScale = vTexScale = 2;
                    break;
                default:
                    hGrid = 0;
                    vGrid = 0;
                    hTexScale = vTexScale = 0;
                    grids = null;
                    break;
            }
            String grid = null;

            // Level 0 triples the base scale and level 1 doubles it: SPHERE gives 6 and 4, CUBE
            // gives 3 and 2.
            switch (level) {
                case 0:
                    grid = grids[0];
                    hTexScale = vTexScale = hTexScale * 3;
                    break;
                case 1:
                    grid = grids[1];
                    hTexScale = vTexScale = hTexScale * 2;
                default:
                    break;
            }
            if (!StringUtil.isEmpty(grid)) {
                // The grid string is rows*columns, so "4*8" gives vGrid 4 and hGrid 8.
                rowsAndColumns = grid.split("\\*");
                hGrid = Integer.parseInt(rowsAndColumns[1]);
                vGrid = Integer.parseInt(rowsAndColumns[0]);
            }
            // 创建模型
            model = MeshBuilder.createModel(type, zoom, hGrid, vGrid, hTexScale, vTexScale);
            // 存入缓存
            cache.put(key, model);
        } else {
            // 缓存中有直接返回
            model = (MeshModel) cache.get(key);
        }
        return model;
    }
    /**
     * 在UI线调用。
     */
    public void init(Context context) {
        // Called from the StreetView constructor; createFoothold, findFoothold and the draw
        // methods use these objects without null checks.
        this.context = context;
        this.overlays = new OverlayManager();
        this.primaryCache = new TextureCache((byte) 0);
        this.overlayCache = new TextureCache((byte) 0);
        this.cache = new HashMap();
        this.footholds = new ArrayList();
        // 注册事件
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // open fires event 11 itself, and event 14 carries a Foothold to make current.
        dispatcher.addListener(11, this);
        dispatcher.addListener(14, this);
    }

    // -------------------------------------- 保存与获取svid --------------------------------------
    /**
     * 保存svid。
     */
    public void saveSvid(String svid) {
        // commit writes the svid synchronously before returning.
        prefs().edit().putString("svid", svid).commit();
    }

    /**
     * 获取上次保存的svid。
     */
    public String getSavedSvid() {
        return prefs().getString("svid", "");
    }

    /**
     * 给GL对象发送请求，释放纹理资源。
     * 
     * @param gl GL对象。
     */
    public void releaseGl(GL10 gl) {
        primaryCache.flush(gl);
        overlayCache.flush(gl);
    }
    /**
     * 转向一定的角度，进入指定路点的街景。
     */
    public void moveToward(Point pt) {
        // The move is accepted only if the normalised difference between the bearing from the
        // current point's origin to pt and the camera yaw is at most 60 degrees. There must be a
        // current point.
        double px = getCurrentInfo().orix, py = getCurrentInfo().oriy;
        double onx = pt.x, ony = pt.y;
        double angle = GlUtil.bearing(px, py, onx, ony);
        double targetAngle = ViewCamera.getInstance().getYaw();
        double diff = GlUtil.absAngle(angle - targetAngle);
        boolean result = !(diff > 60D);
        if (!result) {
            // 角度相差太大，无法进入。
            EventDispatcher.getInstance().fireEvent(8);
        } else {
            // 角度相近，可以进入。
            float[] values = new float[]
                                       {(float) GlUtil.distance(pt.x, pt.y, px, py), (float) (360D - (angle - targetAngle))};
            // The second value is 360 minus the raw difference, so a bearing of 100 and a yaw of
            // 70 give 330.
            EventDispatcher.getInstance().dispatchEvent(1, values);
            // 用指定的svid打开路点
            open(pt.svid);
        }
    }

    // -------------------------------------- 内部实现 --------------------------------------
    /**
     * 获取当前街景数据对象。
     * 
     * @return 当前街景数据对象。
     */
    public StreetInfo getCurrentInfo() {
        return current != null ? current.getInfo() : null;
    }

    /**
     * 发送事件通知数据加载完毕。
     * 
     * @param result 路点。
     */
    void notifyLoaded(Foothold result) {
        // 通知数据加载完毕
        Object[] args = {result, primaryCache};
        // The Foothold and the base texture cache travel together as event 13's argument array.
        EventDispatcher.getInstance().dispatchEvent(13, args);
    }
    /**
     * 根据svid打开初始位置。
     * 
     * @param svid 路点id。
     */
    public void open(String svid) {
        // Null or blank svids are ignored. Otherwise the svid is saved for reopening, event 11
        // refreshes level visibility through onEvent, and the point comes either from the Foothold
        // list or from a CacheCheckThread reporting through InfoLoadCallback.
        if (svid == null || svid.trim().length() == 0) {
            return;
        }
        StatsRecorder.getInstance().increment("A_SV_E_S_F");
        saveSvid(svid);
        EventDispatcher.getInstance().fireEvent(11);
        Foothold cached = findFoothold(svid);
        if (cached != null) {
            // 找到一级缓存
            notifyLoaded(cached);
        } else {
            StreetImageLoader il = StreetImageLoader.getInstance();
            new CacheCheckThread(il, svid, new InfoLoadCallback(this)).start();
        }
    }
    /**
     * 重绘回调。
     */
    @Override
    public void onEvent(int id, Object extra) {
        switch (id) {
            case 11:
                // 刷新模型
                if (secondary) {
                    // At maximum zoom both levels are visible, so level 1 queues tile loads;
                    // otherwise only level 0 is visible.
                    boolean isMaxZoom = ViewCamera.getInstance().isMaxZoom();
                    if (isMaxZoom) {
                        // 切换为2级图片集
                        updateFootholdVisibility(1);
                    } else {
                        // 切换为1级图片集
                        updateFootholdVisibility(0);
                    }
                    // 刷新视图
                    EventDispatcher.getInstance().fireEvent(20);
                }
                break;
            case 14:
                // 应用
                applyFoothold((Foothold) extra);
                break;
        }
    }
    /**
     * 更新前片的精细程度。
     * 
     * @param index 使用的精细程度的index。
     */
    private void updateFootholdVisibility(int index) {
        if (current != null) {
            current.updateVisibility(index);
        }
    }

    /**
     * 应用指定的Foothold对象。
     * 
     * @param foothold 路点。
     */
    private void applyFoothold(Foothold foothold) {
        if (footholds != null) {
            synchronized (footholds) {
                // 当前
                this.current = foothold;
                // 刷新覆盖物。
                StreetInfo info = current.getInfo();
                synchronized (overlays) {
                    // 先移除其他的覆盖物。
                    overlays.clear();
                    overlays.addOverlay(new StreetInfoOverlay(info));
                    overlays.addOverlay(new RoadOverlay(info.svid, info.forward_step, info.roadList, info.vpointList));
                    // 通知控制器。
                    EventDispatcher.getInstance().dispatchEvent(3, overlays);
                }
                // A missing info, or an address of "na" in any letter case, counts as empty, and
                // the fixed title is used instead.
                String address = this.current == null ?
                        "" : current.getInfo() == null ?
                        "" :
                        current.getInfo().getAddress();
                        if (address.equalsIgnoreCase("na")) {
                            address = "";
                        }
                // 通知控制器。
                String newTitle = StringUtil.isEmpty(address) ? "SOSO街景地图" : address;
                EventDispatcher.getInstance().dispatchEvent(18,
                        newTitle);
            }
            // 立即渲染。
            EventDispatcher.getInstance().fireEvent(4);
        }
    }

    /**
     * 创建底图对象。
     * 
     * @param info 路点数据。
     */
    Foothold createFoothold(StreetInfo info) {
        // Called from InfoLoadCallback after parsing. The footholds lock also guards the model
        // cache filled by buildProjection, and every call appends a new Foothold without checking
        // for one with the same svid.
        Foothold foothold = null;
        synchronized (footholds) {
            int projType = info.proj_type;
            // 获取多个级别的投影数据。
            ArrayList models = new ArrayList();
            // 获取1级模型
            MeshModel model = buildProjection(projType, 0, zoomSizes[0], info);
            models.add(model);
            // 获取2级模型。
            if (secondary) {
                // Built only while secondary is on, so Footholds created earlier keep a single
                // level.
                model = buildProjection(projType, 1, zoomSizes[1], info);
                models.add(model);
            }
            // 创建底片资源。
            foothold = new Foothold(info, models);
            footholds.add(foothold);
        }
        return foothold;
    }

    /**
     * 查找底片缓存，若缓存存在，则整理缓存列表。
     * 
     * @param svid 路点的id。
     * @return 底片对象。
     */
    private Foothold findFoothold(String svid) {
        // If several Footholds share the svid, the last one found wins. It is moved to the end of
        // the list, which keeps the list in least- to most-recently-used order for trimCache.
        synchronized (footholds) {
            Foothold match = null;
            for (Iterator it = footholds.iterator(); it.hasNext();) {
                Foothold fh = (Foothold) it.next();
                if (svid.equals(fh.getInfo().svid)) {
                    // 是匹配对象。
                    match = fh;
                }
            }
            if (match != null) {
                // 整理缓存。
                footholds.remove(match);
                footholds.add(match);
            }
            return match;
        }
    }

    /**
     * 处理点击事件。
     */
    final boolean onTap(float x, float y) {
       // Before init, overlays is null and taps are reported as unhandled.
       return overlays != null ? overlays.onTap(x, y) : false;
    }
    /**
     * 处理触屏事件。
     */
    final boolean onTouch(MotionEvent event) {
       return overlays != null ? overlays.onTouch(event) : false;
    }
    /**
     * 关闭街景地图，清空数据。
     * 在UI线调用。
     */
    public void destroy() {
        // 取消所有下载thread
        StreetImageLoader.getInstance().cancelAll();
        // 移除事件
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.removeListener(11, this);
        dispatcher.removeListener(14, this);
        // 释放当前
        current = null;
        // 释放缓存
        if (footholds != null) {
            synchronized (footholds) {
                for (Iterator it = footholds.iterator(); it.hasNext();) {
                    Foothold fh = (Foothold) it.next();
                    // 清除数据
                    fh.clear();
                }
                // Cleared under the lock, after every Foothold has released its levels.
                footholds.clear();
            }
        }
        if (overlays != null) {
            synchronized (overlays) {
                // 清除数据
                overlays.clear();
            }
        }
        if (cache != null) {
            // Under the footholds lock, which createFoothold holds while it builds models into it.
            synchronized (footholds) {
                cache.clear();
            }
        }
    }

    /**
     * For an uncached point this is the same as open; for a cached one it only re-announces the
     * point, without saving the svid or firing event 11.
     */
    final void showSvid(String svid) {
        Foothold cached = findFoothold(svid);
        if (cached != null) {
            // 找到一级缓存
            notifyLoaded(cached);
        } else {
            open(svid);
        }
    }
    /**
     * 在GL线调用。
     */
    final void drawFrame(GL10 gl) {
        // 绘制当前
        Foothold foothold = current;
        // current is read once into a local, so the null check and the draw use the same Foothold
        // even if event 14 replaces it meanwhile.
        if (foothold != null) {
            foothold.draw(gl, primaryCache);
        }
        // 批量删除纹理
        primaryCache.deleteTextures(gl);
    }
    /**
     * 绘制覆盖物。
     * 
     * @param gl GL对象。
     */
    final void drawOverlays(GL10 gl) {
        // 绘制覆盖物
        overlays.draw(gl, overlayCache);
        // 批量删除纹理
        overlayCache.deleteTextures(gl);
    }

    /**
     * 是否使用次级缓存。
     */
    public void setSecondary(boolean secondary) {
        // Affects only Footholds created afterwards and later handling of event 11.
        this.secondary = secondary;
    }

    public float getZoom() {
        // Without a current point the zoom defaults to 5.
        return current != null ? current.getInfo().getZoom() : 5;
    }

    /**
     * 释放缓存。
     */
    final void trimCache() {
        // Drops the least recently used Foothold but never the only one left; clearing it also
        // cancels every pending download.
        synchronized (footholds) {
            if (footholds.size() > 1) {
                ((Foothold) footholds.remove(0)).clear();
            }
        }
    }
}
