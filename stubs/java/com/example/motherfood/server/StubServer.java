/*
 * Replacement of the app's own service (the meal-ordering backend) for local runs and tests: a small
 * HTTP server (JDK com.sun.net.httpserver + fastjson) that answers every URL UriUtil builds plus the
 * feedback and update endpoints. Seed data is read from the folder in system property stub.data
 * (default stubs/data); everything else is kept in memory and computed from the requests.
 * Run: java -cp ... com.example.motherfood.server.StubServer [port] ["yyyy-MM-dd HH:mm:ss" as now]
 * (system property stub.now sets the clock as well).
 */
package com.example.motherfood.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	public final StubService service;

	private StubServer(int port) throws IOException {
		service = new StubService(System.getProperty("stub.data", "stubs/data"), System.getProperty("stub.now"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Sets the service clock to the given "yyyy-MM-dd HH:mm:ss" (it keeps running from there); null: real time. */
	public void setNow(String now) {
		service.setNow(now);
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		String body = null;
		byte[] bytes = null;
		try {
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(read(ex.getRequestBody()), p);
			}
			String sid = null;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					if (c.trim().startsWith("sid=")) {
						sid = c.trim().substring(4);
					}
				}
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			StubService.Req r = new StubService.Req(ex.getRequestURI().getPath().substring(1), p, sid,
					"http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/");
			Object out;
			synchronized (service) {
				out = service.handle(r);
			}
			if (r.newSid != null) {
				ex.getResponseHeaders().add("Set-Cookie", "sid=" + r.newSid + "; Path=/");
			}
			if (out == null) {
				status = 404;
				body = JSON.toJSONString(StubService.fail("R00404", "not found"));
			} else if (out instanceof byte[]) {
				type = "image/jpeg";
				bytes = (byte[]) out;
			} else if (out instanceof String) {
				type = "text/html; charset=UTF-8";
				body = (String) out;
			} else {
				body = JSON.toJSONString(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = JSON.toJSONString(StubService.fail("R99999", String.valueOf(e)));
		}
		if (bytes == null) {
			bytes = body.getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}

	private static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	public static void main(String[] args) {
		if (args.length > 1) {
			System.setProperty("stub.now", args[1]);
		}
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
		System.out.println("StubServer listening on http://127.0.0.1:" + s.http.getAddress().getPort() + "/, now "
				+ StubService.fmt(s.service.now()));
	}
}
