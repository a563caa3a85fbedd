/*
 * Serves the packs in stubs/packs through PackServer on a local HttpServer, records every Range
 * header and can cut each response body short, then runs FileDownloader with three threads against
 * it. The downloader splits the file into one byte range per thread and reports progress to the
 * listener. FileService keeps per-thread records under the URL, which must be empty after a
 * complete download. The second test cuts all three ranges, checks the records that remain, and
 * then shows that a new downloader resumes each range from its record.
 */
package com.beldelin.puzzle.puzzlebox.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import example.files.PackServer;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private static final String URL = "http://files.example:81/pgz/iqtest3.pgz";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Synchronized because the server handles the three range requests on separate pool threads at
	 * the same time.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private final List<Integer> progress = new ArrayList<Integer>();
	private final DownloadProgressListener listener = new DownloadProgressListener() {
		@Override
		public void onDownloadSize(int size) {
			progress.add(size);
		}
	};
	/** Body bytes the server lets through before it drops the connection; 0: all. */
	private volatile int cutAfter;
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		final PackServer packs = new PackServer(new File("stubs/packs"));
		// The port must match the one in URL; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 81), 0);
		server.createContext("/pgz/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (range != null) {
					ranges.add(range);
				}
				if (cutAfter > 0) {
					// FilterOutputStream's array writes go through write(int), so every body byte
					// is counted; left starts afresh for each exchange, so each range gets its own
					// allowance and the body ends short of its declared length.
					exchange.setStreams(null, new FilterOutputStream(exchange.getResponseBody()) {
						int left = cutAfter;

						@Override
						public void write(int b) throws IOException {
							if (left-- > 0) {
								out.write(b);
							}
						}
					});
				}
				packs.handle(exchange);
			}
		});
		// Without an executor, all exchanges would run on the server's single thread; a cached
		// pool serves the ranges concurrently.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void stopServer() {
		// Stopping at once frees the port for the next test.
		server.stop(0);
	}

	private FileDownloader downloader() throws IOException {
		// Three threads, saving into the rule's temporary folder, which is removed after each
		// test.
		return new FileDownloader(RuntimeEnvironment.getApplication(), URL, folder.getRoot(), 3);
	}

	private void assertDownloaded() throws IOException {
		assertArrayEquals(Files.readAllBytes(new File("stubs/packs/iqtest3.pgz").toPath()),
				Files.readAllBytes(new File(folder.getRoot(), "iqtest3.pgz").toPath()));
		// The last reported size must equal the whole file, 62794 bytes.
		assertEquals(62794, (int) progress.get(progress.size() - 1));
		assertTrue(new FileService(RuntimeEnvironment.getApplication()).getData(URL).isEmpty());
	}

	@Test
	public void downloadsTheFileInThreeRangesReportingUpToTheTotal() throws Exception {
		FileDownloader downloader = downloader();
		assertEquals(62794, downloader.getFileSize());
		downloader.download(listener);
		assertDownloaded();
		// Blocks of ceil(62794 / 3) bytes; the last one ends at the file's end.
		Collections.sort(ranges);
		// Threads request in any order, so the list is sorted first; here the string order matches
		// the numeric order.
		assertEquals(Arrays.asList("bytes=0-20931", "bytes=20932-41863", "bytes=41864-62793"), ranges);
	}

	@Test
	public void anInterruptedDownloadResumesFromItsRecords() throws Exception {
		cutAfter = 5000;
		try {
			downloader().download(listener);
			fail("the cut download completed");
		} catch (IOException expected) {
		}
		Map<Integer, Integer> kept = new HashMap<Integer, Integer>();
		// Thread index maps to bytes done: each range kept exactly the 5000 bytes the server let
		// through.
		kept.put(0, 5000);
		kept.put(1, 5000);
		kept.put(2, 5000);
		assertEquals(kept, new FileService(RuntimeEnvironment.getApplication()).getData(URL));

		cutAfter = 0;
		ranges.clear();
		progress.clear();
		downloader().download(listener);
		assertDownloaded();
		Collections.sort(ranges);
		// Each range restarts 5000 bytes in: 0 + 5000, 20932 + 5000 = 25932 and 41864 + 5000 =
		// 46864; as strings, "bytes=5000…" sorts last because '5' comes after '2' and '4'.
		assertEquals(Arrays.asList("bytes=25932-41863", "bytes=46864-62793", "bytes=5000-20931"), ranges);
	}
}
