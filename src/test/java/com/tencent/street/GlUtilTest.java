package com.tencent.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.opengl.Matrix;

import com.tencent.street.map.basemap.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the geometry helpers: plane x east, y north; scene -z north; angles clockwise from north. */
@RunWith(RobolectricTestRunner.class)
public class GlUtilTest {

	@Test
	public void anglesAndBearingsRunClockwiseFromNorthAndDistancesAreMetres() {
		assertEquals(0, GlUtil.bearing(0, 0, 0, 5), 1e-9);
		assertEquals(90, GlUtil.bearing(0, 0, 5, 0), 1e-9);
		assertEquals(180, GlUtil.bearing(0, 0, 0, -5), 1e-9);
		assertEquals(270, GlUtil.bearing(0, 0, -5, 0), 1e-9);
		assertEquals(-90, GlUtil.angle(0, 0, -5, 0), 1e-9);
		assertEquals(10, GlUtil.absAngle(350), 1e-9);
		assertEquals(170, GlUtil.absAngle(-190), 1e-9);
		assertEquals(60, GlUtil.absAngle(-60), 1e-9);
		assertEquals(5, GlUtil.distance(1, 1, 4, 5), 1e-9);
		assertEquals("东", GlUtil.formatAngle(95F));
		assertEquals("北", GlUtil.formatAngle(-10F));
		Point3 p = GlUtil.toPoint3(110, 220, 100, 200);
		assertEquals(10, p.x, 1e-6);
		assertEquals(0, p.y, 1e-6);
		assertEquals(-20, p.z, 1e-6);
	}

	@Test
	public void textureSizesArePowersOfTwo() {
		assertEquals(1, GlUtil.nextPowerOfTwo(0));
		assertEquals(1, GlUtil.nextPowerOfTwo(1));
		assertEquals(64, GlUtil.nextPowerOfTwo(64));
		assertEquals(128, GlUtil.nextPowerOfTwo(65));
		assertEquals(512, GlUtil.getTextureSize(480));
	}

	@Test
	public void unprojectAndHitTestReadScreenYDownward() {
		float[] proj = new float[16];
		Matrix.perspectiveM(proj, 0, 90F, 1F, 1F, 100F);
		float[] model = new float[16];
		Matrix.setIdentityM(model, 0);
		int[] viewport = {0, 0, 480, 480};

		UnitVector centre = GlUtil.unproject(240, 240, model, proj, viewport);
		assertEquals(-1, centre.getZ(), 1e-4);
		UnitVector right = GlUtil.unproject(480, 240, model, proj, viewport);
		assertEquals(Math.sqrt(0.5), right.getX(), 1e-4);
		UnitVector top = GlUtil.unproject(240, 0, model, proj, viewport);
		assertEquals(Math.sqrt(0.5), top.getY(), 1e-4);
		assertEquals(-Math.sqrt(0.5), top.getZ(), 1e-4);

		// a triangle 2 m ahead in the upper half of the view
		float[] tri = {-1, 0.2F, -2, 1, 0.2F, -2, 0, 1.5F, -2};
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
}
