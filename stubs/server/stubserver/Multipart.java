/*
 * Stand-in for the e-learning server, used by the tests and by the start command: a small
 * multipart/form-data parser for userConfigSave.do (parts data, timestamp, sign and the
 * headPicpath file).
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class Multipart {

    static final class Part {
        String name;
        String fileName;
        byte[] body;

        String text() {
            try {
                return new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Multipart() {
    }

    /** The boundary parameter of a multipart Content-Type header, or null. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits the body into its parts, keyed by the part name. */
    static Map<String, Part> parse(byte[] body, String boundary) throws UnsupportedEncodingException {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            return parts;
        }
        pos += delimiter.length;
        while (pos + 1 < body.length) {
            // "--" right after a delimiter closes the body
            if (body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            int lineEnd = indexOf(body, "\r\n".getBytes("ISO-8859-1"), pos);
            if (lineEnd < 0) {
                break;
            }
            int headersStart = lineEnd + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int contentStart = headersEnd + 4;
            int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("content-disposition")) {
                    part.name = param(value, "name");
                    part.fileName = param(value, "filename");
                }
            }
            part.body = Arrays.copyOfRange(body, contentStart, contentEnd);
            if (part.name != null) {
                // A repeated name replaces the earlier part, so only the last one is kept, whereas
                // multipart/form-data lets several parts share one name; parts without a name are
                // dropped.
                parts.put(part.name, part);
            }
            pos = contentEnd + nextDelimiter.length;
        }
        return parts;
    }

    /** A parameter of a Content-Disposition value, e.g. name="data". */
    private static String param(String header, String key) {
        for (String p : header.split(";")) {
            String s = p.trim();
            // Keys match case-sensitively and only with no space before '=', and backslash escapes
            // inside quotes stay as sent, unlike MIME, where parameter names are case-insensitive.
            if (s.startsWith(key + "=")) {
                String v = s.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
