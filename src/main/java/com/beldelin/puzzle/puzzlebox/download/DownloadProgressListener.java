/*
 * A callback through which a download reports its size as an int.
 */
package com.beldelin.puzzle.puzzlebox.download;

/**
 * Listener for download progress.
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
