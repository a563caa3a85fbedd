/*
 * Logging sink whose out method discards every message it receives.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

public class LogUtil {

	// 日志输出已关闭
	public static void out(String msg) {
	}

}
