/*
 * Stand-in for the e-learning server, used by the tests (started in-process on port 0) and by the
 * start command (`java ... stubserver.StubServer [port]`). It listens on 127.0.0.1 and answers
 * every /api path the app calls as the app sends it: a form POST with `data` (JSON), `t` and `sign`,
 * and userConfigSave.do as multipart/form-data (`data`, `timestamp`, `sign`). A request whose sign
 * is not the MD5 of "data=<data>&key=<key>&timestamp=<t>" is refused ("签名错误"). Each reply is
 * the envelope {"result": boolean, "code": "200" | "500" | "601", "message": ...}, computed by Api from the
 * state loaded from stubs/server/seed.json. It also serves the images, pages and the APK its data
 * names (/static/... from stubs/server/static, uploaded heads under /upload/...).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    /** A read-only view of one user, for tests. */
    public static final class UserView {
        public final long userId;
        public final String userName;
        public final String password;
        public final String realName;
        public final String cellphone;
        public final String mail;
        public final int sex;
        /** Absolute URL of the head picture (an /upload/ URL after a profile save with a picture). */
        public final String headPicpath;
        public final String orgName;
        /** The last code issued by getFindPwdSeccode.do and not yet used by changPwd.do, or null. */
        public final String seccode;

        UserView(State.User u, String base) {
            userId = u.id;
            userName = u.userName;
            password = u.password;
            realName = u.realName;
            cellphone = u.phone;
            mail = u.mail;
            sex = u.sex;
            headPicpath = base + u.head;
            orgName = u.orgName;
            seccode = u.seccode;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The key both sides sign with: the app's string server_protocol_key. */
    private static final String API_KEY = "educationcph-protocol-key";

    private final File dir;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String url;
    private final Object lock = new Object();
    private State state;

    private StubServer(int port) throws IOException {
        dir = findDir();
        state = new State(new File(dir, "seed.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the state from seed.json: sessions, bindings, uploads and every change are dropped. */
    public void reset() {
        synchronized (lock) {
            try {
                state = new State(new File(dir, "seed.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Test hook: until reset(), the course list and search pages are sent without their list. */
    public void leaveCourseListsOut() {
        synchronized (lock) {
            state.noCourseLists = true;
        }
    }

    /** The data of each bind.do request so far (keys userId — the session's user —, uid, clientId, channelId, deviceType). */
    public List<Map<String, String>> bindings() {
        synchronized (lock) {
            List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
            for (Map<String, String> b : state.bindings) {
                copy.add(new LinkedHashMap<String, String>(b));
            }
            return copy;
        }
    }

    /** The user with this user name, or null. */
    public UserView user(String userName) {
        synchronized (lock) {
            State.User u = state.userByName(userName);
            return u == null ? null : new UserView(u, url);
        }
    }

    /** The ids of the courses the user has collected, newest first. */
    public List<Long> collectedCourseIds(String userName) {
        synchronized (lock) {
            List<Long> ids = new ArrayList<Long>();
            State.User u = state.userByName(userName);
            if (u != null) {
                List<State.Collect> all = state.seed.collections;
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (all.get(i).userId == u.id) {
                        ids.add(all.get(i).courseId);
                    }
                }
            }
            return ids;
        }
    }

    /** The ids of the notices the user has read. */
    public List<Long> readNoticeIds(String userName) {
        synchronized (lock) {
            List<Long> ids = new ArrayList<Long>();
            State.User u = state.userByName(userName);
            if (u != null) {
                for (State.Notice n : state.seed.notices) {
                    if (state.isRead(u, n)) {
                        ids.add(n.id);
                    }
                }
            }
            return ids;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path);
            } else if (path.startsWith("/static/")) {
                File file = new File(new File(dir, "static"), path.substring("/static/".length()));
                String root = new File(dir, "static").getCanonicalPath() + File.separator;
                if (file.isFile() && file.getCanonicalPath().startsWith(root)) {
                    send(ex, 200, contentType(file.getName()), readAll(new FileInputStream(file)));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                }
            } else if (path.startsWith("/upload/")) {
                byte[] bytes;
                synchronized (lock) {
                    bytes = state.uploads.get(path.substring("/upload/".length()));
                }
                if (bytes != null) {
                    send(ex, 200, contentType(path), bytes);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnvelope(ex, 500, new Api.Reply(false, "500", "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        if (!Api.isKnown(path)) {
            sendEnvelope(ex, 404, new Api.Reply(false, "404", "接口不存在"));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String boundary = Multipart.boundary(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Multipart.Part> parts = null;
        String dataText;
        String timestamp;
        String sign;
        if (boundary != null) {
            parts = Multipart.parse(body, boundary);
            dataText = parts.containsKey("data") ? parts.get("data").text() : null;
            timestamp = parts.containsKey("timestamp") ? parts.get("timestamp").text() : null;
            sign = parts.containsKey("sign") ? parts.get("sign").text() : null;
        } else {
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(body, "UTF-8")));
            dataText = form.get("data");
            timestamp = form.get("t");
            sign = form.get("sign");
        }
        if (sign == null || !sign.equals(md5("data=" + dataText + "&key=" + API_KEY + "&timestamp=" + timestamp))) {
            sendEnvelope(ex, 200, new Api.Reply(false, "500", "签名错误"));
            return;
        }
        JsonObject data = new JsonObject();
        if (dataText != null && !dataText.trim().isEmpty()) {
            try {
                data = JsonParser.parseString(dataText).getAsJsonObject();
            } catch (RuntimeException e) {
                sendEnvelope(ex, 200, new Api.Reply(false, "500", "参数错误"));
                return;
            }
        }
        String token = sessionToken(ex.getRequestHeaders().get("Cookie"));
        Api.Reply reply;
        synchronized (lock) {
            reply = new Api(state, url).call(path, data, token, parts);
        }
        if (reply.sessionToken != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + reply.sessionToken + "; Path=/");
        }
        sendEnvelope(ex, 200, reply);
    }

    /** The JSESSIONID of the Cookie headers, or null. */
    static String sessionToken(List<String> cookieHeaders) {
        if (cookieHeaders == null) {
            return null;
        }
        for (String header : cookieHeaders) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=")) {
                    return p.substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    /** MD5 of the UTF-8 bytes, as 32 lowercase hex digits. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses a=b&c=d (Volley adds a trailing '&'). */
    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static void sendEnvelope(HttpExchange ex, int status, Api.Reply reply) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result", reply.result);
        envelope.addProperty("code", reply.code);
        envelope.add("message", GSON.toJsonTree(reply.message));
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** stubs/server, found from the working directory or one of its parents. */
    private static File findDir() throws IOException {
        File d = new File("").getAbsoluteFile();
        while (d != null) {
            File seed = new File(d, "stubs/server/seed.json");
            if (seed.isFile()) {
                return seed.getParentFile();
            }
            d = d.getParentFile();
        }
        throw new IOException("stubs/server/seed.json not found from " + new File("").getAbsolutePath());
    }

    /** Runs the server standalone: port from args[0], 8082 when not given. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        StubServer server = start(port);
        System.out.println("Stand-in e-learning server listening at " + server.url());
        Thread.currentThread().join();
    }
}
