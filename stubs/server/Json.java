// JSON helper of the server stand-ins: writes flat objects and reads one flat object (no library).
package server;

import java.util.*;
import java.util.regex.*;

class Json {
    private static final String STR = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private static final Pattern PAIR = Pattern.compile(STR + "\\s*:\\s*(?:" + STR + "|([^,}\\s]*))");

    /** {"k":v,...} from key/value pairs; numbers stay bare, anything else becomes a string. */
    static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i > 0 ? "," : "").append(quote(kv[i].toString())).append(':')
                    .append(kv[i + 1] instanceof Number ? kv[i + 1] : quote(String.valueOf(kv[i + 1])));
        }
        return b.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    /** Reads {"k":"v","n":1,...}: values as their text (string escapes \x give x). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher p = PAIR.matcher(s);
        while (p.find()) m.put(unescape(p.group(1)), p.group(2) != null ? unescape(p.group(2)) : p.group(3));
        return m;
    }

    private static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }
}
