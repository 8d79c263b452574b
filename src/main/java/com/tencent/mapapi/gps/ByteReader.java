package com.tencent.mapapi.gps;

public final class ByteReader {
	private byte[] data = null;
	private int position = 0;

	public final void reset() {
		this.data = null;
		this.position = 0;
	}
	
	public final void setData(byte[] mdata)
	{
		this.data = mdata;
		this.position = 0;
	}

	public final int readUnsignedByte() {
		int i = 0;
		// An out-of-range read returns 0 without advancing.
		if (this.position < this.data.length) {
			i = this.data[this.position] & 0xFF;
			this.position = (1 + this.position);
		}

		return i;
	}
	
	// Reads a little-endian 32-bit integer.
	public final int readInt() {
		int i = 0;
		// Like readUnsignedByte, this returns 0 on overrun.
		if (this.position + 4 <= this.data.length) {
			i = (0xFF & this.data[this.position]) | (0xFF & this.data[(1 + this.position)]) << 8 | (0xFF & this.data[(2 + this.position)]) << 16 | (0xFF & this.data[(3 + this.position)]) << 24;

			this.position = (4 + this.position);
		}
		return i;

	}

	// Reads a GBK string prefixed by a one-byte length.
	public final String readString() {
		String str = null;
		int j = 0;
		int i = readUnsignedByte();

		// A zero length or one past the end returns null and leaves the length byte consumed.
		if ((i <= 0) || (this.position + i > this.data.length))
			return str;
		j = this.position;
		try {
			str = new String(this.data, j, i, "GBK");
			this.position = (i + this.position);
		} catch (Exception e) {
		}
		return str;
	}
}
