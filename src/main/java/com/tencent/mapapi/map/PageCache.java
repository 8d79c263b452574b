/*
 * Stores map tile bytes on disk, grouping tiles into 64x64 blocks that each have an index file and
 * a data file under a per-layer cache root. The constructor picks that root from the layer
 * config's directory or from device storage, preferring places with at least 5 MB free. saveTile
 * appends a length-prefixed record to the block's data file and writes the record's start offset
 * into the tile's 4-byte slot of the index. loadTile reads that slot, follows the offset through
 * readBlock and hands the bytes to the listener from setListener, so it returns false until a
 * listener is set.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

final class PageCache
{

	private String cacheRoot = "";

	/**
	 * Tiles per block side; dividing a tile coordinate by this picks the block whose files hold
	 * the tile.
	 */
	private final int tileSize = 64;

	private BitmapCache listener = null;

	public PageCache(Context context, LayerConfig conf)
	{
		if (conf == null) {
			return;
		}
		// A configured directory is used only if it exists or can be created and has at least 5 MB
		// free.
		boolean isUserPath = false;
		if (!conf.description.equals("")) {
			File myPath = new File(conf.description);
			isUserPath = myPath.exists() ? true : myPath.mkdirs();
			if (isUserPath) {
				isUserPath = getFreeSpaceMb(conf.description) >= 5L;
			}
		}
		if (!isUserPath) {
			// Without mounted external storage, the app's internal files directory is the only
			// choice.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				this.cacheRoot = context.getFilesDir().getPath();
			} else {
				this.cacheRoot = Environment.getExternalStorageDirectory().getPath();
				// External storage with under 5 MB free falls back to internal storage, and if
				// that is also under 5 MB, external storage is chosen anyway.
				if (getFreeSpaceMb(this.cacheRoot) < 5L) {
					this.cacheRoot = context.getFilesDir().getPath();
					if (getFreeSpaceMb(this.cacheRoot) < 5L) {
						this.cacheRoot = Environment.getExternalStorageDirectory().getPath();
					}
				}
			}
		}
		else {
			this.cacheRoot = conf.description;
		}
		// For example, root "/sdcard" and tag "t" give "/sdcard/sosomapsdk/t".
		this.cacheRoot = this.cacheRoot + File.separator + "sosomapsdk" + File.separator + conf.tag;
	}

	public final void setListener(BitmapCache bitmapCache) {
		listener = bitmapCache;
	}

	// slot of a tile inside the index of its 64x64 block
	private static int tileSlot(int i, int j)
	{
		// For example, i=130 and j=5 give 2*64+5=133, so the slot's bytes start at offset 532 in
		// the index. Negative coordinates can give a negative slot, which both callers reject.
		return i % 64 * 64 + j % 64;
	}

	private static int bytesToInt(byte[] bytes, boolean isBigEnding) {
		int i = 0;
		if (isBigEnding) {
			// bytes[0] is the most significant byte; each byte is masked after shifting so sign
			// extension from negative bytes is dropped. For example, {0,0,1,2} gives 258.
			i = 0xFF & bytes[3] | bytes[2] << 8 & 0xFF00 | bytes[1] << 16 & 0xFF0000 | bytes[0] << 24 & 0xFF000000;
		} else {
			i = 0xFF & bytes[0] | bytes[1] << 8 & 0xFF00 | bytes[2] << 16 & 0xFF0000 | bytes[3] << 24 & 0xFF000000;
		}
		return i;
	}

	private static long getFreeSpaceMb(String filePath) {
		long freeSpace = 0L;
		try {
			StatFs stat = new StatFs(filePath);
			// The cast to long before multiplying keeps large volumes from overflowing int; any
			// StatFs failure leaves 0, which counts as too little space.
			freeSpace = (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024L / 1024L;
		} catch (Exception e) {
		}
		return freeSpace;
	}

	private static byte[] intToBytes(int i, boolean isBigEnding)
	{
		// Inverse of bytesToInt with the same flag: 258 big-endian becomes {0,0,1,2}.
		byte[] bytes = new byte[4];
		if (isBigEnding) {
			bytes[3] = ((byte)(0xFF & i));
			bytes[2] = ((byte)((0xFF00 & i) >> 8));
			bytes[1] = ((byte)((0xFF0000 & i) >> 16));
			bytes[0] = ((byte)((0xFF000000 & i) >> 24));
		} else {
			bytes[0] = ((byte)(0xFF & i));
			bytes[1] = ((byte)((0xFF00 & i) >> 8));
			bytes[2] = ((byte)((0xFF0000 & i) >> 16));
			bytes[3] = ((byte)((0xFF000000 & i) >> 24));
		}
		return bytes;
	}

	/**
	 * Reads one record at offset: a 4-byte little-endian length, then that many bytes. Returns
	 * null when the file is missing or the length is not positive.
	 */
	private static byte[] readBlock(String datFilePath, int offset)
	{
		byte[] data = null;
		File datFile = new File(datFilePath);
		if (datFile.exists()) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(datFile, "r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (raf != null) {
				int offsetOfInd = 4;
				byte[] lengthBytes = new byte[offsetOfInd];
				try {
					raf.seek(offset);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					raf.read(lengthBytes, 0, offsetOfInd);
				} catch (IOException e) {
					e.printStackTrace();
				}

				int byteLength = bytesToInt(lengthBytes, false);
				if (byteLength > 0) {
					data = new byte[byteLength];
					try {
						raf.read(data, 0, byteLength);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	/**
	 * build the index and data file paths of a tile,
	 * creating the directory unless checkFile is set
	 */
	private String[] buildPaths(int tileX, int tileY, int zoom, boolean checkFile) {
		// For example, tileX=130 lies in block 2, and block / 10 = 0 names the directory, so each
		// directory level covers ten blocks.
		int blockX = tileX / this.tileSize;
		int blockY = tileY / this.tileSize;
		
		int i = blockX / 10;
		int j = blockY / 10;
		String[] paths = new String[2];


		StringBuilder sb = new StringBuilder();
		sb.append(this.cacheRoot);
		sb.append("/");
		sb.append(zoom);
		sb.append("/");
		sb.append(i);
		sb.append("/");
		sb.append(j);
		sb.append("/");
		if (!checkFile) {
			File dir = new File(sb.toString());
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		sb.append(zoom);
		sb.append("_");
		sb.append(blockY);
		sb.append("_");
		sb.append(blockX);
		// Gives names such as root/12/0/0/12_blockY_blockX.ind; note that Y comes before X in the
		// file name.
		paths[0] = (sb.toString() + ".ind");
		paths[1] = (sb.toString() + ".dat");

		return paths;
	}

	/**
	 * load tile from disk
	 */
	public final boolean loadTile(TileKey key) {
		boolean bLoaded = false;
		byte[] data = null;
		String[] paths = buildPaths(key.tileX, key.tileY, key.zoom, true);
		if ((paths != null) && (paths.length == 2) && (!paths[0].equals("")) && (!paths[1].equals(""))) {
			// Position of this tile among the 4096 slots of its block's index.
			int k = tileSlot(key.tileX, key.tileY);
			File indexFile = new File(paths[0]);
			if (!indexFile.exists()) {
				return false;
			}
			if (k < 0) {
				return false;
			}

			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(indexFile, "r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int i = 4;
			byte[] slotBytes = new byte[i];
			try {
				// Slot k occupies bytes 4k to 4k+3 of the index, stored big-endian.
				raf.seek( k * i);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				raf.read(slotBytes, 0, i);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int subIndex = bytesToInt(slotBytes, true);
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// -1 is the fill value of a fresh index, so the tile was never saved.
			if (subIndex == -1) {
				return false;
			}

			// For these values no data is read, so data stays null and the load fails.
			if (subIndex != -2 && subIndex != -3 && subIndex != -100) {
				data = readBlock(paths[1], subIndex);
			}

			if (data == null) {
				return false;
			}

			// The cache key has the form "zoom-x-y", for example "12-130-5"; the method's result
			// is whatever put returns.
			if (listener != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(key.zoom);
				sb.append("-");
				sb.append(key.tileX);
				sb.append("-");
				sb.append(key.tileY);
				bLoaded = listener.put(data, sb.toString());
			}
		}

		return bLoaded;
	}

	/*
	 * write a tile to disk
	 */
	public final synchronized boolean saveTile(byte[] data, int tileX, int tileY, int zoom) {
		if (data == null) {
			return false;
		}

		int length = data.length;

		if (length <= 0) {
			return false;
		}

		// Passing false creates the block's directory before the files are opened.
		String[] paths = buildPaths(tileX, tileY, zoom, false);
		if ((paths == null) || (paths.length != 2) || (paths[0].equals("")) || (paths[1].equals(""))) {
			return false;
		}

		boolean datExists = true;
		File datFile = new File(paths[1]);
		if (!datFile.exists()) {
			datExists = false;
			try {
				datExists = datFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!datExists) {
				return false;
			}
		}

		RandomAccessFile raf = null;
		long dataOffset = 0L;

		try {
			// "rws" makes every write reach storage, content and metadata, before returning.
			raf = new RandomAccessFile(datFile, "rws");

			byte[] lengthBytes = intToBytes(length, false);
			// The record goes at the end of the file and its start becomes the index value. For
			// example, a 1000-byte file and 200 bytes of data put the length at 1000-1003 and the
			// data at 1004-1203.
			dataOffset = raf.length();
			raf.seek(dataOffset);

			raf.write(lengthBytes);
			raf.write(data);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			if (raf != null) {
				try {
					raf.close();
				}catch (IOException e) {
				}
			}
		}

		File indexFile = new File(paths[0]);
		if (!indexFile.exists()) {
			boolean bCreated = false;
			try {
				bCreated = indexFile.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
			}
			if (!bCreated) {
				return false;
			}
		}

		long len = 0L;
		raf = null;
		try {
			raf = new RandomAccessFile(indexFile, "rws");
			len = raf.length();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}

		// 16384 bytes = 64*64 slots of 4 bytes each.
		if (len == 0L) {
			// new index: one 4-byte slot per tile of the 64x64 block, all set to -1
			byte[] emptyIndex = new byte[16384];

			// Bytes of -1 read back as the int -1 in every slot, which loadTile treats as no tile.
			Arrays.fill(emptyIndex, (byte)-1);
			try
			{
				raf.write(emptyIndex);
			}catch (IOException e) {
				e.printStackTrace();
			}

		}

		int k = tileSlot(tileX, tileY);
		if (k < 0) {
			try
			{
				raf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		try {
			raf.seek(k * 4);
			// Saving the same tile again appends a new record and repoints the slot; the earlier
			// record stays in the data file.
			raf.write(intToBytes((int)dataOffset, true));
			if (raf != null) {
				try {
					raf.close();
				}catch (IOException e) {
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (raf != null) {
				try {
					raf.close();
				}catch (IOException e) {
				}
			}
		}

		return true ;
	}
}
