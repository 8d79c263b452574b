/*
 * Copies a float array into a direct buffer in native byte order, the form GL calls accept.
 */
package com.tencent.street;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL用的直接FloatBuffer。
 */
public final class FloatBufferUtil {

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float: 6 values give a 24-byte buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length << 2);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floats = buffer.asFloatBuffer();
        floats.put(values);
        // put leaves the position at the end, so it is reset for GL to read from the start.
        floats.position(0);
        return floats;
    }
}
