/*
 * Stand-in for the math-pack file server (http://files.example:81/pgz/ and
 * http://downloads.example:81/pgz/, pointed at 127.0.0.1 by stubs/hosts): serves the files of a
 * folder (stubs/packs) under /pgz/, whole or as one byte range ("Range: bytes=a-b" or "bytes=a-",
 * answered 206 with Content-Range), as the app's multi-thread downloader asks.
 */
package example.files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackServer implements HttpHandler {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private final File dir;

	public PackServer(File dir) {
		this.dir = dir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring("/pgz/".length());
			File file = new File(dir, name);
			if (name.indexOf('/') >= 0 || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			long length = file.length();
			long start = 0;
			long end = length - 1;
			int code = 200;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				Matcher m = RANGE.matcher(range.trim());
				if (m.matches()) {
					start = Long.parseLong(m.group(1));
					if (m.group(2).length() > 0) {
						end = Math.min(end, Long.parseLong(m.group(2)));
					}
				}
				// Only a single "bytes=a-b" or "bytes=a-" range matches RANGE, so a suffix range
				// such as "bytes=-500" or a list of ranges gets 416 here; HTTP instead lets a
				// server serve such ranges or ignore the header and send the whole file.
				if (!m.matches() || start > end) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				exchange.getResponseHeaders().set("Content-Range",
						"bytes " + start + "-" + end + "/" + length);
				code = 206;
			}
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(code, end - start + 1);
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				in.seek(start);
				OutputStream out = exchange.getResponseBody();
				byte[] buffer = new byte[8192];
				long left = end - start + 1;
				int n;
				while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
					out.write(buffer, 0, n);
					left -= n;
				}
			} finally {
				in.close();
			}
		} finally {
			exchange.close();
		}
	}

	/** Serves dir under /pgz/ on 127.0.0.1:port until stopped. */
	public static HttpServer start(File dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pgz/", new PackServer(dir));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/packs");
		start(dir, 81);
		System.out.println("Serving " + dir + " at http://127.0.0.1:81/pgz/");
	}
}
