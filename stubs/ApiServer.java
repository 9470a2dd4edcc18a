/*
 * Stand-in for the mall's API server, which can't be had here. Run it with the JDK alone:
 *   java stubs/ApiServer.java 8990 stubs/releases.json
 * It listens on 127.0.0.1 at the given port and answers GET /app/version (the path that
 * ConfigManager asks) with the newest release, by version compared part by part as numbers, out
 * of the releases file: a JSON array of flat objects {version, updateMessage, downLoadUrl,
 * need_update_}. The file is read again on every request.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern RELEASE = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path releases = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/version", exchange -> {
            String newest = null;
            Matcher release = RELEASE.matcher(Files.readString(releases));
            while (release.find()) {
                if (newest == null || compare(version(release.group()), version(newest)) > 0) newest = release.group();
            }
            byte[] body = (newest == null ? "{}" : newest).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(newest == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + port);
    }

    private static String version(String release) {
        Matcher m = VERSION.matcher(release);
        return m.find() ? m.group(1) : "0";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }
}
