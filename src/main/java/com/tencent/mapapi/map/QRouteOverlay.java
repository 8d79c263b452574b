/*
 * Draws a route as a map overlay. setRouteNodeList stores the geographic points and splits them
 * into groups of up to 200, each with a latitude/longitude bounding box. On a non-shadow draw, a
 * small dot marks the first point, and buildPath builds the route line. buildPath projects points
 * to screen pixels, skips the inner points of groups whose box lies off screen, and gathers only
 * the stretches that touch the view into one Path. That Path is cached in routePath and reused on
 * later draws until clearRoutePath or setRouteNodeList discards it. animateTo pans the map to a
 * chosen route point.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class QRouteOverlay extends Overlay {
	private MapView mapView;
	/**
	 * GeoPoints in route order; the first one places the start dot and is the fallback target of
	 * animateTo.
	 */
	private List routeNodes = null;
	private Paint linePaint;
	private Paint dotPaint;
	
	//分组路线点时，每组包含的路线点个数
	private final int maxPointsPerGroup = 200;
	
	//存储从起点到终点的线路分组
	public List listRouteGroups = null;
	
	/**
	 * Cached route line in screen pixels; null means the next draw rebuilds it from
	 * listRouteGroups with the current projection.
	 */
	private Path routePath = null;
	

	public QRouteOverlay(MapView mv) {
		this.mapView = mv;
		// Stroked 4-pixel route line; setLineColor changes only this paint, so the start dot stays
		// blue.
		linePaint = new Paint();
		linePaint.setColor(Color.BLUE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4);
		linePaint.setAntiAlias(true);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// Filled paint used only for the start dot.
		dotPaint = new Paint();
		dotPaint.setColor(Color.BLUE);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setAntiAlias(true);
		dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * The cached path holds pixel coordinates from the projection used when it was built, so it
	 * only matches the map again once it is dropped here and the next draw rebuilds it.
	 */
	final void clearRoutePath() {
		if (routePath != null) {
			routePath.reset();
			routePath = null;
		}
	}
	
	/**
	 * An index outside 0..size-1 falls back to the first point, so -1 and size both pan to node 0;
	 * a null or empty list does nothing.
	 */
	public void animateTo(int searchIndex) {
		if (routeNodes == null || routeNodes.isEmpty()) {
			return;
		}
		if (searchIndex < 0 || searchIndex >= routeNodes.size()) {
			mapView.getController().animateTo((GeoPoint)routeNodes.get(0));
		} else {
			mapView.getController().animateTo((GeoPoint)routeNodes.get(searchIndex));
		}
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) { // 检测阴影则退出
			return;
		}
		
		if (routeNodes == null || routeNodes.isEmpty()) {
			return;
		}		
		
		//绘制起点
		Projection projection = mapView.getProjection();
		// The start dot comes from the raw node list, while the line comes from the groups built
		// from it.
		final GeoPoint geoPointFrom = (GeoPoint)routeNodes.get(0);
		Point startPoint = projection.toPixels(geoPointFrom, null);
		
		canvas.drawCircle(startPoint.x, startPoint.y, 2f, dotPaint);
		
		//绘制路线
		if (routePath == null) {
			// If buildPath returns null because nothing touches the view, routePath stays null and
			// the build is retried on the next draw.
			this.routePath = buildPath(this.mapView);
		}
		
		if (routePath != null) {
			canvas.drawPath(routePath, this.linePaint);
		}
	}

	/**
	 * Walks every group point by point, with lastPixel and curPixel holding the previous and
	 * current projected points across group borders. posPath is the open sub-path, and needMoveTo
	 * is true when none is open. Each finished sub-path is appended to globalPath, which stays
	 * null if nothing touches the view.
	 */
	private Path buildPath(MapView mapView) {
		Point lastPixel = null;
		Point curPixel = null;
		
		Path posPath = null;
		Path globalPath = null;
				

		if (this.listRouteGroups == null) {//已经是空路线点则退出
			globalPath = null;
		} else {
			int count = listRouteGroups.size();
			if (count == 0) {//已经是空路线点则退出
				globalPath = null;
			} else {
				//路线点需要分组优化：每组都有一个矩形包住
				//剔除位于显示区域之外的整组路线点
				
				boolean needMoveTo = true;
				// lastInView records that the previous point lay inside the view; lastLineInView
				// records that the previous off-screen step was drawn.
				boolean lastInView = false;
				boolean lastLineInView = false;
				for (int i = 0; i < count; i++) {
					RouteGroup groupCur = (RouteGroup)listRouteGroups.get(i);
					if (groupCur == null) {//不应该出现此情况
						continue;
					}
					
					int countInGroup = groupCur.points.size();
					if (countInGroup == 0) {//不应该出现此情况
						continue;
					}
					
					//判断此组是否位于显示区域内部，以判断是否需要绘制组内每个路线点
					boolean groupInView = false;
					if (groupCur == null) {//不应该出现此情况
						groupInView = false;
					} else {
						GeoPoint geoNW = groupCur.northWest;
						GeoPoint geoSE = groupCur.southEast;
						if (geoNW == null
							|| geoSE == null) {//不应该出现此情况
							groupInView = false;
						} else {
							Point ptNW = mapView.getProjection().toPixels(geoNW, null);
							Point ptSE = mapView.getProjection().toPixels(geoSE, null);
							// The size comes from the engine's controller, taken here as the
							// view width and height in pixels.
							int viewWidth = mapView.getEngine().controller.getViewWidth();
							int viewHeight = mapView.getEngine().controller.getViewHeight();
							
							// NW has the larger latitude, so it projects higher on screen and
							// width and height come out as the box size in pixels. The box
							// overlaps the view when NW.x lies in [-width, viewWidth] and NW.y in
							// [-height, viewHeight]. Example: a 50-pixel-wide box with NW.x = -30
							// reaches x = 20 and counts as visible.
							int width = ptSE.x - ptNW.x;
							int height = ptSE.y - ptNW.y;							
							if (ptNW.x >= -width
								&& ptNW.x <= viewWidth) {
								if (ptNW.y >= -height
									&& ptNW.y <= viewHeight) {
									groupInView = true;
								}
							}
						}
					}

					
					//循环处理此组所有路线点
					for (int j = 0; j < countInGroup; j++) {
						// After j = 0 the index jumps to the last point, so an off-screen group
						// becomes one straight step from its first to its last point; a one-point
						// group is visited once.
						if (j != 0 && groupInView == false) {//如果此组不在显示区内部，则只对头、尾两点做坐标转换处理
							j = countInGroup - 1;
						}
					
						GeoPoint curPt = (GeoPoint)groupCur.points.get(j);
						if (curPt == null) {
							continue;
						}
						
						// The previous pixel is copied into lastPixel before the new one is
						// projected, and lastPixel is reused rather than reallocated.
						if (curPixel != null) {
							if (lastPixel == null) {
								lastPixel = new Point(curPixel.x, curPixel.y);
							} else {
								lastPixel.x = curPixel.x;
								lastPixel.y = curPixel.y;
							}
						}
						curPixel = mapView.getProjection().toPixels(curPt, null);
						if (curPixel == null) {
							continue;
						}
						
						// A point is in view only if its group is in view and it lies strictly
						// inside (0, viewWidth) by (0, viewHeight); points on the border count as
						// outside.
						boolean inView = false;
						if (groupInView == true) {
							if (curPixel == null) {
								inView = false;
							} else if (curPixel.x <= 0
								|| curPixel.x >= mapView.getEngine().controller.getViewWidth()
								|| curPixel.y <= 0
								|| curPixel.y >= mapView.getEngine().controller.getViewHeight()) {
								inView = false;
							} else {
								inView = true;
							}
						}
						
						
						if (inView) {//点在区域内部
							// A new sub-path starts at the previous pixel when there is one, so
							// the step that enters the view is drawn too.
							if (needMoveTo == true) {
								posPath = new Path();
								if (lastPixel == null) {
									posPath.moveTo(curPixel.x, curPixel.y);
								} else {
									posPath.moveTo(lastPixel.x, lastPixel.y);
									posPath.lineTo(curPixel.x, curPixel.y);
								}
								needMoveTo = false;
							} else {
								posPath.lineTo(curPixel.x, curPixel.y);
							}

							lastInView = true;
						} else {//点不在区域内部
							if (lastInView) {//越到区域外部
								// The step that leaves the view is drawn, but the sub-path stays
								// open until the next point is handled by the branch below.
								posPath.lineTo(curPixel.x, curPixel.y);
								lastLineInView = true;
							} else {
								// Both points are off screen here, so the code decides whether the
								// line through them can cross the view.
								boolean inViewLine = false;
								if (    lastPixel != null
									&& curPixel != null) {
									// Steps with both points left of the view or both above it are
									// rejected first, then steps with both points right of it or
									// both below it.
									if ( (lastPixel.x >= 0 || curPixel.x >= 0)
									    &&(lastPixel.y >= 0 || curPixel.y >= 0)) {
										int viewWidth = mapView.getEngine().controller.getViewWidth();
										if (lastPixel.x > viewWidth && curPixel.x > viewWidth) {
										} else {
											int viewHeight = mapView.getEngine().controller.getViewHeight();
											if (lastPixel.y > viewHeight && curPixel.y > viewHeight) {
											} else {
												if (lastPixel.x == curPixel.x) {//与 x 轴垂直的直线
													inViewLine = true;
												} else {//普通直线
													// Line y = k*x + b through both points counts as
													// crossing if it meets the left or right edge within
													// the view height, or the top or bottom edge within
													// the view width. Example: last (-10, 50) and cur
													// (30, -20) in a 100x100 view give k = -1.75 and b =
													// 32.5, which lies in [0, 100]. For k = 0, float
													// division by zero throws nothing, and the resulting
													// values fail the comparisons.
													float k = (float)(curPixel.y - lastPixel.y)/(float)(curPixel.x - lastPixel.x);
													float b = (float)lastPixel.y - (float)lastPixel.x * k;
													
													if ( (b >= 0 && b <= viewHeight)
														|| (k*viewWidth+b >= 0 && k*viewWidth+b <= viewHeight) ) {//与 x 轴两个边界的交点位于 y 轴区间内部
														inViewLine = true;	
													} else if ((-b/k >= 0 && -b/k <= viewWidth)
														|| ((viewHeight-b)/k >= 0 && (viewHeight-b)/k <= viewWidth) ) {//与 y 轴两个边界的交点位于 x 轴区间内部
														inViewLine = true;
													}
												}

												
											}
										}
									}
								}
								
								if (inViewLine == true) {//直线穿区域而过
									// A crossing step with no open sub-path becomes its own
									// sub-path from lastPixel to curPixel. Otherwise it extends
									// the open one, first adding lastPixel unless the previous
									// step was already drawn.
									if (needMoveTo == true) {
										posPath = new Path();
										posPath.moveTo(lastPixel.x, lastPixel.y);
										posPath.lineTo(curPixel.x, curPixel.y);
										needMoveTo = false;
									} else {
										if (lastLineInView == true) {
											posPath.lineTo(curPixel.x, curPixel.y);
										} else {
											posPath.lineTo(lastPixel.x, lastPixel.y);
											posPath.lineTo(curPixel.x, curPixel.y);
										}
									}
									lastLineInView = true;
								} else {
									lastLineInView = false;
								}
								
								//结束当前路径段，加入总路径
								if (posPath != null) {
									// This is reached after every step between two off-screen
									// points, drawn or not, so each such step closes the open
									// sub-path and the next visible stretch starts a new Path.
									if (needMoveTo == false) {//有效路径
										if (globalPath == null) {
											globalPath = new Path();
										}
										globalPath.addPath(posPath);
									}
								}
								//重置标志，以便再次进入区域时再创建新Path存储之
								needMoveTo = true;
							}
							lastInView = false;
						}
					}
				}
				// Flushes a sub-path still open when the route ends inside the view or on the step
				// just after leaving it.
				if (needMoveTo == false) {
					if (posPath != null) {//有效路径
						if (globalPath == null) {
							globalPath = new Path();
						}
						globalPath.addPath(posPath);					
					}
				}
			}
		}
		
		return globalPath;
	}	
	
	//判断位置点是否可以显示在地图编程可视区域内。
	public boolean isGeoPointCanSee(GeoPoint pt){
		// 目前默认都是可显示的
		return  true;
	}
	
	public List getRouteNodeList() {
		return routeNodes;
	}
	
	public void setLineColor(int color) {
		this.linePaint.setColor(color);
	}
	/**
	 * Takes alpha, red, green and blue components, each 0 to 255.
	 */
	public void setLineColor(int a, int r, int g, int b) {
		this.linePaint.setARGB(a, r, g, b);
	}

	/**
	 * Keeps a reference to the given list, drops the cached path and rebuilds listRouteGroups; a
	 * null or empty list leaves the groups empty, so no line is drawn.
	 */
	public void setRouteNodeList(List gpList) {
		this.routeNodes = gpList;
		clearRoutePath();
		
		//优化路线点集合
		//把路线点按固定个数分组，每组用一个矩形包住，
		//以便在绘制线路时剔除位于显示区之外的路线组

		if (this.listRouteGroups == null) {
			this.listRouteGroups = new ArrayList();
		} else {
			this.listRouteGroups.clear();
		}		
		
		if (this.routeNodes == null) {
			return;
		}
		
		int count = routeNodes.size();
		if (count <= 0) {
			return;
		}

		
		int pntCount = 0;
		int groupCount = 0;
		RouteGroup group = new RouteGroup();
		
		// Null points are skipped and not counted, and groups fill to maxPointsPerGroup before a
		// new one starts: 450 points give groups of 200, 200 and 50.
		for (int i = 0; i < count; i++) {
			GeoPoint curPt = (GeoPoint)routeNodes.get(i);
			if (curPt == null) {//不应该出现此情况
				continue;
			}
			
			// A full group is added only when another point arrives, so no empty group is ever
			// created.
			if (pntCount == maxPointsPerGroup) {
				pntCount = 0;
				
				this.listRouteGroups.add(group);
				
				group = new RouteGroup();
			}
			
			if (curPt != null) {
				if (group.points == null) {
					group.points = new ArrayList();
				}
				group.points.add(curPt);
				
				// Corners start as copies of the first point, so widening the box never alters the
				// route's own GeoPoints. northWest keeps the largest latitude and smallest
				// longitude; southEast keeps the smallest latitude and largest longitude. Example:
				// (40.0E6, 116.0E6) and (39.9E6, 116.3E6) give NW (40.0E6, 116.0E6) and SE
				// (39.9E6, 116.3E6).
				if (group.northWest == null) {
					group.northWest = new GeoPoint(curPt.getLatitudeE6(), curPt.getLongitudeE6());
				}
				if (group.southEast == null) {
					group.southEast = new GeoPoint(curPt.getLatitudeE6(), curPt.getLongitudeE6());
				}
				
				//更新矩形框左上、右下两角坐标
				if (group.northWest.getLatitudeE6() < curPt.getLatitudeE6()) {
					group.northWest.setLatitudeE6(curPt.getLatitudeE6());
				}
				if (group.northWest.getLongitudeE6() > curPt.getLongitudeE6()) {
					group.northWest.setLongitudeE6(curPt.getLongitudeE6());
				}
				if (group.southEast.getLatitudeE6() > curPt.getLatitudeE6()) {
					group.southEast.setLatitudeE6(curPt.getLatitudeE6());
				}
				if (group.southEast.getLongitudeE6() < curPt.getLongitudeE6()) {
					group.southEast.setLongitudeE6(curPt.getLongitudeE6());
				}
				
				pntCount++;
			}
		}
		
		//把最后一组数据添加到组链表中
		if (pntCount > 0) {
			// Reached whenever at least one non-null point was seen, since pntCount is reset only
			// when a following point opens a new group.
			this.listRouteGroups.add(group);
		}
		
		groupCount = this.listRouteGroups.size();

	}
}
