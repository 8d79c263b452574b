/*
 * Pins down the street library's conventions with fixed numbers. It covers bearings and angles,
 * the plane-to-scene conversion, texture sizes, unprojection and hit tests under a 90-degree
 * projection, a Mercator round trip, the camera zooming about a point, label width and JSON
 * binding. The camera is a shared singleton, so each test that uses it resets it before and after.
 * GL calls go to a recording proxy, so no real context is needed.
 */
package com.tencent.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.opengl.Matrix;

import com.tencent.street.map.basemap.GeoPoint;
import com.tencent.street.overlay.model.TextModel;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The rules of the geometry helpers (plane x east, y north; scene -z north; angles clockwise from north), the camera,
 * the mesh hit test, the labels and the JSON binder.
 */
@RunWith(RobolectricTestRunner.class)
public class GlUtilTest {

	/**
	 * Only wrapper types are used here, to show that JsonBinder fills them from string values just
	 * as it fills primitives.
	 */
	public static class Counts {
		public Integer count;
		public Boolean open;
		public Double ratio;
		public Long total;
	}

	@Test
	public void anglesAndBearingsRunClockwiseFromNorthAndDistancesAreMetres() {
		// bearing takes the from point, then the to point; (0, 5) lies due north of the origin, so
		// the bearing is 0.
		assertEquals(0, GlUtil.bearing(0, 0, 0, 5), 1e-9);
		assertEquals(90, GlUtil.bearing(0, 0, 5, 0), 1e-9);
		assertEquals(180, GlUtil.bearing(0, 0, 0, -5), 1e-9);
		assertEquals(270, GlUtil.bearing(0, 0, -5, 0), 1e-9);
		// angle gives a signed result where bearing gives 270 for the same westward vector.
		assertEquals(-90, GlUtil.angle(0, 0, -5, 0), 1e-9);
		// absAngle gives the distance from north in 0..180: 350 is 10 away and -190 is 170 away.
		assertEquals(10, GlUtil.absAngle(350), 1e-9);
		assertEquals(170, GlUtil.absAngle(-190), 1e-9);
		assertEquals(60, GlUtil.absAngle(-60), 1e-9);
		// (1, 1) to (4, 5) is a 3-4-5 triangle.
		assertEquals(5, GlUtil.distance(1, 1, 4, 5), 1e-9);
		assertEquals("东", GlUtil.formatAngle(95F));
		// formatAngle also accepts a negative angle such as -10.
		assertEquals("北", GlUtil.formatAngle(-10F));
		// (110, 220) relative to the origin (100, 200) is 10 east and 20 north; the scene takes
		// north as -z and height as y, hence (10, 0, -20).
		Point3 p = GlUtil.toPoint3(110, 220, 100, 200);
		assertEquals(10, p.x, 1e-6);
		assertEquals(0, p.y, 1e-6);
		assertEquals(-20, p.z, 1e-6);
	}

	@Test
	public void textureSizesArePowersOfTwo() {
		// 0 rounds up to 1, and an exact power of two is kept as it is.
		assertEquals(1, GlUtil.nextPowerOfTwo(0));
		assertEquals(1, GlUtil.nextPowerOfTwo(1));
		assertEquals(64, GlUtil.nextPowerOfTwo(64));
		assertEquals(128, GlUtil.nextPowerOfTwo(65));
		assertEquals(512, GlUtil.getTextureSize(480));
	}

	@Test
	public void unprojectAndHitTestReadScreenYDownward() {
		float[] proj = new float[16];
		// A 90-degree field of view with aspect 1 puts each screen edge 45 degrees off the axis.
		Matrix.perspectiveM(proj, 0, 90F, 1F, 1F, 100F);
		float[] model = new float[16];
		Matrix.setIdentityM(model, 0);
		int[] viewport = {0, 0, 480, 480};

		UnitVector centre = GlUtil.unproject(240, 240, model, proj, viewport);
		assertEquals(-1, centre.getZ(), 1e-4);
		UnitVector right = GlUtil.unproject(480, 240, model, proj, viewport);
		assertEquals(Math.sqrt(0.5), right.getX(), 1e-4);
		// Screen y 0 is the top edge, yet the ray points up (+y), so screen y runs opposite to
		// scene y.
		UnitVector top = GlUtil.unproject(240, 0, model, proj, viewport);
		assertEquals(Math.sqrt(0.5), top.getY(), 1e-4);
		assertEquals(-Math.sqrt(0.5), top.getZ(), 1e-4);

		// a triangle 2 m ahead in the upper half of the view
		float[] tri = {-1, 0.2F, -2, 1, 0.2F, -2, 0, 1.5F, -2};
		// Screen y 150 is 90 px above the centre; at 2 m depth that is y = 2 × 90/240 = 0.75,
		// inside the triangle, while 330 gives -0.75, below it.
		assertTrue(GlUtil.hitTest(240, 150, tri, proj, viewport));
		assertFalse(GlUtil.hitTest(240, 330, tri, proj, viewport));
	}

