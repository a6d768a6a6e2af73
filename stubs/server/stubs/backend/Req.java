// Stand-in for the company backend, which can't be had here: one decoded request of the stand-in server.
// Bodies arrive as Fin.encodeData text (standard Base64 of UTF-8 JSON), either as the whole body
// (string bodies, Retrofit text/plain bodies) or as the multipart part "data" next to file parts.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    /** A multipart file part. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** Address the client used ("http://localhost:18080/"), put in place of Store.BASE in replies. */
    final String base;
    final JsonObject b;
    final Map<String, Part> files = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String data = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) data = multipart(body, type);
        this.b = decode(data);
    }

    /** Fin.decodeData: Base64 → UTF-8 JSON. */
    static JsonObject decode(String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new IllegalArgumentException("not a JSON object");
        return e.getAsJsonObject();
    }

    /** Splits a multipart/form-data body; returns the text of part "data" and keeps the file parts. */
    private String multipart(byte[] body, String type) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return "";
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String data = "";
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) files.put(name, new Part(filename, content));
            else if ("data".equals(name)) data = new String(content, StandardCharsets.UTF_8);
            pos = next;
        }
        return data;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String s(String k) {
        return Store.s(b, k);
    }

    int i(String k) {
        return Store.i(b, k);
    }
}
