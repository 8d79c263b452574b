/*
 * Holds one street point's panorama and draws it on the GL thread each frame: its detail levels of
 * tiles and a low-resolution thumbnail. The thumbnail arrives on a loader thread through the
 * ImageCallback methods, which park the decoded Bitmap under lock. The next draw or update call
 * uploads it as a texture into the TextureCache under "thumb:" plus the svid. Until that texture
 * exists, the frustum-visible tiles of visible levels are drawn as flat grey meshes. Afterwards
 * each visible level draws textured tiles or the thumbnail, and only the last visible level queues
 * its untextured tiles for download.
 */
package com.tencent.street;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.tencent.street.data.StreetInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * 稳定的一级缓存。
 */
public final class Foothold implements ImageCallback {

    private StreetInfo info;
    /**
     * One FootholdLevel per model, in the order given to the constructor; it is also the lock held
     * while drawing, clearing and changing visibility.
     */
    private ArrayList levels;
    /**
     * Decoded thumbnail waiting for upload: a loader thread sets it and the GL thread consumes and
     * recycles it, both under lock.
     */
    private Bitmap bitmap;
    /**
     * Zero-length array used only as the monitor guarding bitmap and loading.
     */
    private byte[] lock;
    /**
     * Static, so shared by all Footholds: reset at the start of a textured draw and incremented by
     * FootholdLevel.drawableMeshes for each frustum-visible tile.
     */
    public static int drawnTiles;
    /**
     * True while a thumbnail download is pending, so later frames do not start another
     * ThumbLoadThread.
     */
    private boolean loading;

    /**
     * 构造。
     * 
     * @param info 路点信息。
     * @param models 路点的模型。
     */
    public Foothold(StreetInfo info, ArrayList models) {

        this.info = info;
        this.lock = new byte[0];
        this.levels = new ArrayList();
        // models must hold at least one entry, because createLevels makes the level at index 0
        // visible.
        createLevels(info.svid, models);
    }

    /**
     * 创建底片资源。
     * 
     * @param svid 路点id。
     * @param models 模型。
     */
    private void createLevels(String svid, ArrayList models) {

        // 用各个层级的数据，创建层级实例。
        for (int i = 0; i < models.size(); i++) {
            MeshModel model = (MeshModel) models.get(i);
            // i becomes the level's index, which updateVisibility and FootholdLevel.drawableMeshes
            // compare against.
            FootholdLevel level = new FootholdLevel(this, svid, model, i);
            levels.add(level);
        }
        // 只显示第一层
        ((FootholdLevel) levels.get(0)).visible = true;
    }

    /**
     * 缩略图加载完成后被调用。
     */
    @Override
    public boolean loadFromStream(InputStream stream) {
        // Called back on the loader side; a null decode result is reported by applyBitmap as a
        // failed load.
        Bitmap bitmap = TextureUtil.decodeStream(stream);
        return applyBitmap(bitmap);
    }

    /**
     * 缩略图加载完成后被调用。
     */
    @Override
    public boolean loadFromBytes(byte[] data) {
        Bitmap bitmap = TextureUtil.decodeByteArray(data);
        return applyBitmap(bitmap);
    }

    /**
     * 缩略图加载失败后被调用。
     */
    @Override
    public void onError(Exception e) {
        // cancelAll stops every pending download of the shared loader, not only this thumbnail,
        // and event 9 makes StreetView hide the progress bar and record an error for
        // MessageFlushTask's periodic retry.
        e.printStackTrace();
        // 取消加载图片
        StreetImageLoader.getInstance().cancelAll();
        // 通知UI，加载失败
        EventDispatcher.getInstance().fireEvent(9);
        loading = false;
    }

    /**
     * 应用下载到的缩略图。
     * 
     * @param bitmap 图片。
     */
    private boolean applyBitmap(Bitmap bitmap) {
        // A failed decode fires the same event 9 as onError but leaves other downloads running.
        if (bitmap == null) {
            EventDispatcher.getInstance().fireEvent(9);
            loading = false;
            return false;
        }
        // Only the Bitmap is published here; the GL texture is created later in loadThumbnail,
        // which receives the GL object on the render thread.
        synchronized (lock) {
            this.bitmap = bitmap;
            loading = false;
        }
        // Requests a frame so the next draw runs loadThumbnail and uploads the new Bitmap.
        requestRedraw();
        return true;
    }

