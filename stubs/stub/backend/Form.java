/* Stand-in for the app's lending backend (stub.backend): the form of one request. Every call of the
 * app is a multipart/form-data POST (OkHttp 2 MultipartBuilder.FORM); this small parser reads its
 * parts: text parts as UTF-8 values, file parts (filename="...") as bytes. */
package stub.backend;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Parses a multipart/form-data body; contentType is the request's Content-Type header. */
    public static Form parse(String contentType, byte[] body) {
        Form form = new Form();
        String boundary = boundaryOf(contentType);
        if (boundary == null) {
            return form;
        }
        // ISO-8859-1 maps every byte to one char, so indexes in the text are indexes in the bytes
        String text = new String(body, LATIN_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            form.addPart(text.substring(start, next));
            pos = next + 2;
        }
        return form;
    }

    private static String boundaryOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private void addPart(String part) {
        // part = CRLF headers CRLF CRLF content
        if (part.startsWith("\r\n")) {
            part = part.substring(2);
        }
        int split = part.indexOf("\r\n\r\n");
        if (split < 0) {
            return;
        }
        String headers = part.substring(0, split);
        String content = part.substring(split + 4);
        String name = null;
        String fileName = null;
        for (String header : headers.split("\r\n")) {
            if (!header.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            name = paramOf(header, "name");
            fileName = paramOf(header, "filename");
        }
        if (name == null) {
            return;
        }
        byte[] bytes = content.getBytes(LATIN_1);
        if (fileName != null) {
            files.put(name, bytes);
        } else {
            values.put(name, new String(bytes, UTF_8));
        }
    }

    /** name="x" or filename="x" inside a Content-Disposition header (with or without a space before it). */
    private static String paramOf(String header, String param) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(param + "=")) {
                String v = p.substring(param.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    /** The value of a text part, or "" when absent. */
    public String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double getDouble(String key, double fallback) {
        try {
            return Double.parseDouble(get(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    public Map<String, String> values() {
        return values;
    }
}
