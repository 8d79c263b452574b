/*
 * One detail level of a Foothold: the MapTile meshes built from one MeshModel, plus the index and
 * visibility flag Foothold uses to decide which levels draw and which level queues tile downloads.
 */
package com.tencent.street;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * 精细等级。
 */
final class FootholdLevel {

    String svid;
    ModelType level;
    /**
     * Position in the owning Foothold's level list; level 0 draws the thumbnail in place of
     * missing textures.
     */
    int index;
    ArrayList meshes;// 该图层的所有MapTile
    /**
     * Starts false; Foothold.createLevels and updateVisibility set it.
     */
    boolean visible;

    FootholdLevel(Foothold owner, String svid, MeshModel model, int i) {
        super();
        this.svid = svid;
        this.level = model.getType();
        this.index = i;
        this.meshes = createMeshes(model);
    }

    /**
     * 创建网格。
     * 
     * @param model 模型。
     */
    private ArrayList createMeshes(MeshModel model) {
        // Builds one MapTile per model block; the Point from pointAt(i) and this level's index go
        // with each tile.
        int count = model.getBlockCount();
        ArrayList list = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            float[] vertices = model.getVertexBlock(i);
            short[] indices = model.getIndexBlock(i);
            float[] texCoords = model.getTextureBlock(i);
            // All meshes of the model share one array of per-tile texture coordinates.
            float[] tileTexCoords = model.getTextureCoords();
            Point range = model.pointAt(i);
            MapTile t = new MapTile(svid, vertices, indices, texCoords, tileTexCoords, range, index);
            list.add(t);
        }
        return list;
    }

    /**
     * 寻找并加载底片层可显示的mesh。
     * 
     * @param gl OGL对象。
     * @param matrices 用于判断可见性的矩阵。
     * @param textures 纹理缓存。
     * @param thumbId 缩略图纹理id，第一层没有纹理的mesh用它绘制。
     * @return 需要刷新图片数据的Mesh列表。
     */
    final ArrayList drawableMeshes(GL10 gl, 
            float[][] matrices, TextureCache textures, int thumbId) {
        // The meshes lock is held for the whole scan, as in Foothold.draw's grey branch.
        ArrayList imageList = new ArrayList();
        synchronized (meshes) {
            for (Iterator it2 = meshes.iterator(); it2.hasNext();) {
                MapTile mesh = (MapTile) it2.next();
                if (mesh.isVisible(matrices)) {
                    // Counted whether or not the tile has a texture.
                    Foothold.drawnTiles++;
                    // 是否有纹理？
                    if (!mesh.uploadTexture(gl, textures)) {
                        // 本次没有纹理，但是依旧需要加入队列
                        if (index == 0) {
                            // 用缩略图取代纹理绘制 
                            mesh.drawTile(gl, thumbId);
                        }
                        // A tile whose uploadTexture returned false is returned for loading on
                        // every level, but only level 0 fills the gap with the thumbnail. Tiles
                        // that uploaded are left out of the list.
                        imageList.add(mesh);
                    }
                }
            }
        }
        return imageList;
    }
}
