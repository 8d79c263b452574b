/*
 * Carries one query result: the map centre, zoom and scale, start and end names, address parts,
 * and an optional list of RouteNode. status chooses which groups toString prints, and isMars picks
 * the coordinate label. A new instance is stamped with the creation time, while the copy
 * constructor keeps the source's timestamp.
 */
package com.tencent.mapapi.gps;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryResult {
	public double centerX;
	public double centerY;
	public double zoom;
	public double scale;
	public String startName;
	public String endName;
	public String cityName;
	public String districtName;
	public String streetName;
	public String roadName;
	public String provider;
	public String extraInfo;
	public String Mark;
	public String remark;
	/**
	 * A raw list: the copy constructor and toString cast each element to RouteNode, so any other
	 * type throws ClassCastException.
	 */
	public ArrayList nodes;
	public boolean isMars;
	public int resultType;
	/**
	 * Starts at -1; only 2, 3 and 4 add lines to toString.
	 */
	public int status;

	private long timestamp;

	/**
	 * Resets every field to its default, then copies each one from other, so other must not be
	 * null.
	 */
	public QueryResult(QueryResult other) {
		this.centerX = 0.0D;
		this.centerY = 0.0D;
		this.zoom = 0.0D;
		this.scale = 0.0D;

		this.startName = null;
		this.endName = null;

		this.cityName = null;
		this.districtName = null;
		this.streetName = null;
		this.roadName = null;

		this.provider = null;
		this.extraInfo = null;
		this.Mark = null;
		this.remark = null;

		this.isMars = false;
		this.timestamp = -1L;

		this.resultType = 0;
		this.status = -1;

		this.nodes = null;

		this.centerX = other.centerX;
		this.centerY = other.centerY;
		this.zoom = other.zoom;
		this.scale = other.scale;

		this.startName = other.startName;
		this.endName = other.endName;

		this.cityName = other.cityName;
		this.districtName = other.districtName;
		this.streetName = other.streetName;
		this.roadName = other.roadName;
		this.provider = other.provider;
		this.extraInfo = other.extraInfo;
		this.Mark = other.Mark;
		this.remark = other.remark;
		this.isMars = other.isMars;

		this.timestamp = other.timestamp;

		this.resultType = other.resultType;
		this.status = other.status;

		// Builds a new list holding the same RouteNode objects, so edits to a node show in both
		// results, but adding or removing nodes does not.
		if (other.nodes != null) {
			this.nodes = new ArrayList();

			Iterator iterator = other.nodes.iterator();
			while (iterator.hasNext()) {
				RouteNode node = (RouteNode) iterator.next();
				this.nodes.add(node);
			}
		} else {
			this.nodes = null;
		}
	}

	public QueryResult() {
		this.centerX = 0.0D;
		this.centerY = 0.0D;
		this.zoom = 0.0D;
		this.scale = 0.0D;

		this.startName = null;
		this.endName = null;

		this.cityName = null;
		this.districtName = null;
		this.streetName = null;
		this.roadName = null;

		this.provider = null;
		this.extraInfo = null;
		this.Mark = null;
		this.remark = null;

		this.isMars = false;
		this.timestamp = -1L;

		this.resultType = 0;
		this.status = -1;

		this.nodes = null;

		// The default timestamp of -1 above is replaced by the creation time.
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * For status 4 with two nodes the output has seven lines: the header, the centre, zoom and
	 * scale, the address fields, the count 2, and one line per node.
	 */
	public final String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append(status).append(" ").append(resultType)
				.append(" ").append(isMars ? "Mars" : "WGS84").append("\n");

		builder.append(this.centerX).append(" ")
				.append(this.centerY).append("\n");

		builder.append(this.zoom).append(" ").append(this.scale)
				.append("\n");

		if (this.status == 2) {
			builder.append(this.startName).append(" ")
					.append(this.endName).append("\n");
		}

		// Status 3 and 4 share the address line; a null field prints as "null".
		if ((this.status == 3) || (this.status == 4)) {
			builder.append(this.cityName).append(" ")
					.append(this.districtName).append(" ")
					.append(this.streetName).append(" ")
					.append(this.roadName).append(" ").append(this.provider)
					.append(" ").append(this.extraInfo).append(" ")
					.append(this.Mark).append(" ").append(this.remark)
					.append("\n");
		}
		if ((this.status == 4) && (this.nodes != null)) {
			builder.append(this.nodes.size()).append("\n");

			Iterator iterator = this.nodes.iterator();
			while (iterator.hasNext()) {
				RouteNode node = (RouteNode) iterator.next();
				StringBuilder line = new StringBuilder();
				line.append(node.id).append(",")
						.append(node.title).append(",")
						.append(node.address).append(",")
						.append(node.latitude).append(",")
						.append(node.longitude).append(",")
						.append(node.altitude).append("\n");
				builder.append(line.toString());
			}
		}
		return builder.toString();
	}
}
