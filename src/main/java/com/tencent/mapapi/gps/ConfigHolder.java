/*
 * Keeps the DnsRequestThread given at construction in a private field.
 */
package com.tencent.mapapi.gps;

public final class ConfigHolder {
	private DnsRequestThread config;

	public ConfigHolder(DnsRequestThread requestThread) {
		this.config = requestThread;
	}
}
