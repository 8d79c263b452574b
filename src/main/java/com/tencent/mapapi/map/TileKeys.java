/*
 * An empty class with no members.
 */
package com.tencent.mapapi.map;

final class TileKeys {
}
