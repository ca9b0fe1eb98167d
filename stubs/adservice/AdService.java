/*
 * Stand-in for the ad service behind Devani_Infotech_Const.HOST_URL (an ad service, not rebuilt):
 * a small HTTP server on this machine's loopback address that answers from its data file
 * (ads.json beside it) and serves the app icons that file names (icons/).
 *
 * Alone: mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=adservice.AdService -Dexec.args="PORT"
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdService {
    private final HttpServer server;
    private final JSONObject packages;
    private final File dir;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    public AdService(int port, File dataFile) throws IOException, JSONException {
        packages = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        dir = dataFile.getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to set as Devani_Infotech_Const.HOST_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/adservice/";
    }

    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
        File icon = new File(dir, "icons/" + new File(path).getName());
        try {
            if (path.endsWith("/getalladswithadid.php")) {
                answer(exchange, 200, ads(form(exchange).get("packagename"), base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/updatedownloadcount.php")) {
                int count = downloads.merge(String.valueOf(form(exchange).get("packagename")), 1, Integer::sum);
                answer(exchange, 200, String.valueOf(count).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/icons/") && icon.isFile()) {
                answer(exchange, 200, Files.readAllBytes(icon.toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            answer(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** success 1 with the package's settings, ids and other apps (icons as URLs here), or success 0. */
    private JSONObject ads(String packageName, String base) throws JSONException {
        JSONObject app = packageName == null ? null : packages.optJSONObject(packageName);
        if (app == null) {
            return new JSONObject().put("success", 0);
        }
        JSONArray apps = new JSONArray();
        JSONArray data = app.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject other = data.getJSONObject(i);
            apps.put(new JSONObject()
                    .put("app_name", other.getString("app_name"))
                    .put("package_name", other.getString("package_name"))
                    .put("app_icon", base + "icons/" + other.getString("app_icon")));
        }
        return new JSONObject()
                .put("success", 1)
                .put("is_ad_screen_active", app.getString("is_ad_screen_active"))
                .put("ad_data", app.getJSONObject("ad_data"))
                .put("data", apps);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 1 ? args[1] : "stubs/adservice/ads.json");
        AdService service = new AdService(Integer.parseInt(args[0]), data);
        System.out.println("Ad service at " + service.url());
    }
}
