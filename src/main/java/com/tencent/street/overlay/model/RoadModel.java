package com.tencent.street.overlay.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.tencent.street.AssetBitmapLoader;
import com.tencent.street.GlUtil;
import com.tencent.street.Point3;
import com.tencent.street.PointList;
import com.tencent.street.TextureCache;
import com.tencent.street.TextureUtil;
import com.tencent.street.data.Point;
import com.tencent.street.overlay.OverlayBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class RoadModel extends OverlayBase
{
	/**
	 * pts holds com.tencent.street.data.Point entries, converted relative to (x, y). Only x and z
	 * are kept, because the road lies in the y = 0 plane. An empty list fails in subdivide. A
	 * single point or repeated consecutive points give a zero-length direction, which yields NaN
	 * vertices.
	 */
	public RoadModel(ArrayList pts, double x, double y)
	{
		ArrayList<Point3> pt3s = new ArrayList<>(pts.size());
		for (Object item : pts)
		{
			Point point = (Point) item;
			pt3s.add(GlUtil.toPoint3(point.x, point.y, x, y));
		}
		
		ArrayList<PointF> p3fs = new ArrayList<>();
		for (Point3 point3 : pt3s)
		{
			p3fs.add(new PointF(point3.x, point3.z));
		}
		
		AssetBitmapLoader bitmaploader = AssetBitmapLoader.getInstance();
		android.graphics.Point size = bitmaploader.getImageSize("street_road.png");
		int si = size.x;
		int sj = size.y;
		// Texture coordinates stop at the image's share of the padded texture. A 100 by 200 image
		// in a 128 by 256 texture gives u and v up to 0.78125. The texture is stretched once along
		// the whole road.
		int xtis = GlUtil.nextPowerOfTwo(si);
		int ytis = GlUtil.nextPowerOfTwo(sj);
		LinkedList llps = subdivide(p3fs);
		PointList pl = new PointList();
		ArrayList aps = new ArrayList();
		buildRoadStrip(llps, pl, aps, (float) si / xtis, (float) sj / ytis);
		setVertices(pl.toFloatArray());
		setIndices(buildIndices(pl.size()));
		setTextureCoordinates(toFloatArray(aps));
	}

	private static Point3 makeVertex(float f, float f1)
	{
		return new Point3(f, 0.0F, f1);
	}

	/* 每两对左右顶点组成一个四边形，拆成两个三角形 */
	private static short[] buildIndices(int i)
	{
		// i is the vertex count, two per centreline point, with even indices on one side and odd
		// on the other. For k = 0 the triangles are (2, 0, 1) and (1, 3, 2). Short indices cap the
		// vertex count at 32767.
		short[] aword0 = new short[i * 3];
		int j = 0;
		for (int k = 0; k < i - 2; k += 2)
		{
			short word0 = (short)(k + 1);
			short word1 = (short)(k + 2);
			aword0[j++] = word1;
			aword0[j++] = (short)k;
			aword0[j++] = word0;
			aword0[j++] = word0;
			aword0[j++] = (short)(k + 3);
			aword0[j++] = word1;
		}
		return aword0;
	}

	private static float[] toFloatArray(ArrayList arraylist)
	{
		// Flattens the PointF list into x, y pairs in order.
		int i = 0;
		float af[] = new float[arraylist.size() * 2];
		int j = 0;
		do
		{
			if (j >= arraylist.size())
			{
				return af;
			}
			PointF pointf = (PointF)arraylist.get(j);
			int k = i + 1;
			af[i] = pointf.x;
			i = k + 1;
			af[k] = pointf.y;
			j++;
		} while (true);
	}

	/* 沿折线法线方向两侧各偏移0.3生成路面顶点及对应的纹理坐标 */
	private static void buildRoadStrip(LinkedList linkedlist, PointList pointlist, ArrayList arraylist, float f, float f1)
	{
		// Fewer than two points add nothing, which leaves the vertex and texture arrays empty.
		if (linkedlist.size() > 1)
		{
			PointF pointf = (PointF)linkedlist.getFirst();
			PointF pointf1 = (PointF)linkedlist.get(1);
			// (f2, f3) is the segment direction turned by 90 degrees. After normalising, an offset
			// of 0.3 to each side makes the road 0.6 wide.
			float f2 = pointf1.y - pointf.y;
			float f3 = pointf.x - pointf1.x;
			float f4 = (float)Math.sqrt(f2 * f2 + f3 * f3);
			float f5 = f2 / f4;
			float f6 = f3 / f4;
			Point3 point3 = makeVertex(pointf.x - f5 * 0.3F, pointf.y - f6 * 0.3F);
			pointlist.add(point3);
			PointF pointf2 = new PointF(0.0F, 0.0F);
			arraylist.add(pointf2);
			Point3 point3_1 = makeVertex(pointf.x + f5 * 0.3F, pointf.y + f6 * 0.3F);
			pointlist.add(point3_1);
			PointF pointf3 = new PointF(f, 0.0F);
			arraylist.add(pointf3);
			int j = linkedlist.size();
			// v advances by f1 / (j - 1) per centreline point, so the last one ends on f1. u is 0
			// on the minus side and f on the plus side.
			float f7 = (f1 - 0.0F) / (float)(j - 1);
			// Interior points take the normal of the chord from the previous point to the next,
			// which splits the turn between both segments.
			for (int i = 1; i < j - 1; i++)
			{
				PointF pointf4 = (PointF)linkedlist.get(i - 1);
				PointF pointf5 = (PointF)linkedlist.get(i);
				PointF pointf6 = (PointF)linkedlist.get(i + 1);
				float f8 = pointf6.y - pointf4.y;
				float f9 = pointf4.x - pointf6.x;
				float f10 = (float)Math.sqrt(f8 * f8 + f9 * f9);
				float f11 = f8 / f10;
				float f12 = f9 / f10;
				Point3 point3_2 = makeVertex(pointf5.x - f11 * 0.3F, pointf5.y - f12 * 0.3F);
				pointlist.add(point3_2);
				PointF pointf7 = new PointF(0.0F, 0.0F + (float)i * f7);
				arraylist.add(pointf7);
				Point3 point3_3 = makeVertex(pointf5.x + f11 * 0.3F, pointf5.y + f12 * 0.3F);
				pointlist.add(point3_3);
				PointF pointf8 = new PointF(f, (float)i * f7 + 0.0F);
				arraylist.add(pointf8);
			}

			PointF pointf9 = (PointF)linkedlist.get(j - 2);
			PointF pointf10 = (PointF)linkedlist.get(j - 1);
			float f13 = pointf10.y - pointf9.y;
			float f14 = pointf9.x - pointf10.x;
			float f15 = (float)Math.sqrt(f13 * f13 + f14 * f14);
			float f16 = f13 / f15;
			float f17 = f14 / f15;
			Point3 point3_4 = makeVertex(pointf10.x - f16 * 0.3F, pointf10.y - f17 * 0.3F);
			pointlist.add(point3_4);
			PointF pointf11 = new PointF(0.0F, f1);
			arraylist.add(pointf11);
			Point3 point3_5 = makeVertex(pointf10.x + f16 * 0.3F, pointf10.y + f17 * 0.3F);
			pointlist.add(point3_5);
			PointF pointf12 = new PointF(f, f1);
			arraylist.add(pointf12);
		}
	}

	private static PointF interpolate(PointF pointf, PointF pointf1, float f)
	{
		float f1 = pointf1.x - pointf.x;
		float f2 = pointf1.y - pointf.y;
		// f = 0 returns the first point and f = 1 the second.
		PointF pointf2 = new PointF(pointf.x + f1 * f, pointf.y + f2 * f);
		return pointf2;
	}

	/* 在每个拐点附近插入平滑过渡点 */
	private static LinkedList subdivide(List list)
	{
		LinkedList linkedlist = new LinkedList();
		PointF pointf = (PointF)list.get(0);
		linkedlist.add(pointf);
		// Each interior corner is replaced by five points running from 90% along the incoming
		// segment to 10% along the outgoing one. So n points become 2 + 5(n - 2); three points
		// become seven.
		for (int i = 1; i < list.size() - 1; i++)
		{
			PointF pointf1 = (PointF)list.get(i - 1);
			PointF pointf2 = (PointF)list.get(i);
			PointF pointf3 = (PointF)list.get(i + 1);
			PointF pointf4 = interpolate(pointf1, pointf2, 0.9F);
			PointF pointf5 = interpolate(pointf2, pointf3, 0.1F);
			ArrayList arraylist = new ArrayList();
			ArrayList arraylist1 = new ArrayList();
			arraylist.add(pointf4);
			arraylist.add(pointf2);
			arraylist.add(pointf5);
			smoothPoints(arraylist, arraylist1);
			linkedlist.addAll(arraylist1);
		}

		PointF pointf6 = (PointF)list.get(list.size() - 1);
		linkedlist.add(pointf6);
		return linkedlist;
	}

	private static void smoothPoints(ArrayList arraylist, ArrayList arraylist1)
	{
		arraylist1.clear();
		// Empty input gives empty output, one point gives itself, and two points are copied
		// unchanged.
		if (!arraylist.isEmpty())
		{
			PointF pointf = (PointF)arraylist.get(0);
			arraylist1.add(pointf);
			int i = arraylist.size();
			if (i != 1)
			{
				PointF pointf1 = (PointF)arraylist.get(1);
				if (i != 2)
				{
					PointF pointf8 = new PointF((pointf.x + pointf1.x) / 2.0F, (pointf.y + pointf1.y) / 2.0F);
					arraylist1.add(pointf8);
					PointF pointf2 = null;
					for (int j = 1; j < i - 1; j++)
					{
						PointF pointf3 = (PointF)arraylist.get(j - 1);
						PointF pointf4 = (PointF)arraylist.get(j);
						pointf2 = (PointF)arraylist.get(j + 1);
						// Cubic B-spline subdivision: each inner point moves to (previous + 6 ×
						// itself + next) / 8, with the segment midpoints placed between.
						PointF pointf9 = new PointF((pointf3.x + pointf4.x * 6F + pointf2.x) / 8F, (pointf3.y + pointf4.y * 6F + pointf2.y) / 8F);
						PointF pointf5 = new PointF((pointf4.x + pointf2.x) / 2.0F, (pointf4.y + pointf2.y) / 2.0F);
						arraylist1.add(pointf9);
						arraylist1.add(pointf5);
					}
					arraylist1.add(pointf2);
					return;
				}
				arraylist1.add(pointf1);
			}
		}
	}

	@Override
	protected final boolean canbeTestHint()
	{
		return false;
	}
	
	@Override
	public final void draw(GL10 gl, TextureCache textureCache)
	{
		// 2304 is GL_CW and 2305 is GL_CCW. Clockwise triangles count as front faces for the road
		// only, and GL's default is restored so later overlays cull as before.
		gl.glFrontFace(2304);
		super.draw(gl, textureCache);
		gl.glFrontFace(2305);
	}
	
	@Override
	protected final Bitmap getTextureBm(int i)
	{
		AssetBitmapLoader bitmaploader = AssetBitmapLoader.getInstance();
		Bitmap bitmap = bitmaploader.loadBitmap("street_road.png");
		Bitmap bitmap1 = TextureUtil.toPowerOfTwo(bitmap);
		bitmap.recycle();
		return bitmap1;
	}
	
	@Override
	protected final String getTextureUID()
	{
		// A fixed key makes every road share one cached texture.
		return "road_texture_id";
	}
	
	@Override
	protected final boolean hasTexture()
	{
		return true;
	}
	
	@Override
	protected final boolean onDraw(GL10 gl)
	{
		return isVisibility();
	}
	
}
