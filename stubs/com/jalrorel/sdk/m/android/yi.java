// Stand-in for an obfuscated SDK class: a CRC32 checksum, handed on to java.util.zip.CRC32.
package com.jalrorel.sdk.m.android;

import java.util.zip.CRC32;

public class yi {

	private final CRC32 crc = new CRC32();

	public void a(byte[] bytes) {
		crc.update(bytes, 0, bytes.length);
	}

	public long a() {
		return crc.getValue();
	}
}
