// Stand-in for the task server, the upgrade server and the SMS login server, all at one origin.
// Run: java stubs/server/StubServer.java [port] [latest version]  (defaults 8090 and 6.8), then
// start the app with -Dapi.host=http://127.0.0.1:8090. Tests start it in-process on a free port.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** id, type, product name, game id ("" when the task is no game). */
    static final String[][] TASKS = {
            {"101", "1", "消消乐", "g101"},
            {"102", "1", "跑酷大冒险", "g102"},
            {"201", "2", "记账助手", ""},
            {"202", "2", "天气预报", ""},
            {"301", "3", "阅读赚", ""},
    };

    /** The SMS code last sent to each mobile. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String latest;
    private final Random random = new Random();

    public StubServer(int port, String latest) throws IOException {
        this.latest = latest;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? args[1] : "6.8");
        System.out.println("stand-in server at " + s.origin());
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String origin = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "/api/list": {
                if (empty(q.get("user_id"))) {
                    reply(ex, "\"401\"", "缺少用户ID", "null");
                    return;
                }
                List<String> items = new ArrayList<>();
                for (String[] t : TASKS) {
                    if (empty(q.get("type")) || t[1].equals(q.get("type"))) {
                        items.add(task(t, origin));
                    }
                }
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                int size = Integer.parseInt(q.getOrDefault("size", "10"));
                int from = Math.min(items.size(), (page - 1) * size);
                reply(ex, "\"200\"", "ok", "[" + String.join(",", items.subList(from, Math.min(items.size(), from + size))) + "]");
                return;
            }
            case "/api/detail":
                for (String[] t : TASKS) {
                    if (t[0].equals(q.get("id"))) {
                        reply(ex, "200", "ok", "{\"advert\":" + task(t, origin) + "}");
                        return;
                    }
                }
                reply(ex, "404", "任务不存在", "null");
                return;
            case "/index.php/score/upgrade":
                if (older(q.getOrDefault("version", "0"), latest)) {
                    reply(ex, "200", "ok", "{\"update\":1,\"version\":" + str(latest) + ",\"remark\":\"修复已知问题\",\"force\":0,"
                            + "\"download_url\":" + str(origin + "/apk/app-" + latest + ".apk") + "}");
                } else {
                    reply(ex, "200", "ok", "{\"update\":0}");
                }
                return;
            case "/index.php/login/send_sms": {
                String mobile = q.getOrDefault("mobile", "");
                if (!mobile.matches("\\d{11}")) {
                    reply(ex, "400", "手机号错误", "null");
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                // The code is only printed to standard output rather than delivered by SMS, so
                // whoever tests the login must read it from the console or from the codes map.
                System.out.println("SMS to " + mobile + ": " + code);
                reply(ex, "200", "验证码已发送", "null");
                return;
            }
            case "/index.php/login/check_sms": {
                String mobile = q.getOrDefault("mobile", "");
                if (!empty(q.get("check_code")) && q.get("check_code").equals(codes.get(mobile))) {
                    codes.remove(mobile);
                    reply(ex, "200", "登录成功", "{\"mobile\":" + str(mobile) + ",\"user_id\":" + str("u" + mobile) + "}");
                } else {
                    reply(ex, "400", "验证码错误", "null");
                }
                return;
            }
            default:
                if (path.startsWith("/apk/") && path.length() > 5) {
                    int size = Integer.parseInt(q.getOrDefault("size", String.valueOf(1 << 20)));
                    ex.sendResponseHeaders(200, size);
                    try (OutputStream out = ex.getResponseBody()) {
                        // Sends size zero bytes, one mebibyte unless the size query parameter says
                        // otherwise, rather than a real APK, so a download's length can be set per
                        // request but its content is never an installable package.
                        out.write(new byte[size]);
                    }
                    return;
                }
                send(ex, 404, "{\"status_code\":404,\"message\":\"not found\"}");
        }
    }

    private static String task(String[] t, String origin) {
        String game = t[3].isEmpty() ? "" : "https://h5.taskhost.example/game/play?game_id=" + t[3];
        return "{\"id\":" + t[0] + ",\"type\":" + t[1] + ",\"product_name\":" + str(t[2]) + ",\"h5_game_url\":" + str(game)
                + ",\"package_url\":" + str(origin + "/apk/task" + t[0] + ".apk") + ",\"product_icon\":" + str(origin + "/icon/" + t[0] + ".png") + "}";
    }

    /** Compares dotted versions number by number. */
    static boolean older(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static void reply(HttpExchange ex, String code, String message, String data) throws IOException {
        send(ex, 200, "{\"status_code\":" + code + ",\"message\":" + str(message) + ",\"data\":" + data + "}");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
