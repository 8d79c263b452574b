/*
 * Decodes bitmaps and uploads them as GL textures. Bitmaps whose sides are not powers of two are
 * either stretched before upload or padded into a transparent power-of-two bitmap. Every upload
 * goes through newTexture, which creates, binds and sets up the texture before glTexImage2D fills
 * it.
 */
package com.tencent.street;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 位图解码与纹理上传。
 */
public final class TextureUtil {

    public static Bitmap decodeStream(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }

    public static Bitmap decodeByteArray(byte[] data) {
        // Null data gives null; bytes BitmapFactory cannot decode also give null.
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 上传位图为纹理，返回纹理id。边长不是2的幂时先拉伸到2的幂，整图的纹理坐标不变。
     */
    public static int loadTextureBitmap(GL10 gl, Bitmap bitmap) {
        int w = GlUtil.nextPowerOfTwo(bitmap.getWidth());
        int h = GlUtil.nextPowerOfTwo(bitmap.getHeight());
        Bitmap pow2 = bitmap;
        if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
            pow2 = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        // ARGB像素转为GL的RGBA字节序
        int[] pixels = new int[w * h];
        pow2.getPixels(pixels, 0, w, 0, 0, w, h);
        // Only the scaled copy is recycled here; the caller's bitmap stays usable and is the
        // caller's to free.
        if (pow2 != bitmap) {
            pow2.recycle();
        }
        // Four bytes per pixel, big-endian, so each putInt writes R, G, B, A in memory order.
        ByteBuffer bytes = ByteBuffer.allocateDirect(w * h * 4);
        bytes.order(ByteOrder.BIG_ENDIAN);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Rotates ARGB left by 8 bits: 0x80FF2010 becomes 0xFF201080, whose bytes FF 20 10 80
            // are R, G, B, A.
            bytes.putInt((p << 8) | (p >>> 24));
        }
        // Rewind so that glTexImage2D reads from the first pixel.
        bytes.position(0);
        // newTexture leaves the new id bound, which is what makes the next glTexImage2D fill it.
        int id = newTexture(gl);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bytes);
        return id;
    }

    /**
     * 以texW x texH的纹理装下w x h的像素（如读回的屏幕），返回纹理id。
     */
    public static int loadTextureBuffer(GL10 gl, int texW, int texH, int w, int h, IntBuffer buffer) {
        int id = newTexture(gl);
        // Allocates the full texW x texH texture with undefined contents, then fills only the w x
        // h corner at the origin; w and h must not exceed texW and texH.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texW, texH, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        return id;
    }

    private static int newTexture(GL10 gl) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Clamping keeps linear filtering from sampling the opposite edge at the borders.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /**
     * 放进边长为2的幂的透明位图的左上角（不拉伸），纹理坐标按原图所占比例取。
     */
    public static Bitmap toPowerOfTwo(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = GlUtil.nextPowerOfTwo(bitmap.getWidth());
        int h = GlUtil.nextPowerOfTwo(bitmap.getHeight());
        // A new ARGB_8888 bitmap starts fully transparent, so the area outside the source stays
        // clear.
        Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return target;
    }

    public static float dipToPixels(int dip) {
        // Uses the system display density: 10 dip at density 1.5 gives 15 pixels.
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }
}
