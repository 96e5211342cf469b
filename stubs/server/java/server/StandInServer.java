/* Stand-in for the project's backend server (info, list, place, lineData: form POSTs answered with 3DES data) and
   for WeChat's OAuth endpoints (access_token, userinfo), which cannot be had here. It serves one scenic area from
   area.json beside it, placeholder tiles and icons, and runs in-process for the tests and the start. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public class StandInServer {
    // The key and IV the app's Des3Util shares with its server.
    private static final byte[] KEY = "PLACEHOLDER_3DES_KEY_24B".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "59623504".getBytes(StandardCharsets.UTF_8);
    public static final String WX_APP_ID = "wx0brarefen0app01";
    public static final String WX_SECRET = "brarefen-wx-secret";
    private static StandInServer running;

    private final HttpServer http;
    private final JSONObject area;
    private final Map<String, String[]> issuedTokens = new HashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        area = load("http://localhost:" + port);
        http.createContext("/", this::handle);
        http.start();
    }

    private static JSONObject load(String base) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("area.json")) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("{base}", base));
        }
    }

    /** Starts the server on the port, unless this or another class loader of this JVM already serves it. */
    public static synchronized void ensure(int port) throws IOException {
        if (running == null) {
            try {
                running = new StandInServer(port);
            } catch (BindException e) {
                // Already served in this JVM by another Robolectric sandbox.
            }
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static String token() throws IOException {
        return load("").getString("token");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> form = form(ex);
            if (path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.startsWith("/tiles") ? new Color(200, 225, 190) : new Color(240, 140, 20)));
            } else if (path.startsWith("/api/")) {
                send(ex, 200, "application/json", api(path.substring(5), form).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sns/oauth2/access_token")) {
                sendJson(ex, accessToken(form));
            } else if (path.equals("/sns/userinfo")) {
                sendJson(ex, userInfo(form));
            } else if (path.endsWith(".html")) {
                send(ex, 200, "text/html", "<html><body>田园</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(String name, Map<String, String> form) throws Exception {
        if (!area.getString("token").equals(form.get("token"))) {
            return answer(1, "invalid token");
        }
        JSONObject data = form.containsKey("data") ? JSON.parseObject(des(Cipher.DECRYPT_MODE, form.get("data"))) : new JSONObject();
        switch (name) {
            case "info":
                JSONObject info = (JSONObject) area.getJSONObject("info").clone();
                info.put("garden", area.getJSONArray("gardens").toJSONString());
                info.put("place_type", area.getJSONArray("place_types").toJSONString());
                return ok(info.toJSONString());
            case "list":
                return ok(places("0").toJSONString());
            case "place":
                return ok(places(data.getString("pt_id")).toJSONString());
            case "lineData":
                List<double[]> line = route(point(data.getString("start_location")), point(data.getString("end_location")));
                if (line == null) {
                    return answer(2, "not connected");
                }
                JSONArray segments = new JSONArray();
                for (int i = 0; i < line.size(); i += 3) {
                    StringBuilder s = new StringBuilder();
                    for (double[] p : line.subList(i, Math.min(i + 3, line.size()))) {
                        s.append(s.length() == 0 ? "" : ";").append(p[0]).append(',').append(p[1]);
                    }
                    segments.add(new JSONObject().fluentPut("path", s.toString()));
                }
                return ok(segments.toJSONString());
            default:
                return answer(4, "unknown api");
        }
    }

    private JSONArray places(String typeId) {
        JSONArray list = area.getJSONObject("places").getJSONArray(typeId);
        return list == null ? new JSONArray() : list;
    }

    /** The shortest path over the path graph from the point nearest start to the point nearest end, or null. */
    private List<double[]> route(double[] start, double[] end) {
        JSONArray names = area.getJSONArray("path_points");
        int n = names.size();
        double[][] pts = new double[n][];
        List<List<Integer>> next = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            pts[i] = point(names.getString(i));
            next.add(new ArrayList<>());
        }
        for (Object o : area.getJSONArray("path_edges")) {
            JSONArray e = (JSONArray) o;
            next.get(e.getIntValue(0)).add(e.getIntValue(1));
            next.get(e.getIntValue(1)).add(e.getIntValue(0));
        }
        int from = nearest(pts, start), to = nearest(pts, end);
        double[] dist = new double[n];
        int[] prev = new int[n];
        boolean[] done = new boolean[n];
        Arrays.fill(dist, Double.MAX_VALUE);
        Arrays.fill(prev, -1);
        dist[from] = 0;
        for (int k = 0; k < n; k++) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) {
                    u = i;
                }
            }
            if (u < 0) {
                break;
            }
            done[u] = true;
            for (int v : next.get(u)) {
                if (dist[u] + metres(pts[u], pts[v]) < dist[v]) {
                    dist[v] = dist[u] + metres(pts[u], pts[v]);
                    prev[v] = u;
                }
            }
        }
        if (!done[to]) {
            return null;
        }
        List<double[]> line = new ArrayList<>();
        line.add(start);
        List<double[]> nodes = new ArrayList<>();
        for (int v = to; v >= 0; v = prev[v]) {
            nodes.add(0, pts[v]);
        }
        line.addAll(nodes);
        line.add(end);
        return line;
    }

    private static int nearest(double[][] pts, double[] p) {
        int best = 0;
        for (int i = 1; i < pts.length; i++) {
            if (metres(pts[i], p) < metres(pts[best], p)) {
                best = i;
            }
        }
        return best;
    }

    private static double metres(double[] a, double[] b) {
        double dx = (a[0] - b[0]) * Math.cos(Math.toRadians(a[1])) * 111320, dy = (a[1] - b[1]) * 110540;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static double[] point(String lonLat) {
        String[] s = lonLat.split(",");
        return new double[]{Double.parseDouble(s[0]), Double.parseDouble(s[1])};
    }

    /**
     * Accepts any non-empty code and derives the token and ids from its SHA-256, so the same code
     * always gives the same token and can be used again. WeChat's codes work once and expire
     * within minutes, and its answer also carries a refresh_token.
     */
    private JSONObject accessToken(Map<String, String> form) throws Exception {
        String code = form.get("code");
        if (!WX_APP_ID.equals(form.get("appid")) || !WX_SECRET.equals(form.get("secret")) || code == null || code.isEmpty()
                || !"authorization_code".equals(form.get("grant_type"))) {
            // Every bad appid, secret, code or grant_type gets 40029 here, whereas WeChat reports
            // a wrong appid as 40013 and a wrong secret as 40125.
            return wxError(40029, "invalid code");
        }
        String h = hash(code);
        String token = "AT" + h.substring(0, 24);
        String[] ids = {"o" + h.substring(24, 40), "u" + h.substring(40, 56)};
        // Tokens stay valid as long as this server runs, although expires_in says 7200 seconds,
        // after which WeChat rejects them.
        issuedTokens.put(token, ids);
        return new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200)
                .fluentPut("openid", ids[0]).fluentPut("unionid", ids[1]).fluentPut("scope", "snsapi_userinfo");
    }

    private JSONObject userInfo(Map<String, String> form) {
        String[] ids = issuedTokens.get(form.get("access_token"));
        if (ids == null || !ids[0].equals(form.get("openid"))) {
            return wxError(40001, "invalid credential, access_token is invalid");
        }
        // Only openid, unionid and a fixed nickname come back, while WeChat's userinfo also gives
        // sex, province, city, country, headimgurl and privilege.
        return new JSONObject().fluentPut("openid", ids[0]).fluentPut("unionid", ids[1]).fluentPut("nickname", "田园游客");
    }

    private static JSONObject wxError(int code, String message) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", message);
    }

    private static String ok(String data) throws Exception {
        return new JSONObject().fluentPut("errcode", 0).fluentPut("data", des(Cipher.ENCRYPT_MODE, data)).toJSONString();
    }

    private static String answer(int errcode, String message) {
        return new JSONObject().fluentPut("errcode", errcode).fluentPut("errmsg", message).toJSONString();
    }

    private static String des(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)), new IvParameterSpec(IV));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String hash(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
