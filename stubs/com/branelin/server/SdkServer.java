package com.branelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's server: a small in-memory HTTP server on this machine. It keeps and
 * prints the log events that JMData posts and tells the time.
 */
public class SdkServer {
    public final List<String> events = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of this machine.
     */
    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sends https requests for the given hosts to this server instead (for the log hosts that
     * JMData names). The route lives in system properties, as the handler is set once a JVM.
     */
    public void routeHere(String... hosts) {
        System.setProperty("sdkserver.port", String.valueOf(port()));
        System.setProperty("sdkserver.hosts", String.join(",", hosts));
        if (System.getProperty("sdkserver.routed") == null) {
            System.setProperty("sdkserver.routed", "true");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!Arrays.asList(System.getProperty("sdkserver.hosts").split(",")).contains(u.getHost())) {
                        throw new IOException("no route to " + u.getHost());
                    }
                    return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty("sdkserver.port")), u.getFile()).openConnection();
                }
            });
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        int status = 200;
        if (path.endsWith("/clientlog/light_client_log")) {
            System.out.println("[SdkServer] event: " + body);
            events.add(body);
            reply = "ok";
        } else if (path.endsWith("/time")) {
            reply = String.valueOf(System.currentTimeMillis());
        } else {
            status = 404;
            reply = "unknown path " + path;
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
