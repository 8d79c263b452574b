/*
 * Marker type with no methods; a non-null renderer reference to it triggers a frame capture.
 */
package com.tencent.street;

public interface RenderHook {
}
