// Stand-in for the app's backend (not rebuilt: it stores the customers' data and commands their
// machines). A small HTTP server on 127.0.0.1 for the tests and the start: it answers each path
// from a seed, checks logins against the seed's accounts, keeps every request, serves a page for
// the app's WebViews and stores uploaded files.
package com.fentevik.internet_of_things.server;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Seed JSON: {"accounts":[{"mobile":..,"password":..,"data":{..}}], "answers":{"module/action": D},
 * "errors":{"module/action":{"code":N,"msg":".."}}}. A path is answered {"code":0,"msg":"","data":D}.
 */
public class StubBackend {
    /** One request as the app sent it. */
    public static class Request {
        public final String method;
        /** module/action, without leading or doubled slashes. */
        public final String path;
        /** Query and body fields (a repeated name keeps its last value). */
        public final Map<String, String> params;
        /** Uploaded files: field name to the URL where the stand-in serves the file. */
        public final Map<String, String> files;

        Request(String method, String path, Map<String, String> params, Map<String, String> files) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files);
        }
    }

    private static final String UPLOADS = "upload/";
    /** Stands for a null answer in the maps, which hold no nulls. */
    private static final Object NULL = new Object();

    private final HttpServer server;
    /** The port the app calls; relay() hands each of its connections on to server. */
    private final ServerSocket front;
    private final JSONArray accounts;
    private final Map<String, Object> answers = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> errors = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> raws = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private StubBackend(JSONObject seed) throws IOException {
        accounts = seed.getJSONArray("accounts") != null ? seed.getJSONArray("accounts") : new JSONArray();
        JSONObject a = seed.getJSONObject("answers");
        if (a != null) for (String k : a.keySet()) answers.put(k, a.get(k) == null ? NULL : a.get(k));
        JSONObject e = seed.getJSONObject("errors");
        if (e != null) for (String k : e.keySet()) errors.put(k, e.getJSONObject(k));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        server.start();
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    threads.execute(() -> relay(client, threads));
                }
            } catch (IOException closed) {
                // stop() closed the front
            }
        });
    }

    /**
     * The JDK server refuses a request target that starts with "//" (a URI reads "//module" as a host),
     * which the app sends where it joins BASE_URL and a path that starts with '/'. Web servers read
     * repeated slashes as one, and so does this: it folds them in the request line and hands the rest of
     * the connection on as it is, one request a connection.
     */
    private void relay(Socket client, ExecutorService threads) {
        try (Socket app = client; Socket inner = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1 && b != '\n'; ) line.write(b);
            String[] request = line.toString("ISO-8859-1").trim().split(" ", 3);
            if (request.length == 3) request[1] = request[1].replaceFirst("^/{2,}", "/");
            OutputStream out = inner.getOutputStream();
            out.write((String.join(" ", request) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            threads.execute(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException closed) {
                    // the answer is sent and both sides are closed
                }
            });
            inner.getInputStream().transferTo(app.getOutputStream());
        } catch (IOException ignored) {
            // the app gave up on the request
        }
    }

    public static StubBackend start(String seedJsonText) {
        try {
            JSONObject seed = seedJsonText == null || seedJsonText.trim().isEmpty()
                    ? new JSONObject() : JSON.parseObject(seedJsonText);
            return new StubBackend(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static StubBackend startFile(String path) {
        try {
            return start(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    /** Points the app at this server: UrlConfig.BASE_URL and COMPANY_BASE_URL. */
    public StubBackend point() {
        UrlConfig.BASE_URL = baseUrl();
        UrlConfig.COMPANY_BASE_URL = baseUrl();
        return this;
    }

    /** Answers path with code 0 and this data (any fastjson-serialisable object). */
    public StubBackend answer(String path, Object data) {
        errors.remove(path);
        answers.put(path, data == null ? NULL : data);
        return this;
    }

    /** Answers path with a non-zero code and message. */
    public StubBackend fail(String path, int code, String msg) {
        JSONObject e = new JSONObject();
        e.put("code", code);
        e.put("msg", msg);
        errors.put(path, e);
        return this;
    }

    /** Answers path with this HTTP status and no JSON (e.g. 500). */
    public StubBackend status(String path, int httpStatus) {
        statuses.put(path, httpStatus);
        return this;
    }

    /** Answers path with this body as it is (e.g. one that isn't JSON). */
    public StubBackend raw(String path, String body) {
        raws.put(path, body);
        return this;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) if (r.path.equals(path)) out.add(r);
        return out;
    }

    /** The last request to path, or null. */
    public Request last(String path) {
        List<Request> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Runs the main looper until every request the app sent through xUtils has been answered and
     * its callback has run (and the looper has nothing more due); fails after 10 s.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (com.lidroid.xutils.HttpUtils.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("requests still unanswered after 10 s: " + com.lidroid.xutils.HttpUtils.inFlight());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void stop() {
        server.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---- serving ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, String> files = new LinkedHashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            parseForm(query, params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            requests.add(new Request(ex.getRequestMethod(), path, params, files));

            Integer status = statuses.get(path);
            if (status != null) {
                send(ex, status, "text/plain", ("HTTP " + status).getBytes(StandardCharsets.UTF_8));
            } else if (raws.containsKey(path)) {
                send(ex, 200, "text/plain; charset=UTF-8", raws.get(path).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && uploads.containsKey(path)) {
                send(ex, 200, URLConnection.guessContentTypeFromName(path), uploads.get(path));
            } else if ("GET".equals(ex.getRequestMethod()) && !isApi(path)) {
                String html = "<html><head><title>" + esc(path) + "</title></head><body><h1>" + esc(path)
                        + "</h1><p>" + esc(query == null ? "" : query) + "</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8",
                        JSON.toJSONString(reply(path, params, files)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isApi(String path) {
        return answers.containsKey(path) || errors.containsKey(path) || "user/login".equals(path);
    }

    private JSONObject reply(String path, Map<String, String> params, Map<String, String> files) {
        JSONObject out = new JSONObject(true);
        if (errors.containsKey(path)) {
            out.put("code", errors.get(path).getIntValue("code"));
            out.put("msg", errors.get(path).getString("msg"));
            return out;
        }
        Object data;
        if ("user/login".equals(path)) {
            JSONObject account = account(params.get("mobile"), params.containsKey("pwd") ? params.get("pwd") : params.get("password"));
            if (account == null) {
                out.put("code", 1);
                out.put("msg", "Wrong mobile number or password");
                return out;
            }
            data = account.get("data");
        } else if (answers.containsKey(path)) {
            data = answers.get(path);
        } else if (!files.isEmpty()) {
            data = new JSONObject();
        } else {
            out.put("code", 1);
            out.put("msg", "The stand-in has no answer for " + path);
            return out;
        }
        if (!files.isEmpty()) {
            JSONObject d = data instanceof JSONObject ? new JSONObject((JSONObject) data) : new JSONObject();
            List<String> urls = new ArrayList<>(files.values());
            if (!d.containsKey("id")) d.put("id", uploads.size());
            d.put("url", urls.get(0));
            d.put("urls", urls);
            data = d;
        }
        out.put("code", 0);
        out.put("msg", "");
        out.put("data", data == NULL ? null : data);
        return out;
    }

    private JSONObject account(String mobile, String password) {
        for (int i = 0; i < accounts.size(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("mobile") != null && a.getString("mobile").equals(mobile)
                    && a.getString("password") != null && a.getString("password").equals(password)) {
                return a;
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, String> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                String stored = UPLOADS + (uploads.size() + 1) + "/" + new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                uploads.put(stored, content);
                files.put(name, baseUrl() + stored);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
