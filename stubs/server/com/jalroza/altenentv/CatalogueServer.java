/*
 * Stand-in for the app's catalogue server, which can't be had here. It serves the app's API from
 * the data file stubs/catalogue.json, the poster stubs/poster.png and a few bytes for each stream
 * URL it hands out, at the address that the app's api_url setting names (this machine). Tests and
 * the start command run it in-process.
 */
package com.jalroza.altenentv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CatalogueServer {
    private static HttpServer server;

    /**
     * Starts the server at the API address, once. A server that another test sandbox of this
     * process started already holds the port, and serves the same file.
     */
    public static synchronized void start(String apiUrl) throws IOException, JSONException {
        if (server != null)
            return;
        URI api = URI.create(apiUrl);
        String host = api.getScheme() + "://" + api.getHost() + ":" + api.getPort();
        String data = new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8);
        JSONObject catalogue = new JSONObject(data.replace("{host}", host));
        try {
            server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext(api.getPath(), exchange -> {
            try {
                reply(exchange, 200, answer(catalogue, query(exchange.getRequestURI())).getBytes(StandardCharsets.UTF_8));
            } catch (JSONException | IllegalArgumentException e) {
                reply(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/poster.png", exchange -> reply(exchange, 200, Files.readAllBytes(Paths.get("stubs/poster.png"))));
        server.createContext("/stream/", exchange -> reply(exchange, 200,
                ("stream " + exchange.getRequestURI().getPath() + "\n").getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    static String answer(JSONObject catalogue, Map<String, String> q) throws JSONException {
        JSONArray movies = catalogue.getJSONArray("movies");
        JSONArray categories = catalogue.getJSONArray("categories");
        String mode = String.valueOf(q.get("mode"));
        switch (mode) {
            case "featured_movies":
                return select(movies, m -> m.optBoolean("featured")).toString();
            case "all_movies":
                return movies.toString();
            case "filtered_movies":
                return select(movies, m -> m.getInt("category") == number(q, "cat_id")
                        && matches(q.get("genre"), m.getString("genre"))
                        && matches(q.get("year"), m.getString("year"))).toString();
            case "filter_options": {
                Set<String> genres = new LinkedHashSet<>();
                Set<String> years = new LinkedHashSet<>();
                JSONArray found = select(movies, m -> m.getInt("category") == number(q, "cat_id"));
                for (int i = 0; i < found.length(); i++) {
                    genres.add(found.getJSONObject(i).getString("genre"));
                    years.add(found.getJSONObject(i).getString("year"));
                }
                return new JSONObject().put("genres", new JSONArray(genres)).put("years", new JSONArray(years)).toString();
            }
            case "category_grid":
                return select(categories, c -> c.getString("type").equals("movies") && c.getInt("parent") == 0).toString();
            case "category_list":
                return select(categories, c -> c.getString("type").equals("series")).toString();
            case "category_list_alt":
                return select(categories, c -> c.getString("type").equals("tv")).toString();
            case "categories":
                return select(categories, c -> c.getInt("parent") == number(q, "parent_id")).toString();
            case "series": {
                JSONArray found = select(categories, c -> c.getString("type").equals("series") && c.getInt("id") == number(q, "series_id"));
                if (found.length() == 0)
                    throw new IllegalArgumentException("no series " + q.get("series_id"));
                return found.getJSONObject(0).toString();
            }
            case "episode_info":
                return episodeInfo(categories, number(q, "movie_id")).toString();
            default:
                throw new IllegalArgumentException("unknown mode " + mode);
        }
    }

    /**
     * The episode with that id, in the reply form [{episode_name, subtitle, stream_url}], or [].
     */
    private static JSONArray episodeInfo(JSONArray categories, int episodeId) throws JSONException {
        JSONArray series = select(categories, c -> c.has("sessions"));
        for (int i = 0; i < series.length(); i++) {
            JSONArray sessions = series.getJSONObject(i).getJSONArray("sessions");
            for (int j = 0; j < sessions.length(); j++) {
                JSONArray episodes = sessions.getJSONObject(j).getJSONArray("episodes");
                for (int k = 0; k < episodes.length(); k++) {
                    JSONObject episode = episodes.getJSONObject(k);
                    if (episode.getInt("id") == episodeId)
                        return new JSONArray().put(new JSONObject()
                                .put("episode_name", episode.getString("name"))
                                .put("subtitle", episode.optString("subtitle"))
                                .put("stream_url", episode.getJSONObject("stream_url")));
                }
            }
        }
        return new JSONArray();
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.equals("all") || filter.equals(value);
    }

    private static int number(Map<String, String> q, String name) {
        return Integer.parseInt(String.valueOf(q.get(name)));
    }

    private interface JsonPredicate {
        boolean test(JSONObject item) throws JSONException;
    }

    private static JSONArray select(JSONArray items, JsonPredicate keep) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (keep.test(items.getJSONObject(i)))
                kept.put(items.getJSONObject(i));
        }
        return kept;
    }
}
