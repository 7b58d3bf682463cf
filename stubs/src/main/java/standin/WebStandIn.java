// Stand-in for the Yandex Translate API v1.5 (getLangs, detect, translate), translating word by word with the table
// words.tsv, and for Discord's avatar images (a blank placeholder). Alone: java -cp server.jar standin.WebStandIn <port>
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class WebStandIn {

    public static String address;
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private static final List<String[]> TABLE = new BufferedReader(new InputStreamReader(
            WebStandIn.class.getResourceAsStream("/words.tsv"), StandardCharsets.UTF_8)).lines()
            .map(line -> line.split("\t")).collect(Collectors.toList());

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Translation stand-in at " + System.getProperty("assimilation.translateApi"));
    }

    /** Serves on 127.0.0.1 (port 0: any free port) and points the setting assimilation.translateApi at it. */
    public static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1.5/tr.json/", WebStandIn::api);
        server.createContext("/avatar/", WebStandIn::avatar);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("assimilation.translateApi", address + "api/v1.5/tr.json/");
    }

    /**
     * The key parameter is ignored and every request is answered with HTTP 200; the real API
     * rejects an invalid key with error code 401.
     */
    private static void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String form = exchange.getRequestURI().getRawQuery() + "&"
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.ISO_8859_1));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String text = params.getOrDefault("text", "");
        // Replies carry no code field, while the real API adds code 200 to its translate and
        // detect answers.
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.endsWith("/getLangs")) {
            // Only langs is returned here; the real API lists translation directions under dirs
            // and gives langs only when ui is sent.
            Map<String, String> langs = new LinkedHashMap<>();
            for (String column : TABLE.get(0)) {
                langs.put(column.split(":")[0], column.split(":")[1]);
            }
            answer.put("langs", langs);
        } else if (path.endsWith("/detect")) {
            answer.put("lang", detect(text));
        } else {
            String lang = params.getOrDefault("lang", "");
            answer.put("lang", lang);
            // An unknown target language leaves the text as it is, where the real API answers with
            // error 501.
            answer.put("text", List.of(translate(text, column(lang.substring(lang.indexOf('-') + 1)))));
        }
        send(exchange, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static int column(String lang) {
        String[] header = TABLE.get(0);
        for (int i = 0; i < header.length; i++) {
            if (header[i].startsWith(lang + ":")) {
                return i;
            }
        }
        return -1;
    }

    /** The language with the most words of the text in the table; none ("") when no word is known. */
    static String detect(String text) {
        int[] hits = new int[TABLE.get(0).length];
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            for (String[] row : TABLE.subList(1, TABLE.size())) {
                for (int i = 0; i < row.length; i++) {
                    hits[i] += row[i].equalsIgnoreCase(matcher.group()) ? 1 : 0;
                }
            }
        }
        int best = 0;
        for (int i = 1; i < hits.length; i++) {
            best = hits[i] > hits[best] ? i : best;
        }
        return hits[best] == 0 ? "" : TABLE.get(0)[best].split(":")[0];
    }

    /** Each known word becomes the word of the target column, keeping a capital first letter; others stay. */
    static String translate(String text, int to) {
        return to < 0 ? text : WORD.matcher(text).replaceAll(match -> {
            String word = match.group();
            for (String[] row : TABLE.subList(1, TABLE.size())) {
                for (String known : row) {
                    if (known.equalsIgnoreCase(word)) {
                        String target = row[to];
                        return Character.isUpperCase(word.charAt(0))
                                ? Character.toUpperCase(target.charAt(0)) + target.substring(1) : target;
                    }
                }
            }
            return word;
        });
    }

    private static void avatar(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB), "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
