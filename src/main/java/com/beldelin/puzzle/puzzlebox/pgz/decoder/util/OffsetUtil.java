/*
 * Packs and unpacks bytes. The shift helpers move a low byte to a bit offset or pull one byte back
 * out, and toUnsigned joins up to four bytes big-endian, so (0x12, 0x34) gives 0x1234.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

/**
 * 位操作工具
 */
public class OffsetUtil {

	public static int offsetLeftShift(int offset, int content) {
		content = 0xff & content;
		return (content << offset);
	}

	public static int offsetLeftShift(int offset, long content) {
		content = 0xff & content;
		return (int) (content << offset);
	}

	public static int offsetRightShift(int offset, int content) {
		content = content >> offset;
		return 0xff & content;
	}

	public static int offsetRightShift(int offset, long content) {
		content = content >> offset;
		return (int) (0xff & content);
	}

	public static int toUnsigned(int a) {
		return a & 0xFF;
	}

	public static int toUnsigned(int a, int b) {
		return (a & 0xFF) << 8 | (b & 0xFF);
	}

	public static long toUnsigned(int a, int b, int c) {
		return (a & 0xFF) << 16 | (b & 0xFF) << 8 | (c & 0xFF);
	}

	public static long toUnsigned(int a, int b, int c, int d) {
		// Casting before << 24 keeps a top byte of 0x80 or more positive in the long result.
		return (long) (a & 0xFF) << 24 | (b & 0xFF) << 16 | (c & 0xFF) << 8
				| (d & 0xFF);
	}

}
