/*
 * Draws a point-of-interest marker at a latitude/longitude and lets it be tapped. The position is
 * turned into pixel coordinates, and each draw works out the marker's bearing and distance from
 * the current street location, builds a model matrix from them, and projects the first vertex to
 * window coordinates. The marker is then drawn at that window position, scaled by onGetItemScale,
 * with the image and size supplied by an IItemMarkerAdapter. testHint and onTap check touches
 * against a rectangle built from the window position and scale stored by the last draw. mLock
 * keeps refresh from rebuilding the geometry while draw is using it.
 */
package com.tencent.street.overlay.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.tencent.street.CoordinateUtil;
import com.tencent.street.GlUtil;
import com.tencent.street.Point3;
import com.tencent.street.PointList;
import com.tencent.street.StreetManager;
import com.tencent.street.TextureCache;
import com.tencent.street.TextureUtil;
import com.tencent.street.ViewCamera;
import com.tencent.street.data.StreetInfo;
import com.tencent.street.map.basemap.GeoPoint;
import com.tencent.street.overlay.OverlayBase;

import javax.microedition.khronos.opengles.GL10;

/**
 * 项目模型
 */
public class ItemModel extends OverlayBase
{
	/**
	 * 标注图片的提供者。
	 */
	public interface IItemMarkerAdapter
	{
		/**
		 * Marker size in pixels, used to build the quad and to size the hit rectangle.
		 */
		int getMarkerWidth();
		
		int getMarkerHeight();
		
		/** 某状态下的标注图片 */
		Bitmap getMarker(int state);
		
		/** 报告是否取到了图片 */
		void onGetMarker(boolean success);
		
		/** 图片的标识，用作纹理缓存的键 */
		String getMarkerUID();
	}
	
	/**
	 * Scale that onGetItemScale returns to skip both drawing and hit testing.
	 */
	protected static int SCALE_INVISIBLE = -1;
	
	private ItemModel.IItemMarkerAdapter mAdapter;
	/** 屏幕坐标x */
	private float           mWinX;
	/** 屏幕坐标y */
	private float           mWinY;
	/** 真实坐标x */
	private double mX;
	/** 真实坐标y */
	private double mY;
	/** 缩放比 */
	private float   mScale;
	/** 宽高适配器修改标识区 */
	private int     mWidth;
	private int     mHeight;
	/** 宽高适配器保护区域锁 */
	private byte[]  mLock;
	
	public ItemModel(int lat, int lon)
	{
		this(lat, lon, null);
	}
	
	public ItemModel(int lat, int lon, ItemModel.IItemMarkerAdapter adapter)
	{
		setLatLon(lat, lon);
		
		mAdapter = adapter;
		// A zero-length array used only as the monitor for mLock.
		mLock = new byte[0];
		if (null != adapter)
		{
			// With no adapter no geometry is built; setAdapter builds it later.
			buildIconModel();
		}
		
		setState(2);
	}
	
	/**
	 * Builds a quad whose bottom edge is centred on the origin, with vertex 0 at the top-left, and
	 * maps the texture's used part onto it; a 40x50 marker in a 64x64 texture gives xu 0.625 and
	 * yu 0.78125.
	 */
	private void buildIcon(float width, float height, float textureWidth, float textureHeight)
	{
		float half = width / 2.0f;
		PointList vertices = new PointList();
		vertices.add(new Point3(-half, height, 0.0f));
		vertices.add(new Point3(-half, 0.0f, 0.0f));
		vertices.add(new Point3(half, 0.0f, 0.0f));
		vertices.add(new Point3(half, height, 0.0f));
		setVertices(vertices.toFloatArray());
		
		short[] indices = new short[]{
				0, 1, 2,
				3, 0, 2
		};
		setIndices(indices);
		
		float xu = width / textureWidth;
		float yu = height / textureHeight;
		float[] coord = {
				0.0f, 0.0f,
				0.0f, yu,
				xu, yu,
				xu, 0.0f
		};
		setTextureCoordinates(coord);
	}
	
	private void buildIconModel()
	{
		mWidth = mAdapter.getMarkerWidth();
		mHeight = mAdapter.getMarkerHeight();
		
		// Texture sizes are the marker size rounded up to powers of two, as the padded bitmap from
		// getTextureBm will be.
		float textureWidth = GlUtil.nextPowerOfTwo(mWidth);
		float textureHeight = GlUtil.nextPowerOfTwo(mHeight);
		
		buildIcon(mWidth, mHeight, textureWidth, textureHeight);
	}
	
