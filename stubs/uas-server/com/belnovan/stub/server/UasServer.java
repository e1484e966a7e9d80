/*
 * Stand-in for the uas backend (the app's HTTP server), not part of the app: a JDK HttpServer on
 * 127.0.0.1 serving every endpoint the app calls below /uas, with the data and rules of UasState.
 * POST <endpoint>.json takes a JSON body and the Authorization header and answers JSON; GET
 * /uas/avatar/<empNo>/<version> serves a stored image and GET /uas/download/<file> the update
 * package that checkversion.json names.
 *
 * Run alone:  java -cp target/classes:<fastjson jar> com.belnovan.stub.server.UasServer [port]
 * In-process: UasServer.ensureRunning() starts it on a free port (or the port that the system
 * property uas.server names) and sets uas.server to its base URL before the app reads NetParam.
 */
package com.belnovan.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class UasServer {

    /** The system property NetParam.SERVER is read from. */
    public static final String PROPERTY = "uas.server";
    private static final String ROOT = "/uas";

    private final HttpServer server;
    private final ExecutorService executor;
    private final UasState state;
    private final String baseUrl;

    /** Binds 127.0.0.1:port (0 picks a free port) and loads the seed; start() serves. */
    public UasServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
        try (InputStream seed = UasServer.class.getResourceAsStream("uas-seed.json")) {
            if (seed == null) {
                throw new IOException("uas-seed.json is not on the class path");
            }
            state = new UasState(baseUrl, seed);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "uas-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext(ROOT + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** http://127.0.0.1:<port>/uas, the value for uas.server. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Makes sure a stand-in answers at uas.server and returns that URL. When the property is unset
     * a server starts on a free port and the property is set; when it names a port where nothing
     * listens yet, a server starts there; otherwise the one already listening is used.
     */
    public static synchronized String ensureRunning() throws IOException {
        String server = System.getProperty(PROPERTY);
        int port = 0;
        if (server != null) {
            try {
                port = Math.max(URI.create(server).getPort(), 0);
            } catch (IllegalArgumentException e) {
                port = 0;
            }
            if (port > 0 && listening(port)) {
                return server;
            }
        }
        UasServer started = new UasServer(port);
        started.start();
        System.setProperty(PROPERTY, started.getBaseUrl());
        return started.getBaseUrl();
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        if ("GET".equals(method) && path.startsWith("/avatar/") && parts.length > 2) {
            String empNo = parts[2];
            send(exchange, 200, "image/" + state.avatarFormat(empNo), state.avatar(empNo));
        } else if ("GET".equals(method) && path.startsWith("/download/")) {
            byte[] file = state.download(path.substring("/download/".length()));
            if (file == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/vnd.android.package-archive", file);
            }
        } else if ("POST".equals(method)) {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject request;
            try {
                // The app sends "" (or "null") when a request has no body.
                request = text.isEmpty() ? null : JSON.parseObject(text);
            } catch (JSONException | ClassCastException e) {
                send(exchange, 400, "text/plain", "not a JSON object".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply = state.call(path, request == null ? new JSONObject() : request,
                    exchange.getRequestHeaders().getFirst("Authorization"));
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json;charset=UTF-8", json(reply));
            }
        } else {
            send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The org tree and self share their detail objects: written out in full, not as "$ref". */
    private static byte[] json(JSONObject reply) {
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Serves until the process ends; the port is the first argument (default: a free one). */
    public static void main(String[] args) throws IOException {
        UasServer server = new UasServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("uas stand-in serving at " + server.getBaseUrl());
        System.out.println("point the app at it with -D" + PROPERTY + "=" + server.getBaseUrl());
    }
}
