/*
 * The constructor sizes the file with a plain request and loads any saved per-thread progress.
 * download preallocates the file, splits it into equal blocks and starts one DownloadThread per
 * block, then polls the threads until they end. Each thread reports through append, which keeps
 * the running total and the per-thread map and writes every count through FileService. The file
 * counts as complete only when the total reaches the size; only then are the records deleted.
 */
package com.beldelin.puzzle.puzzlebox.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a URL into a directory, under the URL's file name, with several threads that each
 * fetch one block by a Range request. The bytes each thread has written are kept by FileService,
 * so a download that stopped resumes from there; the records go when the file is complete.
 */
public class FileDownloader {
	private final FileService fileService;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;
	private final int fileSize;
	/** Thread id -> bytes of its block written so far. */
	private final Map<Integer, Integer> data = new HashMap<Integer, Integer>();
	/**
	 * Total bytes written, including resumed ones; the threads add to it through the synchronized
	 * append.
	 */
	private int downloadSize = 0;

	/** Asks the server for the file's size; throws when it can't be had. */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir,
			int threadNum) throws IOException {
		this.fileService = new FileService(context);
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		HttpURLConnection conn = open(downloadUrl);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(downloadUrl + ": HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the length header is missing, which the size check
			// below rejects.
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			throw new IOException(downloadUrl + ": unknown size");
		}
		fileSaveDir.mkdirs();
		// The name is everything after the last '/', including any query string.
		saveFile = new File(fileSaveDir,
				downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		// Resume only a download of the same file with the same split.
		Map<Integer, Integer> logdata = fileService.getData(downloadUrl);
		// A missing file has length 0, so deleting the file discards its stale records; a
		// different thread count does the same.
		if (logdata.size() == threadNum && saveFile.length() == fileSize) {
			data.putAll(logdata);
			for (int length : logdata.values()) {
				downloadSize += length;
			}
		}
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 5 s to connect and 10 s per read, so a stalled thread ends with an IOException instead
		// of hanging.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	public int getFileSize() {
		return fileSize;
	}

	/** Called by the threads after each write. */
	synchronized void append(int threadId, int downLength, int size) {
		downloadSize += size;
		data.put(threadId, downLength);
		fileService.update(downloadUrl, threadId, downLength);
	}

	/**
	 * Runs the threads until they end, telling the listener the bytes downloaded so far, and last
	 * the whole size. Throws when the file is not complete; its records then stay for a resume.
	 */
	public int download(DownloadProgressListener listener) throws IOException,
			InterruptedException {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// setLength fixes the file at its final size, so each thread can seek into its own range
		// and write there.
		file.setLength(fileSize);
		file.close();
		// Without usable records every thread starts at 0. Fresh rows are saved because update
		// only changes rows that already exist.
		if (data.size() != threadNum) {
			for (int i = 0; i < threadNum; i++) {
				data.put(i, 0);
			}
			fileService.save(downloadUrl, data);
		}
		// Blocks of the rounded-up share; the last one ends at the file's end.
		int block = (fileSize + threadNum - 1) / threadNum;
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			int start = i * block;
			// With 2 bytes over 3 threads, the block is 1 and thread 2 gets start 2 and end 1, so
			// it does nothing.
			int end = Math.min(start + block, fileSize) - 1;
			threads[i] = new DownloadThread(this, downloadUrl, saveFile, i,
					start + data.get(i), end, data.get(i));
			threads[i].start();
		}
		for (DownloadThread thread : threads) {
			while (thread.isAlive()) {
				// Joining with a timeout gives the listener a progress update every half second
				// while it waits.
				thread.join(500);
				if (listener != null) {
					listener.onDownloadSize(downloadSize);
				}
			}
		}
		if (downloadSize < fileSize) {
			throw new IOException(downloadUrl + ": stopped at " + downloadSize
					+ " of " + fileSize);
		}
		fileService.delete(downloadUrl);
		if (listener != null) {
			listener.onDownloadSize(downloadSize);
		}
		return downloadSize;
	}
}