	@Test
	public void geoPointsSurviveTheTripToMercatorMetres() {
		Point p = CoordinateUtil.toPixel(new GeoPoint(23096600, 113298800));
		GeoPoint back = CoordinateUtil.toGeoPoint(p.x, p.y);
		assertEquals(23096600, back.getLatitudeE6(), 10);
		assertEquals(113298800, back.getLongitudeE6(), 10);
	}

	/** A camera on a landscape screen of 800 x 480, looking north. */
	private static ViewCamera camera(GL10 gl) {
		// The camera is a singleton, so state left by an earlier test is cleared before this
		// test's settings.
		ViewCamera.getInstance().reset();
		ViewCamera camera = ViewCamera.getInstance();
		camera.setViewDistance(1F);
		camera.setViewport(gl, 800, 480);
		camera.setPerspective(gl, 800F / 480F, 1F, 1500F);
		camera.resetView(gl);
		return camera;
	}

	@Test
	public void aMeshIsHitThroughATriangleAfterOneBehindTheViewer() {
		camera(new StreetStubs.RecordingGl().gl());
		// the first triangle lies behind the viewer, the second ahead under the centre of the screen
		RenderableMesh mesh = new RenderableMesh() {
		};
		// Vertices at z = 2 lie behind a camera looking down -z; those at z = -2 lie ahead.
		mesh.setVertices(new float[] {-1, -1, 2, 1, -1, 2, 0, 1, 2, -1, -1, -2, 1, -1, -2, 0, 1, -2});
		mesh.setIndices(new short[] {0, 1, 2, 3, 4, 5});
		// A hit at the screen centre shows that testHint went on past the first triangle.
		assertTrue(mesh.testHint(400, 240));
		ViewCamera.getInstance().reset();
	}

	@Test
	public void zoomingInAboutAPointRightOfTheCentreKeepsItUnderTheFinger() {
		GL10 gl = new StreetStubs.RecordingGl().gl();
		ViewCamera camera = camera(gl);
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		UnitVector before = GlUtil.unproject(700, 240, identity, camera.getProjectionMatrix(), camera.getViewport());
		// orbitTo zooms by -20 about pixel (700, 240), right of the centre.
		camera.orbitTo(gl, -20F, 700, 240);
		float[] view = new float[16]; // as the renderer turns the view: pitch, then yaw
		Matrix.setIdentityM(view, 0);
		Matrix.rotateM(view, 0, camera.getPitch(), 1, 0, 0);
		Matrix.rotateM(view, 0, camera.getYaw(), 0, 1, 0);
		UnitVector after = GlUtil.unproject(700, 240, view, camera.getProjectionMatrix(), camera.getViewport());
		// Only x and z are compared: the ray through the pixel must keep its horizontal direction.
		assertEquals(before.getX(), after.getX(), 1e-3);
		assertEquals(before.getZ(), after.getZ(), 1e-3);
		camera.reset();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLabelIsAsWideAsItsWidestCharacter() {
		// renderText is private and static, so it is called through reflection.
		Bitmap label = ReflectionHelpers.callStaticMethod(TextModel.class, "renderText", ClassParameter.from(String.class, "1W"));
		Paint paint = new Paint();
		paint.setTextSize(TextureUtil.dipToPixels(100));
		// The label must be at least as wide as "W" alone, measured at 100 dip.
		assertTrue(label.getWidth() >= paint.measureText("W"));
	}

	@Test
	public void jsonFillsWrapperFieldsAsWellAsPrimitives() throws Exception {
		// Values arrive as strings such as '3' and 'true' and are converted into each field's
		// wrapper type.
		Counts counts = (Counts) JsonBinder.fromJson(new JSONObject("{count: '3', open: 'true', ratio: '0.5', total: '7'}"), Counts.class);
		assertEquals(Integer.valueOf(3), counts.count);
		assertEquals(Boolean.TRUE, counts.open);
		assertEquals(Double.valueOf(0.5), counts.ratio);
		assertEquals(Long.valueOf(7), counts.total);
	}
}
