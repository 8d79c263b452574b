/*
 * Holds render settings fixed by the constructor: mode 1, level 0, flag 1 and size 8. apply does
 * nothing here, and RenderConfig itself is not final.
 */
package com.tencent.mapapi.gps;

public class RenderConfig {
	private int mode;
	private int level;
	private int size;
	private int flag;

	public RenderConfig() {
		this.mode = 1;
		this.level = 0;
		this.size = 12;
		this.flag = 1;
		this.mode = 1;
		this.flag = 1;
		this.level = 0;

		if (this.flag == 0)
			this.level = 0;
		this.size = 8;
	}

	public void apply(QueryResult result) {
	}

	public final int getMode() {
		return mode;
	}

	public final int getLevel() {
		return level;
	}

	public final int getFlag() {
		return flag;
	}
}
