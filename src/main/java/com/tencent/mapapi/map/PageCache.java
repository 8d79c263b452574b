package com.tencent.mapapi.map;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Disk cache for map tiles. Tiles are grouped in 64x64 blocks; each block has a .ind file of 4096
 * big-endian int slots and a .dat file of length-prefixed tile records appended in write order.
 */
final class PageCache
{

	private String cacheRoot = "";

	private final int tileSize = 64;

	private BitmapCache listener = null;

	/**
	 * With a null conf the root stays empty and no subfolder is added, so paths start at "/".
	 */
	public PageCache(Context context, LayerConfig conf)
	{
		if (conf == null) {
			return;
		}
		// A caller-given folder is used only if it exists or can be created and has at least 5 MB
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
			// Fallback order: internal files dir when external storage is not mounted; otherwise
			// external, then internal if external has under 5 MB, then back to external if
			// internal is also under 5 MB.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				this.cacheRoot = context.getFilesDir().getPath();
			} else {
				this.cacheRoot = Environment.getExternalStorageDirectory().getPath();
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
		this.cacheRoot = this.cacheRoot + File.separator + "sosomapsdk" + File.separator + conf.tag;
	}

	public final void setListener(BitmapCache bitmapCache) {
		listener = bitmapCache;
	}

	// slot of a tile inside the index of its 64x64 block
	private static int tileSlot(int i, int j)
	{
		// Example: tile (130, 70) gives 2*64 + 6 = 134, so its index entry is at byte 536.
		// Negative coordinates give a negative slot, which callers reject.
		return i % 64 * 64 + j % 64;
	}

	/**
	 * Reads exactly four bytes; the flag picks byte order, little-endian when false.
	 */
	private static int bytesToInt(byte[] bytes, boolean isBigEnding) {
		int i = 0;
		if (isBigEnding) {
			i = 0xFF & bytes[3] | bytes[2] << 8 & 0xFF00 | bytes[1] << 16 & 0xFF0000 | bytes[0] << 24 & 0xFF000000;
		} else {
			i = 0xFF & bytes[0] | bytes[1] << 8 & 0xFF00 | bytes[2] << 16 & 0xFF0000 | bytes[3] << 24 & 0xFF000000;
		}
		return i;
	}

