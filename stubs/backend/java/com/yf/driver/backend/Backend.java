package com.yf.driver.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server stand-in for the driver app (not part of the app): a small HTTP server on 127.0.0.1 that decodes the
 * app's sign/data protocol and answers every API call from in-memory state seeded by backend-seed.json.
 * API handlers live in {@link Api}. SMS codes and receipt codes are printed to stdout.
 */
public class Backend {
    interface H { Map<String, Object> run(Req q) throws Exception; }

    /** A refusal: errcode 00002 (or 00003 for an unknown token) with errinfo. */
    static class Refuse extends RuntimeException {
        final String code;
        Refuse(String code, String msg) { super(msg); this.code = code; }
    }

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RND = new SecureRandom();

    private HttpServer server;
    private ExecutorService pool;
    final Map<String, H> api = new HashMap<>();
    final Map<String, Object> seed;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int seq = 5000;

    /** One request: path and the decoded parameters and file parts. */
    class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> f = new HashMap<>();

        String g(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        /** The driver the token belongs to; 00003 when the token is unknown. */
        Map<String, Object> me() {
            String t = g("token"), uid = tokens.get(t);
            if (uid == null && !t.isEmpty()) uid = tokens.get(b64(t));
            Map<String, Object> d = uid == null ? null : find(list("drivers"), "uid", uid);
            if (d == null) throw new Refuse("00003", "登录超时，请重新登录");
            return d;
        }
    }

    Backend() {
        seed = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/backend-seed.json"),
                StandardCharsets.UTF_8), Map.class);
        new Api(this).register();
    }

    /** Starts a fresh stand-in (state from the seed) on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.pool = Executors.newCachedThreadPool();
        b.server.setExecutor(b.pool);
        b.server.createContext("/", ex -> {
            try {
                b.serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                b.send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (any type), or null. */
    public synchronized String lastSms(String phone) { return sms.get(phone); }

    /** The receipt code the consignee would give the driver for this order, or null. */
    public synchronized String receiptCode(String orderId) {
        Map<String, Object> o = find(list("orders"), "orderId", orderId);
        return o == null ? null : s(o, "_receipt_code");
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.url());
    }

    // ---- HTTP ----

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        H h = path.startsWith("/wap.php/") ? api.get(path.substring(8)) : null;
        if (h != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("errcode", "00001");
            r.put("errinfo", "操作成功");
            synchronized (this) {
                try {
                    Req q = decode(ex, body);
                    r.putAll(h.run(q));
                } catch (Refuse e) {
                    r.put("errcode", e.code);
                    r.put("errinfo", e.getMessage());
                } catch (Exception e) {
                    r.put("errcode", "00002");
                    r.put("errinfo", "请求有误：" + e.getMessage());
                }
            }
            String json = GSON.toJson(r);
            System.out.println("API " + path + " -> " + r.get("errcode"));
            send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
            return;
        }
        Map<String, Object> pages = map(seed.get("pages"));
        byte[] file;
        synchronized (this) { file = files.get(path); }
        if (pages.containsKey(path)) {
            List<Object> pg = cast(pages.get(path));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg.get(0) + "</title></head><body><h2>"
                    + pg.get(0) + "</h2><p>" + pg.get(1) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (file != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.equals("/download/driver.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    void send(HttpExchange ex, int code, String type, byte[] b) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
        } catch (IOException ignored) {
            // client went away
        }
    }

    /** Query + form or multipart body; sign/data unwrapped per the protocol, plain parameters taken as they are. */
    Req decode(HttpExchange ex, byte[] body) throws Exception {
        Map<String, String> raw = new HashMap<>();
        Req q = new Req();
        form(ex.getRequestURI().getRawQuery(), raw);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && bm.find()) multipart(body, bm.group(1), raw, q.f);
        else form(new String(body, StandardCharsets.UTF_8), raw);
        String sign = raw.get("sign");
        if (sign == null) {
            q.p.putAll(raw);
            return q;
        }
        String t = sign.length() > 32 ? sign.substring(0, sign.length() - 32) : "";
        if (t.isEmpty() || !md5(t).equals(sign.substring(t.length()))) throw new Refuse("00002", "签名错误");
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(t).getBytes(StandardCharsets.UTF_8), "AES"));
        String data = raw.get("data") == null ? "" : raw.get("data");
        String plain = data.isEmpty() ? "" : new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        for (String pair : plain.split("&")) {
            int i = pair.indexOf('|');
            if (i > 0) q.p.put(pair.substring(0, i), b64(pair.substring(i + 1)));
        }
        return q;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] b, String boundary, Map<String, String> text, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        Pattern name = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, hEnd + 4);
            if (hEnd < 0 || next < 0) break;
            String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
            Matcher m = name.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) files.put(m.group(1), data);
                else text.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- codecs ----

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CodeUtils' value encoding undone: Base64 of UTF-8; a value that is not Base64 decodes to nothing. */
    static String b64(String v) {
        try {
            return new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A small solid PNG, its colour from the name. */
    static byte[] png(String name) {
        int w = 64, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean dot = (x - 32) * (x - 32) + (y - 32) * (y - 32) < 256;
                raw.write(dot ? 255 : rgb >> 16 & 255);
                raw.write(dot ? 255 : rgb >> 8 & 255);
                raw.write(dot ? 255 : rgb & 255);
            }
        }
        java.util.zip.Deflater d = new java.util.zip.Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The published package: a zip carrying the version it stands for. */
    byte[] apk() throws IOException {
        // The download is only a zip holding assets/version.txt with the seed's verName, not an
        // installable Android package.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bos)) {
            z.putNextEntry(new ZipEntry("assets/version.txt"));
            z.write(("stand-in package, version " + s(seed.get("version"), "verName")).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bos.toByteArray();
    }

    // ---- small state helpers ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static <T> List<T> cast(Object o) { return (List<T>) o; }

    List<Map<String, Object>> list(String key) { return cast(seed.get(key)); }

    static String s(Object m, String k) {
        Object v = m == null ? null : map(m).get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
        for (Map<String, Object> m : l) if (s(m, k).equals(v)) return m;
        return null;
    }

    static Refuse fail(String msg) { return new Refuse("00002", msg); }

    String img(String path) { return path == null || path.isEmpty() ? "" : url() + path; }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String time(long sec, String fmt) { return new SimpleDateFormat(fmt).format(new Date(sec * 1000)); }

    static String money(BigDecimal b) { return b.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal amount(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (Exception e) {
            throw fail("金额格式有误");
        }
    }

    String next() { return String.valueOf(++seq); }

    static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
        return sb.toString();
    }

    /** Stores an uploaded file and gives its path (served back at url()+path). */
    String store(byte[] data) {
        String path = "/upload/" + next() + ".jpg";
        files.put(path, data);
        return path;
    }

    /** One page of a list: p (1-based) and pagesize from the request. */
    static List<Object> page(List<?> all, Req q, int size) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(q.g("p")));
        } catch (NumberFormatException ignored) { }
        try {
            size = Math.max(1, Integer.parseInt(q.g("pagesize")));
        } catch (NumberFormatException ignored) { }
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A copy without the internal "_" keys. */
    static Map<String, Object> pub(Map<String, Object> m) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) if (!e.getKey().startsWith("_")) r.put(e.getKey(), e.getValue());
        return r;
    }
}
