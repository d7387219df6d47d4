// Stand-in for the news and search-suggestion services the app calls: a small local HTTP server
// (README names the setting that points the app at it). GET /v2/top-headlines?country=C&category=K
// answers the stories of news.json for that country and category, in the news service's shape;
// GET /complete/search?q=Q answers the words of words.txt that start with Q, as ["Q",[words]].
package localservices;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Answers both routes from news.json and words.txt, which are read once when the server is built,
 * rather than from live data. The news route ignores every parameter except country and category,
 * so no key or paging changes the answer, and its status is always ok.
 */
public class LocalServices {

    private final HttpServer server;
    private final JsonArray stories;
    private final List<String> words;

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public LocalServices(int port) throws IOException {
        stories = new Gson().fromJson(read("news.json"), JsonArray.class);
        words = read("words.txt").lines().filter(w -> !w.isBlank()).collect(Collectors.toList());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/top-headlines", exchange -> answer(exchange, news(query(exchange))));
        server.createContext("/complete/search", exchange -> answer(exchange, suggestions(query(exchange))));
        server.start();
    }

    /** The address to give the app as services.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    String news(Map<String, String> query) {
        JsonArray articles = new JsonArray();
        for (JsonElement element : stories) {
            JsonObject story = element.getAsJsonObject();
            if (story.get("country").getAsString().equals(query.get("country"))
                    && story.get("category").getAsString().equals(query.get("category"))) {
                JsonObject article = story.deepCopy();
                article.remove("country");
                article.remove("category");
                articles.add(article);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("totalResults", articles.size());
        answer.add("articles", articles);
        return answer.toString();
    }

    String suggestions(Map<String, String> query) {
        String typed = query.getOrDefault("q", "");
        JsonArray matches = new JsonArray();
        for (String word : words) {
            // Only the typed text is lowercased, not the word, so a word matches only if it starts
            // with the lowercase form of q, and an empty q gives no suggestions.
            if (!typed.isEmpty() && word.startsWith(typed.toLowerCase(Locale.ROOT))) matches.add(word);
        }
        JsonArray answer = new JsonArray();
        answer.add(typed);
        answer.add(matches);
        return answer.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = URI.create(exchange.getRequestURI().toString()).getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(String name) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(LocalServices.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.joining("\n"));
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServices services = new LocalServices(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("services.url=" + services.url());
    }
}
