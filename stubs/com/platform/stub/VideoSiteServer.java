/*
 * start routes every request by path to list or file on a cached thread pool and closes the
 * exchange in finally; main only checks and parses the two arguments before calling start.
 */
package com.platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video site (the real one can't be had). Run it with
 *     java stubs/com/platform/stub/VideoSiteServer.java <port> <folder>
 * or start it in a test with start(0, folder) (port 0 = a free port).
 *
 * "/video/list?id=ID&page=N" answers page N (16 a page, from 0) of the folder's catalogue.tsv,
 * leaving out the video ID, as {"code":200,"data":[{...}]}; a relative url or picture name in the
 * catalogue becomes "http://<Host of the request>/<name>".
 * Any other "/<name>" answers that file of the folder, with Content-Length, and
 * "Range: bytes=N-" gives 206 with Content-Range; 404 when there is no such file.
 */
public class VideoSiteServer {

	public static final String LIST_PATH = "/video/list";
	public static final String CATALOGUE = "catalogue.tsv";
	public static final int PAGE_SIZE = 16;

	// catalogue.tsv columns, tab separated; lines starting with # are comments
	static final String[] COLUMNS = {"id", "c_id", "title", "duration", "favCount", "watchCount",
			"size", "createTime", "url", "imgUrl", "bigImgUrl"};

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					if (LIST_PATH.equals(ex.getRequestURI().getPath())) {
						list(ex, folder);
					} else {
						file(ex, folder);
					}
				} finally {
					ex.close();
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java VideoSiteServer.java <port> <folder>");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("video site stand-in on http://localhost:" + server.getAddress().getPort()
				+ LIST_PATH + "?id=ID&page=N");
	}

	static void list(HttpExchange ex, File folder) throws IOException {
		String id = param(ex, "id");
		int page;
		try {
			page = Integer.parseInt(param(ex, "page"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "localhost:" + ex.getLocalAddress().getPort();
		}
		String base = "http://" + host + "/";
		List<String> lines = Files.readAllLines(new File(folder, CATALOGUE).toPath(), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder("{\"code\":200,\"data\":[");
		int n = 0;
		int first = page * PAGE_SIZE;
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] v = line.split("\t", -1);
			if (v[0].equals(id)) {
				continue;
			}
			if (n >= first && n < first + PAGE_SIZE) {
				sb.append(n > first ? ",{" : "{");
				for (int i = 0; i < COLUMNS.length; i++) {
					String value = i < v.length ? v[i] : "";
					if (COLUMNS[i].endsWith("rl") && !value.isEmpty() && !value.startsWith("http")) {
						value = base + value;
					}
					sb.append(i > 0 ? "," : "").append('"').append(COLUMNS[i]).append("\":\"")
							.append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
				}
				sb.append('}');
			}
			n++;
		}
		byte[] body = sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	static String param(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	static void file(HttpExchange ex, File folder) throws IOException {
		// one plain name only: nothing outside the folder
		String name = ex.getRequestURI().getPath().substring(1);
		File f = new File(folder, name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long length = f.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.matches("bytes=\\d+-");
		if (partial) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length - from));
			ex.sendResponseHeaders(partial ? 206 : 200, -1);
			return;
		}
		ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length - from);
		InputStream in = new FileInputStream(f);
		try {
			in.skip(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[8192];
			int r;
			while ((r = in.read(buf)) != -1) {
				out.write(buf, 0, r);
			}
		} finally {
			in.close();
		}
	}
}
