/*
 * Wraps a remote translation web API whose base URL can be overridden with the system property
 * assimilation.translateApi. The static side lists the supported languages (fetched once and then
 * cached), detects a text's language, and holds each player's chosen language. An instance is
 * bound to one target language and translates word lists into it. Callers split text into words
 * with ColorParser, pass them to translate, then recombine the result. Each call that reaches the
 * network blocks on its HTTP request, and Gson reads the responses into the small response
 * classes.
 */
package online.alrelia.chat.lang;

import com.google.gson.Gson;
import com.mashape.unirest.http.Unirest;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import online.alrelia.chat.ColorParser;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public class TranslationService {

    /**
     * Written by the language menu and read by the Discord relay and the language command; it is a
     * plain HashMap with no synchronization.
     */
    public static Map<UUID, Language> PLAYER_PRIMARY_LANGUAGE_MAP = new HashMap<>();

    public static class LangsResponse {
        public Map<String, String> langs;
    }

    /**
     * Filled by the first getAllLanguages call that finds languages; after that the shared list
     * itself is returned to callers.
     */
    private static final List<Language> LANGUAGE_CACHE = new ArrayList<>();

    private static final String API = System.getProperty("assimilation.translateApi", "https://translate.yandex.net/api/v1.5/tr.json/");

    public static List<Language> getAllLanguages() throws Exception {
        // An empty cache triggers a fetch, so if the service lists no languages, every later call
        // fetches again.
        if (LANGUAGE_CACHE.size() == 0) {
            List<Language> languages = new ArrayList<>();
            String url = API + "getLangs?key=YOUR_YANDEX_API_KEY" +
                    "&ui=en";
            LangsResponse response = new Gson().fromJson(Unirest.get(url).asString().getBody(), LangsResponse.class);
            // The response maps identifier to display name, so each entry's value becomes the name
            // and its key the identifier.
            response.langs.forEach((k, v) -> {
                languages.add(new Language(v, k));
            });
            LANGUAGE_CACHE.addAll(languages);
        }
        return LANGUAGE_CACHE;
    }

    public static class DetectResponse {
        public String lang;
    }

    /**
     * Posts the text as a form field and returns a Language that carries only the detected
     * identifier; its name is null.
     */
    public static Language detect(String message) throws Exception {
        String url = API + "detect?key=YOUR_YANDEX_API_KEY";
        HttpPost httpPost = new HttpPost(url);
        List<BasicNameValuePair> basicNameValuePairs = new ArrayList<>();
        basicNameValuePairs.add(new BasicNameValuePair("text", message));
        httpPost.setEntity(new UrlEncodedFormEntity(basicNameValuePairs));
        // try-with-resources closes the response and then the client, even when parsing throws.
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
            DetectResponse detectResponse = new Gson().fromJson(new InputStreamReader(httpResponse.getEntity().getContent()),
                    DetectResponse.class);
            return new Language(null, detectResponse.lang);
        }
    }

    public static class TranslateResponse {
        public String[] text;
    }

    private final Language convertTo;

    public TranslationService(Language convertTo) {
        this.convertTo = convertTo;
    }

    /**
     * Returns the input list itself when it is empty or when its first word alone is detected as
     * already in the target language. Otherwise the words are joined with single spaces and
     * translated in one request, and the first returned text is split on spaces, so the result can
     * hold a different number of words than the input.
     */
    public List<String> translate(List<String> words) throws Exception {
        if (words.size() < 1) {
            return words;
        }
        if (detect(words.get(0)).getIdentifier().equalsIgnoreCase(convertTo.getIdentifier())) {
            return words;
        }
        StringBuilder stringBuilder = new StringBuilder();
        words.forEach(s -> {
            stringBuilder.append(s).append(" ");
        });
        // Only the target identifier is sent as lang, and no source language is given.
        String url = API + "translate?key=YOUR_YANDEX_API_KEY" +
                "&lang=" + convertTo.getIdentifier();
        HttpPost httpPost = new HttpPost(url);
        List<BasicNameValuePair> basicNameValuePairs = new ArrayList<>();
        basicNameValuePairs.add(new BasicNameValuePair("text", stringBuilder.toString().trim()));
        httpPost.setEntity(new UrlEncodedFormEntity(basicNameValuePairs));
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
            TranslateResponse translateResponse = new Gson().fromJson(new InputStreamReader(httpResponse.getEntity()
                    .getContent()), TranslateResponse.class);
            return new ArrayList<>(Arrays.asList(translateResponse.text[0].split(" ")));
        }
    }

    /**
     * Manual demo: it detects one sample string, then translates a sample line with '&' color
     * codes through ColorParser and prints the recombined text.
     */
    public static void main(String... args) throws Exception {
        System.out.println(TranslationService.detect("Meow test").getIdentifier());
        TranslationService translationService = new TranslationService(new Language("en", "id"));
        ColorParser colorParser = new ColorParser("Hello welcome to my &b &chouse!");
        colorParser.parse();
        List<String> strings = translationService.translate(colorParser.getWords());
        System.out.println(colorParser.combine(strings));
    }
}
