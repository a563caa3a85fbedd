/*
 * A worker owned by FileDownloader. It opens its own connection and writes its byte range straight
 * into the shared file at matching offsets. It reports each write through FileDownloader.append,
 * which counts and stores the progress.
 */
package com.beldelin.puzzle.puzzlebox.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/** Fetches bytes from..to (inclusive) of the URL with a Range request into the same place of the file. */
class DownloadThread extends Thread {
	private final FileDownloader downloader;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadId;
	private final int from;
	private final int to;
	private int downLength;

	DownloadThread(FileDownloader downloader, String downloadUrl, File saveFile,
			int threadId, int from, int to, int downLength) {
		this.downloader = downloader;
		this.downloadUrl = downloadUrl;
		this.saveFile = saveFile;
		this.threadId = threadId;
		this.from = from;
		this.to = to;
		this.downLength = downLength;
	}

	@Override
	public void run() {
		// A resumed block that is already complete has from equal to to + 1 and is skipped without
		// a request. A thread beyond the file's end is skipped the same way.
		if (from > to) {
			return;
		}
		HttpURLConnection conn = null;
		RandomAccessFile file = null;
		try {
			conn = FileDownloader.open(downloadUrl);
			conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
			// Any code other than 206 means the range was not honoured. Writing a full body at
			// from would put the wrong bytes there, so it is an error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException(downloadUrl + ": HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			file = new RandomAccessFile(saveFile, "rw");
			file.seek(from);
			byte[] buffer = new byte[8192];
			// left stops reads at the block's end: for from 0 and to 9999, the reads are 8192 and
			// then 1808 bytes.
			int left = to - from + 1;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
				file.write(buffer, 0, n);
				left -= n;
				// downLength counts from the block's start and includes bytes written in an
				// earlier run, because it starts at the resumed value.
				downLength += n;
				downloader.append(threadId, downLength, n);
			}
		} catch (IOException e) {
			// The bytes written so far stay recorded; the download reports itself incomplete.
			e.printStackTrace();
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