    /**
     * 加载缩略图。
     * 
     * @param gl OGL对象。
     * @param textures 纹理缓存。
     * @return 缩略图OGL id，若没有则为0。
     */
    private int loadThumbnail(GL10 gl, TextureCache textures) {
        // The key depends only on svid, so Footholds with the same svid share one cached thumbnail
        // texture.
        String thumbKey = "thumb:" + info.svid;
        // 0 means nothing cached yet, which is also what this method returns while the download is
        // pending.
        int thumbId = textures.getId(thumbKey);
        if (thumbId == 0) {
            synchronized (lock) {
                if (bitmap != null) {
                    // 缩略图下载完毕
                    thumbId = TextureUtil.loadTextureBitmap(gl, bitmap);
                    // After upload the Bitmap is recycled and cleared, so this branch runs once
                    // per download; later frames find the id in the cache.
                    bitmap.recycle();
                    bitmap = null;
                    // 存入缓存
                    textures.put(thumbKey, thumbId);
                } else {
                    // 正在加载
                    if (!loading) {
                        // 开始加载
                        loading = true;
                        // 缩略图模型
                        ModelType mt = StreetManager.typeOf(info);
                        // 下载缩略图
                        StreetImageLoader il = StreetImageLoader.getInstance();
                        // This Foothold is passed as the callback, and its load and error methods
                        // set loading back to false.
                        new ThumbLoadThread(il, info.svid, mt, this).start();
                    }
                }
            }
        }
        return thumbId;
    }

    /** 计算投影和变换矩阵，在视野裁剪算法中使用。 */
    private static float[][] computeMatrices() {
        // 获得视景体顶点坐标，由projection和modelview计算
        float[] mvMatrix = new float[16];
        // The model-view matrix is rotated about the Y axis by 360 minus the heading of
        // StreetManager's current point, not this Foothold's; for example, a heading of 90 gives
        // 270 degrees. ViewCamera turns it into the frustum planes that MapTile.isVisible tests.
        Matrix.setIdentityM(mvMatrix, 0);
        Matrix.rotateM(mvMatrix, 0, 360.0F - StreetManager.getInstance().getCurrentInfo().dir, 0, 1.0F, 0);
        return ViewCamera.getInstance().getFrustumPlanes(mvMatrix);
    }

    /** 通知重绘。 */
    private void requestRedraw() {
        // Event 20 makes StreetView post message 4, which ViewHandler queues so that RenderTask
        // issues one requestRender.
        EventDispatcher.getInstance().dispatchApply(this);
        EventDispatcher.getInstance().fireEvent(20);
    }

    /**
     * 绘制缩略图之前，先加载缩略图。
     * 
     * @param gl GL对象。
     * @param textures 缓存。
     */
    public void update(GL10 gl, TextureCache textures) {
        // Lets the thumbnail be uploaded outside draw; any nonzero id, including one already
        // cached, triggers a redraw.
        int thumbId = loadThumbnail(gl, textures);
        if (thumbId != 0) {
            requestRedraw();
        }
    }

