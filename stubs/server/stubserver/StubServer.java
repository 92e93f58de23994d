/*
 * Runs an in-process HTTP server whose one context sends every request to handle, which drops the
 * query, collapses repeated slashes and passes GET requests to get. A POST body, gzip-decoded when
 * its header says so, becomes one JsonObject of parameters chosen by content type, and the first
 * value is kept when a key repeats. The path without its /api/ prefix, those parameters and any
 * image part go to Api.answer, whose string is sent back as JSON; any exception gives a 500 answer
 * carrying the exception text instead. Api calls, reset and the public accessors all hold this
 * server's monitor, and the request threads are daemons. reset rebuilds state from the seed text
 * with {base} replaced by this server's URL, so seeded links point back at it, then clears codes,
 * uploads and pending failures before Api.prepare runs.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: a small working server on 127.0.0.1 (the JDK's HTTP server),
 * own code written from the app's callers (the *Http classes, their parsers and beans). State is
 * kept in memory and seeded from seed.json beside this file.
 *
 * Requests come as MyOkHttpClient sends them: POST, gzip body, form fields, a raw JSON body (the
 * "json" parameter) or multipart with an "image" file part; paths arrive as //api/... Answers are
 * {"code":1|0|2,"msg":"...","info":...}. Uploaded files and seed pictures are served by GET under
 * /files/, simple web pages under /h5/ and /html/. Verification codes are printed here and readable
 * through codeFor(phone).
 */
public class StubServer {

    private static StubServer shared;

    private final HttpServer server;
    private final String baseUrl;
    private final String seedText;
    private final Api api;
    /** Last verification code per phone. */
    final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by name, with their content types. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    /** Paths (without /api/) whose next request is answered with an error, once. */
    final Set<String> failing = new HashSet<>();
    JsonObject state;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        seedText = readSeed();
        api = new Api(this);
        reset();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One server per JVM on a free port; sets the system property server.baseUrl (read by
     * UrlList.baseUrl) to its address. Started from a daemon thread so its threads never keep the
     * JVM alive.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            final StubServer[] holder = new StubServer[1];
            Thread t = new Thread(() -> holder[0] = start(0));
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shared = holder[0];
            System.setProperty("server.baseUrl", shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() {
        state = JsonParser.parseString(seedText.replace("{base}", baseUrl)).getAsJsonObject();
        codes.clear();
        files.clear();
        fileTypes.clear();
        failing.clear();
        api.prepare();
    }

    /** The last verification code made for this phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The next request to this path (such as "account/messageList") gets a code 0 answer. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    /** The whole state (users with their orders, coupons, balance..., feedback, reports...). */
    public synchronized JsonObject state() {
        return state;
    }

    /** The stored user with this phone, or null. */
    public synchronized JsonObject user(String phone) {
        return api.userByPhone(phone);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18016;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
    }

    private static String readSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the raw form: a path such as //api/x would read as an authority through getPath()
            String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            JsonObject p = new JsonObject();
            byte[][] image = new byte[1][];
            String[] imageType = new String[1];
            if (type.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    p = e.getAsJsonObject();
                }
            } else if (type.startsWith("multipart/")) {
                multipart(body, type, p, image, imageType);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String answer;
            synchronized (this) {
                answer = api.answer(path.startsWith("/api/") ? path.substring(5) : path, p, image[0], imageType[0]);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Files under /files/ (uploads, or a small picture for seed names), pages under /h5/ and /html/. */
    private void get(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            byte[] data;
            String type;
            synchronized (this) {
                data = files.get(name);
                type = fileTypes.get(name);
            }
            if (data == null) {
                data = picture(name);
                type = "image/png";
            }
            send(ex, 200, type, data);
        } else if (path.startsWith("/h5/") || path.startsWith("/html/")) {
            String title;
            synchronized (this) {
                title = api.pageTitle(baseUrl + path.substring(1));
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>" + path.substring(path.indexOf('/', 1) + 1) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small solid picture whose colour follows the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Stores an upload and returns its URL. */
    String saveFile(String name, byte[] data, String type) {
        files.put(name, data);
        fileTypes.put(name, type == null ? "image/jpeg" : type);
        return baseUrl + "files/" + name;
    }

    private static void form(String body, JsonObject p) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!p.has(k)) {
                p.addProperty(k, v);
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    /** Text parts become parameters; the "image" file part is kept as bytes. */
    private static void multipart(byte[] body, String type, JsonObject p, byte[][] image, String[] imageType) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        // ISO-8859-1 maps bytes one to one, so file bytes survive the split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            String disposition = "";
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    disposition = line;
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            Matcher m = NAME.matcher(disposition);
            if (!m.find()) {
                continue;
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (disposition.contains("filename")) {
                if (m.group(1).equals("image")) {
                    image[0] = bytes;
                    imageType[0] = partType;
                }
            } else if (!p.has(m.group(1))) {
                p.addProperty(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
