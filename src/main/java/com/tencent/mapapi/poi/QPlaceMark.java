package com.tencent.mapapi.poi;

/**
 * Result type of a QSearch callback that nothing in this tree requests, so it carries no members.
 */
public class QPlaceMark {
}
