/*
 * Ignores lang and units, so descriptions and temperatures come back exactly as stored in the
 * file. The public OpenWeatherMap service instead translates descriptions by lang and converts
 * temperatures by units.
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the weather service, for the tests and the start: answers forecast/daily on
 * 127.0.0.1 from stubs/weather/forecast.json. q is matched ignoring case, cnt days at most are
 * given, and an unknown city gets 404.
 */
public class WeatherServer {

    private static WeatherServer running;

    private final JSONArray cities;
    private final HttpServer server;

    private WeatherServer() throws IOException, JSONException {
        cities = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/weather/forecast.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/forecast/daily", this::answer);
        server.start();
    }

    /**
     * Starts the service once and points the app's weather.url at it
     */
    public static synchronized void start() throws IOException, JSONException {
        if (running == null) {
            running = new WeatherServer();
            System.setProperty("weather.url",
                    "http://127.0.0.1:" + running.server.getAddress().getPort() + "/");
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        int status = 404;
        String body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        try {
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                if (city.getJSONObject("city").getString("name").equalsIgnoreCase(query.get("q"))) {
                    JSONArray days = city.getJSONArray("list");
                    int cnt = Math.min(Integer.parseInt(query.get("cnt")), days.length());
                    JSONArray list = new JSONArray();
                    for (int d = 0; d < cnt; d++)
                        list.put(days.get(d));
                    body = new JSONObject().put("cod", "200").put("city", city.get("city"))
                            .put("cnt", cnt).put("list", list).toString();
                    status = 200;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

}
