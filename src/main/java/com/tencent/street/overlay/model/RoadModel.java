/*
 * Builds a flat road mesh from a polyline of street points. Each point goes through
 * GlUtil.toPoint3 against the origin (x, y), and its x and z are kept as a 2D centreline.
 * subdivide rounds each interior corner with smoothPoints. buildRoadStrip offsets every centreline
 * point 0.3 to each side to form left/right vertex pairs with texture coordinates. buildIndices
 * joins consecutive pairs into two triangles each. The mesh is drawn with clockwise front faces
 * and one texture key shared by every road.
 */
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
	 * pts must hold at least one point, since subdivide reads the first element unconditionally; x
	 * and y are the origin the points are measured from.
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
			// Keeps only x and z because the road lies in the y = 0 plane; makeVertex puts y back
			// as 0.
			p3fs.add(new PointF(point3.x, point3.z));
		}
		
		AssetBitmapLoader bitmaploader = AssetBitmapLoader.getInstance();
		android.graphics.Point size = bitmaploader.getImageSize("street_road.png");
		int imageWidth = size.x;
		int imageHeight = size.y;
		int textureWidth = GlUtil.nextPowerOfTwo(imageWidth);
		int textureHeight = GlUtil.nextPowerOfTwo(imageHeight);
		LinkedList centreline = subdivide(p3fs);
		PointList vertices = new PointList();
		ArrayList texCoords = new ArrayList();
		// maxU and maxV are the share of the power-of-two texture that the road image fills, so
		// the strip samples only the image.
		buildRoadStrip(centreline, vertices, texCoords, (float) imageWidth / textureWidth, (float) imageHeight / textureHeight);
		setVertices(vertices.toFloatArray());
		setIndices(buildIndices(vertices.size()));
		setTextureCoordinates(toFloatArray(texCoords));
	}

	private static Point3 makeVertex(float x, float z)
	{
		return new Point3(x, 0.0F, z);
	}

	/* 每两对左右顶点组成一个四边形，拆成两个三角形 */
	private static short[] buildIndices(int vertexCount)
	{
		// Two vertices per centreline point, with even indices on one side and odd on the other.
		// For k = 0 the triangles are (2, 0, 1) and (1, 3, 2). Short indices cap the vertex count
		// at 32767.
		short[] indices = new short[vertexCount * 3];
		int n = 0;
		// Stops before the final pair, since each quad also needs the next pair; 6 vertices give k
		// = 0 and 2, four triangles.
		for (int k = 0; k < vertexCount - 2; k += 2)
		{
			short right = (short)(k + 1);
			short nextLeft = (short)(k + 2);
			indices[n++] = nextLeft;
			indices[n++] = (short)k;
			indices[n++] = right;
			indices[n++] = right;
			indices[n++] = (short)(k + 3);
			indices[n++] = nextLeft;
		}
		return indices;
	}

	/**
	 * Flattens PointF values into x, y pairs, with i advancing by two per point; an empty list
	 * gives an empty array.
	 */
	private static float[] toFloatArray(ArrayList points)
	{
		int i = 0;
		float values[] = new float[points.size() * 2];
		int j = 0;
		do
		{
			if (j >= points.size())
			{
				return values;
			}
			PointF point = (PointF)points.get(j);
			int k = i + 1;
			values[i] = point.x;
			i = k + 1;
			values[k] = point.y;
			j++;
		} while (true);
	}

	/* 沿折线法线方向两侧各偏移0.3生成路面顶点及对应的纹理坐标 */
	private static void buildRoadStrip(LinkedList centreline, PointList vertices, ArrayList texCoords, float maxU, float maxV)
	{
		// Fewer than two centreline points add no vertices. A zero-length segment or chord makes
		// the length zero, and the float division then gives NaN coordinates.
		if (centreline.size() > 1)
		{
			PointF first = (PointF)centreline.getFirst();
			PointF second = (PointF)centreline.get(1);
			// (nx, ny) is the segment direction turned by 90 degrees. After normalising, an offset
			// of 0.3 to each side makes the road 0.6 wide.
			float nx = second.y - first.y;
			float ny = first.x - second.x;
			float length = (float)Math.sqrt(nx * nx + ny * ny);
			float ux = nx / length;
			float uy = ny / length;
			vertices.add(makeVertex(first.x - ux * 0.3F, first.y - uy * 0.3F));
			texCoords.add(new PointF(0.0F, 0.0F));
			vertices.add(makeVertex(first.x + ux * 0.3F, first.y + uy * 0.3F));
			texCoords.add(new PointF(maxU, 0.0F));
			int count = centreline.size();
			// v advances by maxV / (count - 1) per centreline point, so the last one ends on maxV.
			// u is 0 on the minus side and maxU on the plus side.
			float vStep = (maxV - 0.0F) / (count - 1);
			for (int i = 1; i < count - 1; i++)
			{
				PointF prev = (PointF)centreline.get(i - 1);
				PointF point = (PointF)centreline.get(i);
				PointF next = (PointF)centreline.get(i + 1);
				// Interior points use the chord from prev to next, so at a bend the offset is
				// perpendicular to the average direction; prev (0,0), point (1,0), next (1,1) give
				// unit normal (0.707, -0.707).
				float chordNx = next.y - prev.y;
				float chordNy = prev.x - next.x;
				float chordLength = (float)Math.sqrt(chordNx * chordNx + chordNy * chordNy);
				float chordUx = chordNx / chordLength;
				float chordUy = chordNy / chordLength;
				vertices.add(makeVertex(point.x - chordUx * 0.3F, point.y - chordUy * 0.3F));
				texCoords.add(new PointF(0.0F, 0.0F + i * vStep));
				vertices.add(makeVertex(point.x + chordUx * 0.3F, point.y + chordUy * 0.3F));
				texCoords.add(new PointF(maxU, i * vStep + 0.0F));
			}

			PointF beforeLast = (PointF)centreline.get(count - 2);
			PointF last = (PointF)centreline.get(count - 1);
			float lastNx = last.y - beforeLast.y;
			float lastNy = beforeLast.x - last.x;
			float lastLength = (float)Math.sqrt(lastNx * lastNx + lastNy * lastNy);
			float lastUx = lastNx / lastLength;
			float lastUy = lastNy / lastLength;
			vertices.add(makeVertex(last.x - lastUx * 0.3F, last.y - lastUy * 0.3F));
			texCoords.add(new PointF(0.0F, maxV));
			vertices.add(makeVertex(last.x + lastUx * 0.3F, last.y + lastUy * 0.3F));
			texCoords.add(new PointF(maxU, maxV));
		}
	}

	private static PointF interpolate(PointF from, PointF to, float t)
	{
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		// t = 0 returns the first point and t = 1 the second.
		return new PointF(from.x + dx * t, from.y + dy * t);
	}

	/* 在每个拐点附近插入平滑过渡点 */
	private static LinkedList subdivide(List points)
	{
		// Keeps the first and last points and replaces each interior corner with smoothed points
		// running from 90% along the incoming segment to 10% along the outgoing one; corner (10,0)
		// between (0,0) and (10,10) becomes (9,0), (9.5,0), (9.875,0.125), (10,0.5), (10,1).
		LinkedList result = new LinkedList();
		result.add(points.get(0));
		for (int i = 1; i < points.size() - 1; i++)
		{
			PointF prev = (PointF)points.get(i - 1);
			PointF corner = (PointF)points.get(i);
			PointF next = (PointF)points.get(i + 1);
			PointF start = interpolate(prev, corner, 0.9F);
			PointF end = interpolate(corner, next, 0.1F);
			ArrayList controls = new ArrayList();
			ArrayList smoothed = new ArrayList();
			controls.add(start);
			controls.add(corner);
			controls.add(end);
			smoothPoints(controls, smoothed);
			result.addAll(smoothed);
		}

		// With a single input point this adds the same point again, so the centreline has two
		// equal points.
		result.add(points.get(points.size() - 1));
		return result;
	}

	/**
	 * Empty input gives empty output, one or two points are copied unchanged; for three or more,
	 * the endpoints are kept, each edge midpoint is inserted and each interior point moves to
	 * (prev + 6*point + next) / 8.
	 */
	private static void smoothPoints(ArrayList input, ArrayList output)
	{
		output.clear();
		if (!input.isEmpty())
		{
			PointF first = (PointF)input.get(0);
			output.add(first);
			int size = input.size();
			if (size != 1)
			{
				PointF second = (PointF)input.get(1);
				if (size != 2)
				{
					output.add(new PointF((first.x + second.x) / 2.0F, (first.y + second.y) / 2.0F));
					PointF next = null;
					for (int j = 1; j < size - 1; j++)
					{
						PointF prev = (PointF)input.get(j - 1);
						PointF point = (PointF)input.get(j);
						next = (PointF)input.get(j + 1);
						output.add(new PointF((prev.x + point.x * 6F + next.x) / 8F, (prev.y + point.y * 6F + next.y) / 8F));
						output.add(new PointF((point.x + next.x) / 2.0F, (point.y + next.y) / 2.0F));
					}
					output.add(next);
					return;
				}
				output.add(second);
			}
		}
	}

	@Override
	protected final boolean canbeTestHint()
	{
		// The road reports itself as not hit-testable.
		return false;
	}
	
	@Override
	public final void draw(GL10 gl, TextureCache textureCache)
	{
		// Clockwise triangles count as front faces for the road only, and GL's default is restored
		// so later overlays cull as before.
		gl.glFrontFace(GL10.GL_CW);
		super.draw(gl, textureCache);
		gl.glFrontFace(GL10.GL_CCW);
	}
	
	@Override
	protected final Bitmap getTextureBm(int state)
	{
		AssetBitmapLoader bitmaploader = AssetBitmapLoader.getInstance();
		Bitmap bitmap = bitmaploader.loadBitmap("street_road.png");
		Bitmap pow2Bitmap = TextureUtil.toPowerOfTwo(bitmap);
		// The source bitmap is recycled once the padded copy exists.
		bitmap.recycle();
		return pow2Bitmap;
	}
	
	@Override
	protected final String getTextureUID()
	{
		// A fixed key, so every road shares one texture.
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
		// Applies no model transform: the vertices are already in the street-local frame given by
		// toPoint3.
		return isVisibility();
	}
	
}
