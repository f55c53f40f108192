/*
 * Stand-in for the publisher's server, which can't be had here: a small HTTP server on the loopback
 * address that serves the files of a folder (stubs/data by default). A request for X.zip where the
 * folder X exists gets that folder zipped on the fly (the configuration archive, issue archives).
 * In text files the token @SERVER@ becomes this server's own address, so that the URLs a
 * configuration or a feed names point back here. Each answer carries an ETag taken from the served
 * files, and a request that names it in If-None-Match gets 304. Tests add dynamic endpoints with
 * handle(), and read what the app sent through requests().
 */
package com.ralsavia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	public static class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		@Override
		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query);
		}
	}

	private static final String TOKEN = "@SERVER@";

	private final File root;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private HttpServer server;

	public StubServer(File root) {
		this.root = root;
	}

	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serveFile(ex);
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** Adds a dynamic endpoint; the request is recorded before the handler runs. */
	public void handle(String path, final HttpHandler handler) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				record(ex);
				handler.handle(ex);
			}
		});
	}

	public static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private byte[] record(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		requests.add(new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
				new String(body, StandardCharsets.UTF_8)));
		return body;
	}

	private void serveFile(HttpExchange ex) throws IOException {
		record(ex);
		String path = ex.getRequestURI().getPath();
		File f = new File(root, path);
		if (!f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			send(ex, 403, new byte[0]);
		} else if (f.isFile()) {
			byte[] data = content(f);
			sendTagged(ex, data, data);
		} else if (path.endsWith(".zip") && new File(root, path.substring(0, path.length() - 4)).isDirectory()) {
			ByteArrayOutputStream listing = new ByteArrayOutputStream();
			byte[] data = zip(new File(root, path.substring(0, path.length() - 4)), listing);
			sendTagged(ex, data, listing.toByteArray());
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	/**
	 * Answers as a file server does: an ETag that stays the same while the served files are unchanged
	 * (taken from their names and contents, not from a freshly written zip), and 304 to a request
	 * whose If-None-Match names it.
	 */
	private static void sendTagged(HttpExchange ex, byte[] body, byte[] files) throws IOException {
		String tag = "\"" + UUID.nameUUIDFromBytes(files) + "\"";
		ex.getResponseHeaders().set("ETag", tag);
		boolean unchanged = tag.equals(ex.getRequestHeaders().getFirst("If-None-Match"));
		send(ex, unchanged ? 304 : 200, unchanged ? new byte[0] : body);
	}

	private byte[] content(File f) throws IOException {
		byte[] data = Files.readAllBytes(f.toPath());
		if (f.getName().matches(".*\\.(json|xml|html?|js|txt|rss)")) {
			data = new String(data, StandardCharsets.UTF_8).replace(TOKEN, url("").replaceAll("/$", ""))
					.getBytes(StandardCharsets.UTF_8);
		}
		return data;
	}

	/** Zips the folder; listing receives each entry's name and content. */
	private byte[] zip(File dir, OutputStream listing) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		addToZip(zip, dir, "", listing);
		zip.close();
		return bytes.toByteArray();
	}

	private void addToZip(ZipOutputStream zip, File dir, String prefix, OutputStream listing) throws IOException {
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addToZip(zip, f, prefix + f.getName() + "/", listing);
			} else {
				byte[] data = content(f);
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(data);
				listing.write((prefix + f.getName() + "\n").getBytes(StandardCharsets.UTF_8));
				listing.write(data);
				zip.closeEntry();
			}
		}
	}

	/** Runs the server alone: java ... StubServer [folder] [port] */
	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(new File(args.length > 0 ? args[0] : "stubs/data"));
		s.start();
		System.out.println("stub server on " + s.url(""));
	}
}
