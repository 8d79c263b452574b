/*
 * Keeps a process-wide count per event key in memory and carries it across runs in a file. save
 * writes the map out and turns counting off. init, on a background thread, reads the file back,
 * deletes it, reports the A_SV_E_S_F count with the device id if present, clears the map, and only
 * then turns counting on. increment is ignored while loaded is false, so counts made before init
 * finishes or after save are lost.
 */
package com.tencent.street;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//统计
public final class StatsRecorder {

	private StatsRecorder() {
		deviceId = null;
		counts = new HashMap();
		loaded = false;
	}

	/**
	 * Missing keys start at 0, so the first call stores 1 and the second stores 2.
	 */
	public final void increment(String key) {
		if (!loaded) {
			return;
		} else {
			Integer old = (Integer) counts.remove(key);
			Integer count = old != null ? old : Integer.valueOf(0);
			count = Integer.valueOf(1 + count.intValue());
			counts.put(key, count);
			return;
		}
	}

	public final void init() {
		TelephonyManager telephonyManager = (TelephonyManager) StreetView
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read on the calling thread; the worker only uses the stored value.
		deviceId = telephonyManager.getDeviceId();
		(new Thread() {

			public final void run() {
				loaded = false;
				File file = null;
				DataInputStream datainputstream = null;
				counts.clear();
				try {
					file = FileUtil.getFile("streetsdkuo.dat");
					datainputstream = new DataInputStream(
							new FileInputStream(file));
					// The layout mirrors save: an int entry count, then for each entry a length
					// byte, that many key bytes, one separator byte and an int count.
					int size = datainputstream.readInt();
					for (int index = 0; index < size; index++) {
						int length = datainputstream.read();
						String key = "";
						if (length > 0) {
							byte bytes[] = new byte[length];
							datainputstream.read(bytes, 0, length);
							key = new String(bytes);
						}
						// Skips the zero separator byte that save writes after each key.
						datainputstream.read();
						int count = datainputstream.readInt();
						counts.put(key, Integer.valueOf(count));
					}

					datainputstream.close();
					// Deleting the file after the read means each saved batch is reported at most
					// once.
					file.delete();
					if (counts.containsKey("A_SV_E_S_F")) {
						int value = ((Integer) counts.get("A_SV_E_S_F")).intValue();
						String url = (new StringBuilder(
								"http://ping.mapservice.example/stat?add=500008|"))
								.append(deviceId).append("|").append(value)
								.toString();
						StreetView.getAppContext();
						HttpClient.request(url, "QQ Map Mobile");
					}
					counts.clear();
				} catch (Exception exception) {
					// A missing or unreadable file, as on a first run, ends here with an empty
					// map, and counting is still enabled below.
					counts.clear();
					try {
						if (datainputstream != null)
							datainputstream.close();
					} catch (Exception e) {
					}
				}
				loaded = true;
			}
		}).start();
	}

	public final void save() {
		loaded = false;
		File file = null;
		DataOutputStream dataoutputstream = null;
		try {
			file = FileUtil.getFile("streetsdkuo.dat");
			if (file.exists())
				file.delete();
			dataoutputstream = new DataOutputStream(
					new FileOutputStream(file));
			Set set = counts.keySet();
			int size = set.size();
			dataoutputstream.writeInt(size);
			String key;
			int count;
			byte bytes[];
			// The writeInt in the loop update runs after each body, so each record ends with its
			// count.
			for (Iterator iterator = set.iterator(); iterator.hasNext(); dataoutputstream
					.writeInt(count)) {
				key = (String) iterator.next();
				count = ((Integer) counts.get(key)).intValue();
				if (key != null && key.length() != 0) {
					bytes = key.getBytes();
					// DataOutputStream.write(int) emits one byte, the low eight bits of the
					// length.
					dataoutputstream.write(bytes.length);
					dataoutputstream.write(bytes);
				} else {
					dataoutputstream.write(0);
				}
				dataoutputstream.write(0);
			}

			dataoutputstream.flush();
			dataoutputstream.close();
			return;
		} catch (Exception exception) {
			// A partial file is not kept: the stream is closed and the file removed.
			try {
				if (dataoutputstream != null)
					dataoutputstream.close();
			} catch (Exception e) {
			}
			if (file != null)
				file.delete();
		}
	}

	/**
	 * Dropping the singleton makes the next getInstance build a fresh recorder with counting off
	 * until init runs again.
	 */
	public final void reset() {
		counts.clear();
		instance = null;
	}

	private static StatsRecorder instance;
	String deviceId;
	Map counts;
	boolean loaded;

	public static StatsRecorder getInstance() {
		if (instance == null)
			instance = new StatsRecorder();
		return instance;
	}
}