    /**
     * 绘制Foothold。
     * 
     * @param gl OGL对象。
     * @param textureCache 纹理ID。
     */
    public void draw(GL10 gl, TextureCache textureCache) {

        int thumbId = loadThumbnail(gl, textureCache);
        if (thumbId == 0) {
            // 还没加载出缩略图，绘制为背景色
            float[] fillColor = {0.5F, 0.5F, 0.5F, 0.8F};
            float[] borderColor = {0.5F, 0.5F, 0.5F, 0.8F};
            // 变换
            gl.glPushMatrix();
            // Rotates around the Y axis by this point's heading; the matrix is pushed before and
            // popped at the end of each branch.
            gl.glRotatef(360.0F - info.dir, 0, 1.0F, 0);
            // Holding levels keeps clear and updateVisibility from changing the list mid-frame.
            synchronized (levels) {
                // 更新矩阵
                float[][] matrices = computeMatrices();
                for (Iterator it = levels.iterator(); it.hasNext();) {
                    FootholdLevel level = (FootholdLevel) it.next();
                    if (!level.visible) {
                        continue;
                    }
                    synchronized (level.meshes) {
                        for (Iterator it2 = level.meshes.iterator(); it2.hasNext();) {
                            MapTile mesh = (MapTile) it2.next();
                            if (mesh.isVisible(matrices)) {
                                mesh.drawMesh(gl, fillColor, borderColor);
                            }
                        }
                    }
                }
            }
            // 结束变换
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            gl.glPopMatrix();
            return;
        } else {
            // 已经加载缩略图
            gl.glPushMatrix();
            gl.glRotatef(360.0F - info.dir, 0, 1.0F, 0);
            // Reset only on the textured path, so after a grey frame it still holds the previous
            // count.
            drawnTiles = 0;
            synchronized (levels) {
                // 更新矩阵
                float[][] matrices = computeMatrices();
                // Each visible level's drawableMeshes uploads available textures, draws the
                // thumbnail for untextured tiles of level 0, and returns the visible tiles still
                // without a texture.
                for (Iterator it = levels.iterator(); it.hasNext();) {
                    FootholdLevel level = (FootholdLevel) it.next();
                    if (!level.visible) {
                        continue;
                    }
                    // 获得可绘制的Mesh
                    ArrayList imageList = level.drawableMeshes(gl, matrices, textureCache, thumbId);
                    // 获得正在显示的层级
                    FootholdLevel showingLevel = null;
                    // Scans from the end for the highest-index visible level. With both levels
                    // visible that is level 1; with only level 0 visible it is level 0.
                    for (int i = levels.size() - 1; i >= 0; i--) {
                        showingLevel = (FootholdLevel) levels.get(i);
                        if (!showingLevel.visible) {
                            continue;
                        } else {
                            break;
                        }
                    }
                    // 当前图层是否正在显示
                    boolean drawing = level == showingLevel;
                    // Only that top visible level queues downloads, so one frame starts at most
                    // one TileLoadThread; lower visible levels still draw.
                    if (drawing) {
                        // 当前图层正在显示，应该使用队列加载Bitmap。
                        if (!imageList.isEmpty()) {
                            MapTile mesh;
                            ArrayList waitingList = new ArrayList();
                            for (Iterator it2 = imageList.iterator(); it2.hasNext();) {
                                mesh = (MapTile) it2.next();
                                // Tiles whose isDisposed is already true are left out, and
                                // dispose() is called on each tile before it goes into the queue.
                                if (mesh.isDisposed()) {
                                    continue;
                                }
                                waitingList.add(mesh);
                                mesh.dispose();
                            }
                            // 剩下的为未纹理的mesh，加载图像
                            if (!waitingList.isEmpty()) {
                                StreetImageLoader il = StreetImageLoader.getInstance();
                                // The loader receives the level's svid and model type together
                                // with the waiting tiles.
                                new TileLoadThread(il, level.svid, level.level, waitingList).start();
                            }
                        }
                    }
                }
            }
            gl.glPopMatrix();
        }
    }

    /**
     * 清空资源。
     */
    public void clear() {
        // cancelAll stops every download of the shared loader, not only this point's. Afterwards
        // the level list is empty, so draw's level loops do nothing.
        StreetImageLoader.getInstance().cancelAll();
        synchronized (levels) {
            for (Iterator it = levels.iterator(); it.hasNext();) {
                FootholdLevel level = (FootholdLevel) it.next();
                level.meshes.clear();
            }
            levels.clear();
        }
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        // 参数是基类，需要类型转换
        if ((null != other) && (other instanceof Foothold)) {
            // Equality uses the svid alone, matching hashCode, so list lookups and removals treat
            // two Footholds of one point as the same.
            result = info.svid.equals(((Foothold) other).info.svid);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return info.svid.toString().hashCode();
    }

    @Override
    public String toString() {
        return "foothold svid:" + info.svid;
    }

    /**
     * 获取路点信息。
     */
    public StreetInfo getInfo() {
        return info;
    }

    /**
     * 更新图层的可见性。
     * 
     * @param index 图层的索引。
     */
    public void updateVisibility(int index) {
        // Levels up to and including the one whose index matches become visible and all later ones
        // hidden. With two levels, index 1 shows both and index 0 shows only level 0; an index
        // that matches no level shows all of them.
        synchronized (levels) {
            boolean show = false;
            for (Iterator it = levels.iterator(); it.hasNext();) {
                FootholdLevel level = (FootholdLevel) it.next();
                if (show) {
                    // 已显示过图层
                    level.visible = false;
                } else {
                    level.visible = true;
                }
                if (level.index == index) {
                    show = true;
                }
            }
        }
    }
}
