/*
 * 社区网站的替身：stands in for the community web site http://community.example/, which no machine
 * here can reach. JDK only (com.sun.net.httpserver).
 *
 * GET serves the files of FOLDER by the request's path and query, as bytes, unchanged: the request
 * for //plus/list.php?tid=158 gets the file FOLDER/plus/list.php?tid=158; a missing file gets 404.
 * POST /tilent/up.php takes the photo the app uploads as a multipart/form-data form (the part that
 * carries a filename), stores its bytes as a new file in FOLDER/uploads and answers the stored
 * file's name, or failed for a request without such a part or with an empty file.
 *
 * The app keeps its own addresses: the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT) sends them here, and the path is read from the absolute request URI.
 *
 * Run alone: java stubs/CommunitySite.java PORT FOLDER (e.g. 8080 stubs/site)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CommunitySite implements HttpHandler {

	private final File mFolder;

	public CommunitySite(File folder) {
		mFolder = folder;
	}

	/** Starts the site on 127.0.0.1; port 0 takes a free port, which getAddress() then tells. */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new CommunitySite(folder));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("community site stand-in on 127.0.0.1:" + server.getAddress().getPort()
				+ ", serving " + args[1]);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// 代理请求带绝对地址，站点的地址里是双斜杠：http://community.example//plus/list.php
		String path = uri.getPath().replaceFirst("^/+", "");
		int status = 200;
		byte[] body;
		if ("POST".equals(exchange.getRequestMethod()) && path.equals("tilent/up.php")) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			body = upload(type, exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(mFolder, uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// 取出表单里带文件名的那一段，存成 uploads 下的新文件，返回文件名
	private String upload(String type, byte[] data) throws IOException {
		if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
			return "failed";
		}
		String delimiter = "\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		// ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged
		String form = new String(data, StandardCharsets.ISO_8859_1);
		int part = form.indexOf("filename=\"");
		int content = part == -1 ? -1 : form.indexOf("\r\n\r\n", part);
		int next = content == -1 ? -1 : form.indexOf(delimiter, content);
		if (next == -1 || next == content + 4) {
			return "failed";
		}
		File uploads = new File(mFolder, "uploads");
		uploads.mkdirs();
		File stored = File.createTempFile("photo", ".jpg", uploads);
		Files.write(stored.toPath(), form.substring(content + 4, next).getBytes(StandardCharsets.ISO_8859_1));
		return stored.getName();
	}
}
