/*
 * Downloads one file per queued intent into Constans.PGZDIR with FileDownloader and reports
 * progress through a static UpdateCallBack. onHandleIntent reads the "path" URL and "name" tag,
 * and download() sends update(downloaded, total, name) for each progress step. Any error is shown
 * as a network-error toast.
 */
package cn.brirovia.iqtest;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.beldelin.puzzle.puzzlebox.download.DownloadProgressListener;
import com.beldelin.puzzle.puzzlebox.download.FileDownloader;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;

public class DownloadService extends IntentService {
	/**
	 * Static, so a callback set through any instance also reaches the instance the system starts,
	 * including one an activity builds only to call setCallback; while it is null, progress
	 * reports are dropped.
	 */
	public static UpdateCallBack updatecallback;

	public DownloadService() {
		super("");
	}

	/**
	 * 下载文件
	 * 
	 * @param pathurl
	 *            文件下载路径
	 * @param name
	 *            文件名
	 * @throws Exception
	 *             网络异常
	 */
	private void download(String pathurl, final String name) throws Exception {
		FileDownloader fileDownloader = null;
		try {
			fileDownloader = new FileDownloader(getApplicationContext(),
					pathurl, Constans.PGZDIR, 3);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT)
					.show();
		}
		// If the constructor threw, the downloader stays null and nothing is downloaded.
		if (fileDownloader == null) {
			Toast.makeText(getApplicationContext(), R.string.netwrong,
					Toast.LENGTH_SHORT).show();
		} else {
			// The size is read once and used as the total for every report, e.g. update(512, 2048,
			// "0").
			final int fileSize = fileDownloader.getFileSize();
			fileDownloader.download(new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size) {
					if (updatecallback != null) {
						updatecallback.update(size, fileSize, name);
					}
				}
			});
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// "name" is not used to name the file; it is passed back unchanged so the callback can
		// tell downloads apart.
		String path = intent.getStringExtra("path");
		String name = intent.getStringExtra("name");
		try {
			download(path, name);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.netwrong,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void setCallback(UpdateCallBack callback) {
		DownloadService.updatecallback = callback;
		System.out.println("--------:i hava setcallback");
	}

}
