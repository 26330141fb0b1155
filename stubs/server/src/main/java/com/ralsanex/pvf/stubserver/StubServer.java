// Stands in for the app's REST backend (Constants.Connection.API_BASE_URL), which cannot be had
// here. This class is the HTTP side: it binds 127.0.0.1, serves /img/<name> and answers every other
// path with the JSON envelope that Repositories/Connection/Proxy.kt decodes. Backend keeps the state.
package com.ralsanex.pvf.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * start loads seed.json from the classpath into a new Backend and sends every path to serve, which
 * runs on a pool of daemon threads. serve reads the body as UTF-8 and treats an empty body as {}.
 * Anything that is not a JSON object gets a fail reply, and Backend.handle is never called for it.
 * Otherwise handle receives the object and the token header. JSON replies always carry HTTP status
 * 200, even the fixed error envelope sent after an exception. An image is served only for a GET of
 * a plain name. It is looked up first among Backend uploads, then under /img/ on the classpath,
 * and is a 404 otherwise.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;

    private StubServer(HttpServer http, ExecutorService pool, Backend backend) {
        this.http = http; this.pool = pool; this.backend = backend;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with fresh state from seed.json. */
    public static StubServer start(int port) {
        try {
            Backend backend = new Backend(loadSeed());
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "pvf-stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, pool, backend);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last six-digit code (confirmation or recovery) issued to that email, or null. */
    public String codeFor(String email) {
        return backend.lastCode(email);
    }

    /** Publishes a news item as the admin panel would (the push is the host's part); returns its idnews. */
    public long publishNews(String title, String text) {
        return backend.publishNews(title, text);
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.getInteger("pvf.server.port", 8080));
        System.out.println("PVF stub server listening on http://127.0.0.1:" + server.port());
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                serveImage(ex, method, path.substring(5));
                return;
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            Backend.Reply reply;
            JsonElement body = null;
            try {
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                // handled below: body stays null
            }
            if (body == null || !body.isJsonObject()) {
                reply = Backend.fail("Cuerpo JSON inválido");
            } else {
                reply = backend.handle(method, path, body.getAsJsonObject(), ex.getRequestHeaders().getFirst("token"));
            }
            System.out.println(method + " " + path + " -> " + reply.code + " " + reply.message);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("responseCode", reply.code);
            envelope.addProperty("responseMessage", reply.message);
            if (reply.data != null) envelope.add("responseData", reply.data);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            String err = "{\"responseCode\":0,\"responseMessage\":\"Error interno del servidor\"}";
            try {
                send(ex, 200, "application/json; charset=utf-8", err.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String method, String name) throws IOException {
        byte[] bytes = null;
        if ("GET".equals(method) && name.matches("[A-Za-z0-9_.-]+") && !name.contains("..")) {
            bytes = backend.upload(name);
            if (bytes == null) {
                try (InputStream in = StubServer.class.getResourceAsStream("/img/" + name)) {
                    if (in != null) bytes = readAll(in);
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "No existe la imagen".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }
}
