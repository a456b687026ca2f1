// Stand-in for the app's servers on one port: the app server (.../cocoar2/), the push servers
// (.../push/zh|ja|en/, PushServer) and the storage (OssStub), answering from stubs/server/data and
// from state kept in memory. Start: java -cp target/classes server.StubServer [port] [data folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

public class StubServer {
    private static final String[] ARO_FIELDS = {"aroId", "aroName", "aroType", "aroURL", "thumbnailURL", "imageNames",
            "displayText", "linkAddress", "linkMessage", "snsMessage", "openLinkMode", "markerId", "bownow", "stanlly",
            "magnification", "isTransparent", "isDelete"};

    final Properties data = new Properties();
    private final File dir;
    private final Map<String, PushServer> push = new HashMap<>();
    private final OssStub oss = new OssStub();
    /** Uploaded file name -> the fields of its storage callback. */
    private final Map<String, Map<String, String>> uploads = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(String dataDir) throws IOException {
        dir = new File(dataDir);
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "data.properties")), "UTF-8")) {
            data.load(r);
        }
        for (String db : new String[]{"zh", "ja", "en"}) push.put(db, new PushServer(this, db));
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 1 ? args[1] : "stubs/server/data");
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("StubServer listening on port " + s.port());
    }

    /** Listens on the loopback address (port 0: a free one, see port()). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange x) throws IOException {
                serve(x);
            }
        });
        // several threads: an upload waits for its callback to this same server
        http.setExecutor(pool = Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The push server of database "zh", "ja" or "en". */
    public PushServer push(String db) {
        return push.get(db);
    }

    /** Uploads recorded by ossCallBack: file name -> callback fields (file_path, aro_id, size, ...). */
    public Map<String, Map<String, String>> uploads() {
        return new HashMap<>(uploads);
    }

    /** Bytes stored under an object key ("video/V_..."), or null. */
    public byte[] storedObject(String key) {
        return oss.objects.get(key);
    }

    boolean isAro(String aroId) {
        return data.getProperty("aro." + aroId + ".aroType") != null;
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            URI u = x.getRequestURI();
            String host = "http://" + x.getRequestHeaders().getFirst("Host");
            Map<String, String> q = new HashMap<>();
            for (String kv : String.valueOf(u.getRawQuery()).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String[] p = u.getPath().split("/", 4);
            if (x.getRequestMethod().equals("PUT")) {
                oss.put(x);
            } else if (p.length == 3 && p[1].equals("cocoar2")) {
                app(x, p[2], q, host);
            } else if (p.length == 4 && p[1].equals("cocoar2") && p[2].equals("files")) {
                file(x, p[3]);
            } else {
                reply(x, p.length == 4 && p[1].equals("push") && push.containsKey(p[2]) ? push.get(p[2]).serve(p[3], q) : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", e.toString().getBytes("UTF-8"));
        } finally {
            x.close();
        }
    }

    private void app(HttpExchange x, String op, Map<String, String> q, String host) throws IOException {
        String json = null, id = q.get("aroId");
        if (op.equals("getVuforiaJson")) {
            String[] v = data.getProperty("target." + q.get("metaData") + "|" + q.get("targetId"), "").split(",");
            if (v.length == 2) json = Json.obj("aroId", v[0], "markerId", v[1]);
        } else if (op.equals("getAroInfo") && isAro(id)) {
            Object[] kv = new Object[ARO_FIELDS.length * 2];
            for (int i = 0; i < ARO_FIELDS.length; i++) {
                String v = i == 0 ? id : data.getProperty("aro." + id + "." + ARO_FIELDS[i], "");
                // addresses on the host the request came to
                if (ARO_FIELDS[i].endsWith("URL") && !v.isEmpty()) v = "/cocoar2/files/" + v;
                kv[2 * i] = ARO_FIELDS[i];
                kv[2 * i + 1] = v.startsWith("/") ? host + v : v;
            }
            json = Json.obj(kv);
        } else if (op.equals("getShareInfo")) {
            Map<String, String> f = uploads.get(String.valueOf(q.get("fileName")));
            json = f != null && f.get("aro_id").equals(q.get("arId")) ? share(f, host) : Json.obj("status", "404");
        } else if (op.equals("OssService")) {
            json = oss.sts();
        } else if (op.equals("ossCallBack")) {
            Map<String, String> f = Json.parse(new String(read(x.getRequestBody()), "UTF-8"));
            if (f.get("file_name") != null && f.get("aro_id") != null) {
                uploads.put(f.get("file_name"), f);
                json = share(f, host);
            }
        } else if (op.equals("stanllyKey") && ("jp".equals(q.get("area")) || "tw".equals(q.get("area")))) {
            json = Json.obj("key", q.get("area") + UUID.randomUUID().toString().substring(0, 8));
        } else if (op.equals("help.html") || op.equals("top.html")) {
            send(x, 200, "text/html; charset=utf-8", page(op, q));
            return;
        }
        reply(x, json);
    }

    private String share(Map<String, String> f, String host) {
        return Json.obj("status", "200", "shareUrl", host + "/cocoar2/files/" + f.get("file_name"),
                "shareText", ("1".equals(f.get("file_type")) ? "Photo" : "Video") + " taken with FindAR: "
                        + data.getProperty("aro." + f.get("aro_id") + ".aroName", f.get("aro_id")));
    }

    /** help.html from the data folder; news (top.html): the pushes of the language's database. */
    private byte[] page(String op, Map<String, String> q) throws IOException {
        if (op.equals("help.html")) return Files.readAllBytes(new File(dir, "help.html").toPath());
        String lang = String.valueOf(q.get("language")), b = "<html><head><meta charset=\"utf-8\"></head><body>";
        PushServer s = push.get(lang.equals("jp") ? "ja" : lang.equals("zh") ? "zh" : "en");
        for (String p : s.pushIds) b += "<p>" + s.get(p, "pushUpdateTime") + " " + s.get(p, "pushTitle") + "</p>";
        return (b + "</body></html>").getBytes("UTF-8");
    }

    /** A sample file, else an uploaded one. */
    private void file(HttpExchange x, String name) throws IOException {
        File f = new File(dir, "files/" + name);
        Map<String, String> up = uploads.get(name);
        byte[] b = !name.contains("/") && !name.startsWith(".") && f.isFile() ? Files.readAllBytes(f.toPath())
                : up != null ? oss.objects.get(up.get("file_path")) : null;
        String type = URLConnection.guessContentTypeFromName(name);
        if (b == null) reply(x, null);
        else send(x, 200, type != null ? type : "application/octet-stream", b);
    }

    private static void reply(HttpExchange x, String json) throws IOException {
        send(x, json == null ? 404 : 200, "application/json; charset=utf-8",
                (json == null ? Json.obj("status", "404") : json).getBytes("UTF-8"));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