	/**
	 * Any failure, such as a missing path, reports 0 MB, which callers treat as too little space.
	 */
	private static long getFreeSpaceMb(String filePath) {
		long freeSpace = 0L;
		try {
			StatFs stat = new StatFs(filePath);
			freeSpace = (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024L / 1024L;
		} catch (Exception localException) {
		}
		return freeSpace;
	}

	private static byte[] intToBytes(int i, boolean isBigEnding)
	{
		byte[] arrayOfByte = new byte[4];
		if (isBigEnding) {
			arrayOfByte[3] = ((byte)(0xFF & i));
			arrayOfByte[2] = ((byte)((0xFF00 & i) >> 8));
			arrayOfByte[1] = ((byte)((0xFF0000 & i) >> 16));
			arrayOfByte[0] = ((byte)((0xFF000000 & i) >> 24));
		} else {
			arrayOfByte[0] = ((byte)(0xFF & i));
			arrayOfByte[1] = ((byte)((0xFF00 & i) >> 8));
			arrayOfByte[2] = ((byte)((0xFF0000 & i) >> 16));
			arrayOfByte[3] = ((byte)((0xFF000000 & i) >> 24));
		}
		return arrayOfByte;
	}

	/**
	 * Reads the record at offset: a 4-byte little-endian length, then that many bytes. Returns
	 * null if the file is missing or the length is not positive.
	 */
	private static byte[] readBlock(String datFilePath, int offset)
	{
		byte[] arrayOfByte = null;
		File datFile = new File(datFilePath);
		if (datFile.exists()) {
			RandomAccessFile localRandomAccessFile = null;
			try {
				localRandomAccessFile = new RandomAccessFile(datFile, "r");
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			}
			if (localRandomAccessFile != null) {
				int offsetOfInd = 4;
				byte[] arrayOfIndBytes = new byte[offsetOfInd];
				try {
					localRandomAccessFile.seek(offset);
				} catch (IOException localIOException1) {
					localIOException1.printStackTrace();
				}
				try {
					localRandomAccessFile.read(arrayOfIndBytes, 0, offsetOfInd);
				} catch (IOException localIOException2) {
					localIOException2.printStackTrace();
				}

				int byteLength = bytesToInt(arrayOfIndBytes, false);
				if (byteLength > 0) {
					arrayOfByte = new byte[byteLength];
					try {
						localRandomAccessFile.read(arrayOfByte, 0, byteLength);
					} catch (IOException localIOException3) {
						localIOException3.printStackTrace();
					}
					try {
						localRandomAccessFile.close();
					} catch (IOException localIOException4) {
						localIOException4.printStackTrace();
					}
				} else {
					try {
						localRandomAccessFile.close();
					} catch (IOException localIOException4) {
						localIOException4.printStackTrace();
					}
				}
			}
		}
		return arrayOfByte;
	}

	/**
	 * build the index and data file paths of a tile,
	 * creating the directory unless checkFile is set
	 */
	private String[] buildPaths(int tileX, int tileY, int zoom, boolean checkFile) {
		// Block coordinates; every ten blocks per axis share one directory, e.g. tileX 1300 is
		// block 20 in folder 2.
		int l = tileX / this.tileSize;
		int i1 = tileY / this.tileSize;
		
		int i = l / 10;
		int j = i1 / 10;
		String[] arrayOfString = new String[2];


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
		// File names put the block row (from tileY) before the block column (from tileX), while
		// the folders are ordered x then y.
		sb.append(zoom);
		sb.append("_");
		sb.append(i1);
		sb.append("_");
		sb.append(l);
		arrayOfString[0] = (sb.toString() + ".ind");
		arrayOfString[1] = (sb.toString() + ".dat");

		return arrayOfString;
	}

	/**
	 * load tile from disk
	 */
	public final boolean loadTile(TileKey key) {
		boolean bLoaded = false;
		byte[] arrayOfByte = null;
		String[] arrayOfString = buildPaths(key.tileX, key.tileY, key.zoom, true);
		if ((arrayOfString != null) && (arrayOfString.length == 2) && (!arrayOfString[0].equals("")) && (!arrayOfString[1].equals(""))) {
			int k = tileSlot(key.tileX, key.tileY);
			File indexFile = new File(arrayOfString[0]);
			if (!indexFile.exists()) {
				return false;
			}
			if (k < 0) {
				return false;
			}

			RandomAccessFile localRandomAccessFile = null;
			try {
				localRandomAccessFile = new RandomAccessFile(indexFile, "r");
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			} catch (IOException localIOException1) {
				localIOException1.printStackTrace();
			}

			int i = 4;
			byte[] arrayOfByte2 = new byte[i];
			try {
				localRandomAccessFile.seek( k * i);
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			} catch (IOException localIOException2) {
				localIOException2.printStackTrace();
			}
			try {
				localRandomAccessFile.read(arrayOfByte2, 0, i);
			} catch (IOException localIOException3) {
				localIOException3.printStackTrace();
			}

			// The index stores offsets big-endian, unlike the little-endian length prefix in the
			// .dat file.
			int subIndex = bytesToInt(arrayOfByte2, true);
			try {
				localRandomAccessFile.close();
			} catch (IOException localIOException4) {
				localIOException4.printStackTrace();
			}

			// -1 marks an empty slot, since new index files are filled with 0xFF bytes.
			if (subIndex == -1) {
				return false;
			}

			// -2, -3 and -100 are treated as markers with no data to read.
			if (subIndex != -2 && subIndex != -3 && subIndex != -100) {
				arrayOfByte = readBlock(arrayOfString[1], subIndex);
			}

			if (arrayOfByte == null) {
				return false;
			}

			if (listener != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(key.zoom);
				sb.append("-");
				sb.append(key.tileX);
				sb.append("-");
				sb.append(key.tileY);
				bLoaded = listener.put(arrayOfByte, sb.toString());
			}
		}

		return bLoaded;
	}

	/*
	 * write a tile to disk
	 */
	public final synchronized boolean saveTile(byte[] arrayOfByte, int tileX, int tileY, int zoom) {
		if (arrayOfByte == null) {
			return false;
		}

		int i = arrayOfByte.length;

		if (i <= 0) {
			return false;
		}

		String[] arrayOfString = buildPaths(tileX, tileY, zoom, false);
		if ((arrayOfString == null) || (arrayOfString.length != 2) || (arrayOfString[0].equals("")) || (arrayOfString[1].equals(""))) {
			return false;
		}

		boolean bool = true;
		File datFile = new File(arrayOfString[1]);
		if (!datFile.exists()) {
			bool = false;
			try {
				bool = datFile.createNewFile();
			} catch (IOException localIOException1) {
				localIOException1.printStackTrace();
			}
			if (!bool) {
				return false;
			}
		}

		RandomAccessFile localRandomAccessFile = null;
		long dataOffset = 0L;

		try {
			// "rws" makes each write reach the device before the call returns.
			localRandomAccessFile = new RandomAccessFile(datFile, "rws");

			byte[] arrayOfByte2 = intToBytes(i, false);
			// The record start is the old file length; the index keeps it as an int, so offsets
			// are exact only below 2 GB.
			dataOffset = localRandomAccessFile.length();
			localRandomAccessFile.seek(dataOffset);

			localRandomAccessFile.write(arrayOfByte2);
			localRandomAccessFile.write(arrayOfByte);
		}catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
			return false;
		}catch (IOException localIOException2) {
			localIOException2.printStackTrace();
			return false;
		}finally{
			if (localRandomAccessFile != null) {
				try {
					localRandomAccessFile.close();
				}catch (IOException localIOException3) {
				}
			}
		}

		File indexFile = new File(arrayOfString[0]);
		if (!indexFile.exists()) {
			boolean bCreated = false;
			try {
				bCreated = indexFile.createNewFile();
			}catch (IOException localIOException4) {
				localIOException4.printStackTrace();
			}
			if (!bCreated) {
				return false;
			}
		}

		long len = 0L;
		localRandomAccessFile = null;
		try {
			localRandomAccessFile = new RandomAccessFile(indexFile, "rws");
			len = localRandomAccessFile.length();
		}catch (FileNotFoundException localFileNotFoundException1) {
			localFileNotFoundException1.printStackTrace();
		}catch (IOException localIOException5) {
			localIOException5.printStackTrace();
		}

		// 16384 bytes = 4096 slots x 4 bytes, one per tile of the 64x64 block.
		if (len == 0L) {
			// new index: one 4-byte slot per tile of the 64x64 block, all set to -1
			byte[] arrayOfIndex = new byte[16384];

			Arrays.fill(arrayOfIndex, (byte)-1);
			try
			{
				localRandomAccessFile.write(arrayOfIndex);
			}catch (IOException localIOException6) {
				localIOException6.printStackTrace();
			}

		}

		int k = tileSlot(tileX, tileY);
		if (k < 0) {
			try
			{
				localRandomAccessFile.close();
			}catch (IOException localIOException7) {
				localIOException7.printStackTrace();
			}
			return false;
		}
		try {
			// Rewriting a tile only moves its slot; the old record stays in the .dat file.
			localRandomAccessFile.seek(k * 4);
			localRandomAccessFile.write(intToBytes((int)dataOffset, true));
			if (localRandomAccessFile != null) {
				try {
					localRandomAccessFile.close();
				}catch (IOException localIOException8) {
				}
			}
		}catch (IOException localIOException9) {
			localIOException9.printStackTrace();
		}finally{
			if (localRandomAccessFile != null) {
				try {
					localRandomAccessFile.close();
				}catch (IOException localIOException10) {
				}
			}
		}

		return true ;
	}
}
