// Stand-in for one of the app's push servers (push_url_zh / _ja / _en): devices, pushes and their
// read marks, send flags, usage logs and database-change notices, kept in memory.
package server;

import java.util.*;

public class PushServer {
    private final StubServer server;
    private final String db;
    /** Push ids, newest first. */
    final List<String> pushIds = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Device id -> read push ids; its keys are the registered devices. */
    private final Map<String, Set<String>> read = new HashMap<>();
    /** Device id -> aroId ("" = all AROs) -> send flag. */
    private final Map<String, Map<String, String>> flags = new HashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<String> left = new ArrayList<>();

    PushServer(StubServer server, String db) {
        this.server = server;
        this.db = db;
        for (String k : server.data.stringPropertyNames()) {
            if (k.startsWith("push." + db + ".") && k.endsWith(".pushTitle")) pushIds.add(k.split("\\.")[2]);
        }
        Collections.sort(pushIds, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return get(b, "pushUpdateTime").compareTo(get(a, "pushUpdateTime"));
            }
        });
    }

    String get(String pushId, String field) {
        return server.data.getProperty("push." + db + "." + pushId + "." + field, "");
    }

    /** A push's fields followed by more key/value pairs. */
    private String push(String p, Object... more) {
        String s = Json.obj("pushId", p, "aroId", get(p, "aroId"), "pushTitle", get(p, "pushTitle"),
                "companyName", get(p, "companyName"), "pushUpdateTime", get(p, "pushUpdateTime"));
        return s.substring(0, s.length() - 1) + "," + Json.obj(more).substring(1);
    }

    /** Answers push/<db>/<op>; null means 404 (unknown device, push or ARO). */
    synchronized String serve(String op, Map<String, String> q) {
        String d = q.get("deviceId"), p = q.get("pushId"), aroId = q.containsKey("aroId") ? q.get("aroId") : "";
        if (op.equals("registerDevice")) {
            String token = String.valueOf(q.get("deviceToken")), id = tokens.get(token);
            if (id == null) id = read.containsKey(q.get("oldDeviceId")) ? q.get("oldDeviceId") : db + "-" + (read.size() + 1);
            if (!read.containsKey(id)) {
                read.put(id, new HashSet<String>());
                flags.put(id, new HashMap<String, String>());
            }
            if (!token.isEmpty() && !token.equals("null")) tokens.put(token, id);
            return Json.obj("deviceId", id);
        } else if (op.equals("sendLog") && server.isAro(aroId)) {
            logs.add(q);
        } else if (!read.containsKey(d)) {
            return null;
        } else if (op.equals("getUnreadCount")) {
            return Json.obj("count", unreadCount(d));
        } else if (op.equals("getPushList")) {
            StringBuilder b = new StringBuilder();
            for (String i : pushIds) {
                b.append(b.length() > 0 ? "," : "").append(push(i, "readFlag", read.get(d).contains(i) ? "1" : "0"));
            }
            return "{\"pushList\":[" + b + "]}";
        } else if (op.equals("getPushDetail") && pushIds.contains(p)) {
            read.get(d).add(p);
            return push(p, "pushMessages", get(p, "pushMessages"), "unreadCount", unreadCount(d));
        } else if (op.equals("updateSendFlag") && (aroId.isEmpty() || server.isAro(aroId))) {
            // "" sets the flag of every ARO
            if (aroId.isEmpty()) flags.get(d).clear();
            flags.get(d).put(aroId, q.get("sendFlag"));
        } else if (op.equals("changeDataBase")) {
            left.add(d);
        } else {
            return null;
        }
        return Json.obj("status", "200");
    }

    /** Registered device ids. */
    public synchronized Set<String> devices() {
        return new TreeSet<>(read.keySet());
    }

    /** Query parameters of each sendLog received, oldest first. */
    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    /** A device's send flag for an ARO (else its all-ARO flag), null when none was sent. */
    public synchronized String sendFlag(String deviceId, String aroId) {
        Map<String, String> f = flags.get(deviceId);
        return f == null ? null : f.containsKey(aroId) ? f.get(aroId) : f.get("");
    }

    /** Device ids that reported leaving this database, in order. */
    public synchronized List<String> dbChanges() {
        return new ArrayList<>(left);
    }

    public synchronized int unreadCount(String deviceId) {
        return read.containsKey(deviceId) ? pushIds.size() - read.get(deviceId).size() : 0;
    }
}