	/**
	 * 返回当前视野中心的地理坐标到本POI点的直线与"假想的正北方向向量"的夹角
	 */
	private double getAngle()
	{
		StreetInfo info = StreetManager.getInstance().getCurrentInfo();
		return GlUtil.angle(info.x, info.y, mX, mY);
	}
	
	/**
	 * 得到地理坐标到本POI点的距离
	 */
	private double getDistance()
	{
		StreetInfo info = StreetManager.getInstance().getCurrentInfo();
		return GlUtil.distance(info.x, info.y, mX, mY);
	}
	
	/**
	 * Transforms vertex 0 (the top-left corner) by the matrix and returns its z; draw and testHint
	 * treat a positive value as behind the camera.
	 */
	private float getItemZ(float[] matrix)
	{
		Point3 regpt = mVertexList.get(0);
		Point3 trans = regpt.transform(matrix);
		return trans.z;
	}
	
	/**
	 * The result is view times model, so the model steps act on the vertices first: push out along
	 * -Z by the scaled distance and apply the marker scale, then the Y rotation by the bearing and
	 * the camera's view transform place the marker.
	 */
	private float[] getPoiModelMatrix()
	{
		// 得到街景坐标到本POI点的直线与正北方向的夹角
		float angle = (float) getAngle();
		// 得到街景坐标到本POI点的距离
		float distance = (float) getDistance();
		// 按视线参考尺寸换算平移距离
		float z = distance * ViewCamera.getInstance().getReferenceSize();
        
        /* 沿着南方向平移Z轴 */
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, 0.0f, 0.0f, -z);
        
        /* 缩放支持 */
		Matrix.scaleM(mModelMatrix, 0, mScale, mScale, 1.0f);
        
        /* 沿着Y轴旋转相应的角度 */
		float[] tempMatrix = new float[16];
		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.rotateM(tempMatrix, 0, -angle, 0.0f, 1.0f, 0.0f);
        
        /* 应用从原点到视点的变换 */
		float[] viewMatrix = ViewCamera.getInstance().transformByView(tempMatrix);
        
