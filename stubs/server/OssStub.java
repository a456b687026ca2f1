// Stand-in for the storage the shares are uploaded to (Aliyun OSS, reached by the OSS Android SDK at
// the oss_endpoint setting) and for the app server's STS endpoint "OssService" (STSGetter).
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

class OssStub {
    /** Object key -> stored bytes. */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** New temporary credentials, valid for an hour. */
    String sts() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Json.obj("StatusCode", "200", "AccessKeyId", "STS." + uuid(), "AccessKeySecret", uuid(),
                "SecurityToken", uuid() + uuid(), "Expiration", f.format(new Date(System.currentTimeMillis() + 3600000)));
    }

    /**
     * PutObject as the SDK sends it to an IP endpoint: PUT /<bucket>/<key> (credentials not checked),
     * x-oss-callback and x-oss-callback-var (base64 JSON) naming the callback.
     */
    void put(HttpExchange x) throws IOException {
        Headers h = x.getRequestHeaders();
        String path = x.getRequestURI().getPath(), key = path.substring(path.indexOf('/', 1) + 1), rid = uuid();
        String cb = h.getFirst("x-oss-callback"), cbVar = h.getFirst("x-oss-callback-var");
        x.getResponseHeaders().set("x-oss-request-id", rid);
        byte[] body = StubServer.read(x.getRequestBody());
        objects.put(key, body);
        if (cb == null) {
            StubServer.send(x, 200, "application/xml", new byte[0]);
            return;
        }
        Map<String, String> p = Json.parse(base64(cb));
        Map<String, String> vars = cbVar == null ? new HashMap<String, String>() : Json.parse(base64(cbVar));
        vars.put("object", key);
        String type = p.containsKey("callbackBodyType") ? p.get("callbackBodyType") : "application/x-www-form-urlencoded";
        // as OSS does: in a JSON body the values go in as JSON strings, ${size} as a number
        Matcher m = Pattern.compile("\\$\\{([^}]*)\\}").matcher(String.valueOf(p.get("callbackBody")));
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String v = vars.containsKey(m.group(1)) ? vars.get(m.group(1)) : "";
            v = m.group(1).equals("size") ? String.valueOf(body.length)
                    : type.startsWith("application/json") ? Json.quote(v) : URLEncoder.encode(v, "UTF-8");
            m.appendReplacement(b, Matcher.quoteReplacement(v));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(p.get("callbackUrl")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(m.appendTail(b).toString().getBytes("UTF-8"));
            if (c.getResponseCode() == 200) {
                StubServer.send(x, 200, String.valueOf(c.getContentType()), StubServer.read(c.getInputStream()));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // OSS reports a failed callback as 203 with an error body
        StubServer.send(x, 203, "application/xml", ("<Error><Code>CallbackFailed</Code><Message>Callback failed</Message>"
                + "<RequestId>" + rid + "</RequestId><HostId>" + h.getFirst("Host") + "</HostId></Error>").getBytes("UTF-8"));
    }

    private static String base64(String s) throws IOException {
        return new String(Base64.getDecoder().decode(s.trim()), "UTF-8");
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
