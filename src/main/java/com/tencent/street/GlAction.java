/*
 * One piece of GL work, queued by StreetViewRenderer and run inside onDrawFrame.
 */
package com.tencent.street;

import javax.microedition.khronos.opengles.GL10;

interface GlAction {
	public abstract void draw(GL10 gl10);
}