        /* 应用当前模型变换,再应用视线变换 */
		float[] finalMatrix = new float[16];
		Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, mModelMatrix, 0);
		return finalMatrix;
	}
	
	/**
	 * 是否在背后，本点为正
	 */
	private boolean isInBehind(float[] matrix)
	{
		return getItemZ(matrix) > 0.0f;
	}
	
	
	@Override
	protected boolean hasTexture()
	{
		return true;
	}
	
	protected float onGetItemScale(double distance, float zoomRatio)
	{
		return 1.0f;
	}
	
	/**
	 * 获得项目高度偏移值
	 */
	protected float onGetItemHeightOffset()
	{
		return 0.0f;
	}
	
	@Override
	public final void draw(GL10 gl, TextureCache cache)
	{
		/* 计算项目渲染的缩放比例 */
		mScale = onGetItemScale(getDistance(), ViewCamera.getInstance().getZoomRatio());
		if (mScale == SCALE_INVISIBLE)
			return;
        
		/* 转换到POI点为原点的坐标系 */
		float[] finalMatrix = getPoiModelMatrix();
		
		// Holding the lock keeps refresh from replacing the vertices between the behind check, the
		// projection and the draw.
		synchronized (mLock)
		{
			/* 如果在摄像机背面，就不描绘 */
			if (isInBehind(finalMatrix)) return;
            
            /* 获得第一个顶点的屏幕坐标 */
			Point3 itemPoint = this.mVertexList.get(0);
			float[] winPoint = ViewCamera.getInstance().project(finalMatrix, itemPoint);
            
            /* 转换到icon原点的坐标系 */
			gl.glPushMatrix();
			// Clears the modelview, so the marker is placed only by the window coordinates set
			// next and not by the 3D transform.
			gl.glLoadIdentity();
            
            /* 获取窗口坐标 */
			this.mWinX = winPoint[0];
			this.mWinY = winPoint[1];
			this.mWinY += onGetItemHeightOffset();
            
            /* 设置窗口坐标，缩放比 */
			gl.glTranslatef(this.mWinX, this.mWinY, 0.0f);
			gl.glScalef(this.mScale, this.mScale, 1.0f);
            
            /* 渲染 */
			super.draw(gl, cache);
            
            /* 还原坐标系 */
			gl.glPopMatrix();
		}
	}
	
	@Override
	protected Bitmap getTextureBm(int incident)
	{
		Bitmap bitmap = mAdapter.getMarker(incident);
		final Bitmap ret = TextureUtil.toPowerOfTwo(bitmap);
		// Reports success according to whether the adapter gave a bitmap for this state.
		mAdapter.onGetMarker(bitmap != null);
		return ret;
	}
	
	@Override
	protected String getTextureUID()
	{
		StringBuilder sb = new StringBuilder();
		// Joins position, adapter marker UID and state, e.g. "1000.0,2000.0,abc,1", so each marker
		// and state gets its own texture key.
		sb.append(mX).append(",").append(mY).append(",").append(mAdapter.getMarkerUID()).append(",").append(state);
		return sb.toString();
	}
	
	
	@Override
	public boolean onTap(float x, float y)
	{
		return testHint(x, y);
	}
	
	/**
	 * After a hit, turns the tap into unscaled marker coordinates from the top-left; with mWinX
	 * 100, mWinY 200, viewport height 800, a 40x50 marker at scale 1 and a tap at (90, 570): left
	 * 80, up 550, result (10, 20).
	 */
	public boolean onTap(float x, float y, PointF representPoint)
	{
		if (!onTap(x, y))
		{
			return false;
		}
		
		ViewCamera camera = ViewCamera.getInstance();
		
		int[] viewport = camera.getViewport();
		
		int realWidth = (int) Math.ceil(mWidth * mScale / 2.0f);
		int realHeight = (int) Math.ceil(mHeight * mScale);
		
		float left = this.mWinX - realWidth;
		// Window y counts up from the bottom while touch y counts down from the top, so the
		// viewport height flips it.
		float bottom = viewport[3] - this.mWinY;
		float up = bottom - realHeight;
		
		representPoint.x = (x - left) / mScale;
		representPoint.y = (y - up) / mScale;
		
		return true;
	}
	
	
	/**
	 * 刷新项目
	 */
	public final void refresh()
	{
		// Rebuilds only when the adapter now reports a different size.
		if (mWidth != mAdapter.getMarkerWidth() || mHeight != mAdapter.getMarkerHeight())
		{
			synchronized (mLock)
			{
				buildIconModel();
			}
		}
	}
	
	/**
	 * 设置适配器
	 */
	public void setAdapter(ItemModel.IItemMarkerAdapter adapter)
	{
		// A null adapter is ignored and the previous one is kept.
		if (null != adapter)
		{
			this.mAdapter = adapter;
			buildIconModel();
		}
	}
	
	public void setLatLon(int lat, int lon)
	{
		// mX and mY keep the pixel coordinates that getAngle and getDistance compare with the
		// current street location.
		Point pt = CoordinateUtil.toPixel(new GeoPoint(lat, lon));
		mX = pt.x;
		mY = pt.y;
	}
	
	/**
	 * 测试点击点是否在区域中
	 */
	@Override
	public boolean testHint(float x, float y)
	{
        /* 转换到POI点为原点的坐标系 */
		if (mScale != SCALE_INVISIBLE)
		{
            /* 在摄像机背面时不响应点击 */
			final float[] finalMatrix = getPoiModelMatrix();
			if (!this.isInBehind(finalMatrix))
			{
				int[] viewport = ViewCamera.getInstance().getViewport();
				
				int realWidth = (int) Math.ceil(mWidth * mScale / 2.0f);
				int realHeight = (int) Math.ceil(mHeight * mScale);
				
				// The rectangle is centred horizontally on the projected point and reaches up by
				// the scaled height, matching the quad whose base sits at the origin.
				float left = this.mWinX - realWidth;
				float bottom = viewport[3] - this.mWinY;
				float up = bottom - realHeight;
				float right = realWidth + this.mWinX;
				
				RectF rect = new RectF(left, up, right, bottom);
				return rect.contains(x, y);
			}
		}
		
		return false;
	}
}
