// Part of the stand-in API server (see StubServer): patent search and facet counts, evaluated on
// the seeded patents with the app's query language (see Query); patents by bar code; patents
// sharing words with a sentence (inspiration); each user's search history by search type, which
// search and inspiration record; and text recognition of an uploaded picture, done by
// Debian's tesseract-ocr.
package cstd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the search-side endpoints from the server's shared JSON data. Search, facets and
 * inspiration all call hits(), which tests every seeded patent against the key-word and filter
 * expressions with Query. page() then cuts a list to one page of entries built by the server's
 * patent API. Search and inspiration add to the "history" array through record(), which keeps it
 * newest first, and the history routes read it or trim it through forget(). Recognition writes the
 * uploaded picture to a temporary file and reads the text that the tesseract command prints.
 */
final class SearchApi {
    private final StubServer server;

    private SearchApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        new SearchApi(server).routes();
    }

    /** the patents that match both the key words and the filter, or null for a bad expression */
    List<JsonObject> hits(String keyWord, String filterQuery) {
        List<JsonObject> hits = new ArrayList<>();
        // A patent must match both expressions, and a blank expression matches every patent. Any
        // RuntimeException thrown while parsing a bad expression turns into null, so the caller
        // can send its failure reply instead of a partial list.
        try {
            for (JsonElement patent : server.data.getAsJsonArray("patents")) {
                JsonObject p = patent.getAsJsonObject();
                if (Query.matches(keyWord, p) && Query.matches(filterQuery, p)) {
                    hits.add(p);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return hits;
    }

    /** the user's history, newest first: [key words, what the screen needs to show it again] */
    private void record(Map<String, String> form, String keyWord, String historyKeyWord) {
        String userid = server.userid(form);
        String searchType = form.getOrDefault("searchType", "");
        // Nothing is recorded without a userid, a search type and a key word. So an empty key word
        // is never stored, and cleanOne without a keyword therefore finds nothing to remove.
        if (userid.isEmpty() || searchType.isEmpty() || keyWord.isEmpty()) {
            return;
        }
        // Removing an earlier entry with the same key word first means a repeated search moves to
        // the front instead of appearing twice.
        forget(userid, searchType, keyWord);
        JsonObject entry = new JsonObject();
        entry.addProperty("userid", userid);
        entry.addProperty("searchType", searchType);
        entry.addProperty("keyWord", keyWord);
        entry.addProperty("historyKeyWord", historyKeyWord.isEmpty() ? keyWord : historyKeyWord);
        JsonArray history = server.data.getAsJsonArray("history");
        // Builds a new array with the entry first and all older entries after it, then puts it
        // back as "history". Keeping this newest-first order lets the top-N route simply take the
        // first matches.
        JsonArray newest = new JsonArray();
        newest.add(entry);
        newest.addAll(history);
        server.data.add("history", newest);
    }

    /** drops the user's entries of a search type, those of one key word when it is given */
    private void forget(String userid, String searchType, String keyWord) {
        JsonArray history = server.data.getAsJsonArray("history");
        // Walks backwards so that removing an entry doesn't shift the next one to be tested. A
        // null keyWord removes every entry of the type.
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject entry = history.get(i).getAsJsonObject();
            if (StubServer.text(entry, "userid").equals(userid) && StubServer.text(entry, "searchType").equals(searchType)
                    && (keyWord == null || StubServer.text(entry, "keyWord").equals(keyWord))) {
                history.remove(i);
            }
        }
    }

    /**
     * A missing or non-numeric value becomes 0. The callers then clamp it or use it as a page
     * index.
     */
    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void routes() {
        server.route("api/search/search.json", form -> {
            final String keyWord = form.getOrDefault("keyWord", "");
            List<JsonObject> hits = hits(keyWord, form.getOrDefault("filterQuery", ""));
            if (hits == null) {
                return StubServer.fail("检索式有误", 1);
            }
            String sortField = form.getOrDefault("sortField", "");
            Comparator<JsonObject> order;
            // VL sorts by vlstar as a number, with non-numbers counting 0. PD sorts by the pd
            // string, which is in date order for yyyyMMdd values. Any other value sorts by
            // relevance, which is recomputed at each comparison.
            if ("VL".equalsIgnoreCase(sortField)) {
                order = Comparator.comparingInt(p -> number(StubServer.text(p, "vlstar")));
            } else if ("PD".equalsIgnoreCase(sortField)) {
                order = Comparator.comparing(p -> StubServer.text(p, "pd"));
            } else {
                order = Comparator.comparingInt(p -> Query.relevance(keyWord, p));
            }
            // Order is descending unless sortType is "asc", and a missing sortType also means
            // descending.
            if (!"asc".equalsIgnoreCase(form.getOrDefault("sortType", "desc"))) {
                order = order.reversed();
            }
            // The pn tie-break is added after any reversal, so equal patents always come in
            // ascending pn order.
            hits.sort(order.thenComparing(p -> StubServer.text(p, "pn")));
            // Only an expression that parsed is recorded, because a bad one returned above.
            record(form, keyWord, form.getOrDefault("historyKeyWord", ""));
            return StubServer.ok("", page(hits, form));
        });
        server.route("api/search/getInfosByBarCode.json", form -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement patent : server.data.getAsJsonArray("patents")) {
                // A request without barcode compares against "-", so it doesn't pick out patents
                // whose barcode is an empty string.
                if (StubServer.text(patent.getAsJsonObject(), "barcode").equals(form.getOrDefault("barcode", "-"))) {
                    hits.add(patent.getAsJsonObject());
                }
            }
            return StubServer.ok("", page(hits, form));
        });
        server.route("api/inspiration/inspiration.json", form -> {
            final Set<String> words = words(form.getOrDefault("sentence", ""));
            // Only the filter narrows the candidates here, because the empty key word matches
            // every patent.
            List<JsonObject> hits = hits("", form.getOrDefault("filterQuery", ""));
            if (hits == null) {
                return StubServer.fail("检索式有误", 1);
            }
            final Map<JsonObject, Integer> shared = new LinkedHashMap<>();
            for (JsonObject patent : hits) {
                int score = 0;
                for (String word : words) {
                    // Scores one point for each sentence word that occurs anywhere in the patent's
                    // text. Example: the sentence "solar panel cooling" gives a patent that
                    // mentions solar and cooling a score of 2. The words "and" and "or" are
                    // skipped inside a field clause, so they never score.
                    score += Query.matches("all=(" + word + ")", patent) ? 1 : 0;
                }
                if (score > 0) {
                    shared.put(patent, score);
                }
            }
            List<JsonObject> ranked = new ArrayList<>(shared.keySet());
            // Negating the score sorts the highest score first, with ties in ascending pn order.
            // Patents that scored 0 were left out above.
            ranked.sort(Comparator.comparing((JsonObject p) -> -shared.get(p)).thenComparing(p -> StubServer.text(p, "pn")));
            record(form, form.getOrDefault("sentence", ""), "");
            // The reply is always the first page, with its size taken from count (50 by default).
            // The form is copied so the request's own map stays unchanged.
            Map<String, String> first = new LinkedHashMap<>(form);
            first.put("pageNumber", "0");
            first.put("pageSize", form.getOrDefault("count", "50"));
            return StubServer.ok("", page(ranked, first));
        });
        server.route("api/search/getInfos4OCR.json", form -> {
            String image = form.getOrDefault("base64", "");
            String text;
            try {
                // A data URL keeps only the part after its first comma; with no comma, indexOf
                // gives -1 and the whole string is decoded. Invalid base64 throws
                // IllegalArgumentException and ends in the failure reply.
                text = recognise(Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
            } catch (IllegalArgumentException e) {
                text = null;
            }
            if (text == null || text.trim().isEmpty()) {
                return StubServer.fail("未识别到文字", 0);
            }
            JsonArray data = new JsonArray();
            for (String word : words(text)) {
                data.add(word);
            }
            // the app reads a recognised picture as success with errorType 1
            JsonObject reply = StubServer.ok(text.trim().replaceAll("\\s+", " "), data);
            // The message carries the recognised text with each run of whitespace collapsed to one
            // space, and data carries its words.
            reply.addProperty("errorType", 1);
            return reply;
        });
        server.route("api/search/findTop5SerchHis.json", form -> {
            String userid = server.userid(form);
            // returnCount defaults to 5 and clamps at 0. Because history is newest first, the
            // first matches are the latest searches.
            int count = Math.max(0, number(form.getOrDefault("returnCount", "5")));
            JsonArray data = new JsonArray();
            for (JsonElement element : server.data.getAsJsonArray("history")) {
                JsonObject entry = element.getAsJsonObject();
                if (data.size() < count && StubServer.text(entry, "userid").equals(userid)
                        && StubServer.text(entry, "searchType").equals(form.getOrDefault("searchType", ""))) {
                    JsonArray pair = new JsonArray();
                    pair.add(StubServer.text(entry, "keyWord"));
                    pair.add(StubServer.text(entry, "historyKeyWord"));
                    data.add(pair);
                }
            }
            // No matching entries gives JSON null rather than an empty array.
            return StubServer.ok("", data.size() > 0 ? data : JsonNull.INSTANCE);
        });
        server.route("api/search/cleanOne.json", form -> {
            forget(server.userid(form),
                    form.getOrDefault("searchType", ""), form.getOrDefault("keyword", ""));
            return StubServer.ok("删除成功", null);
        });
        server.route("api/search/cleanUp.json", form -> {
            forget(server.userid(form),
                    form.getOrDefault("searchType", ""), null);
            return StubServer.ok("删除成功", null);
        });
        server.route("api/search/getFacets.json", form -> {
            List<JsonObject> hits = hits(form.getOrDefault("keyWord", ""), form.getOrDefault("filterQuery", ""));
            if (hits == null) {
                return StubServer.fail("检索式有误", 1);
            }
            // For field PNC the counts are per nation (pnc), followed by counts per patent type.
            // Any other field counts applicants (ap_or).
            boolean nations = "PNC".equalsIgnoreCase(form.getOrDefault("field", ""));
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, Integer> types = new LinkedHashMap<>();
            for (JsonObject patent : hits) {
                String value = StubServer.text(patent, nations ? "pnc" : "ap_or");
                counts.merge(value, 1, Integer::sum);
                if (nations && !StubServer.text(patent, "pt").isEmpty()) {
                    types.merge(StubServer.text(patent, "pt"), 1, Integer::sum);
                }
            }
            // Types are placed after all nations, so a small count can cut them off. Example: CN
            // 3, US 1 and type "1" 2 with count 2 gives "CN;;;US".
            List<String> values = byCount(counts);
            values.addAll(byCount(types));
            int count = Math.max(0, number(form.getOrDefault("count", "10")));
            JsonObject reply = StubServer.ok("", null);
            reply.addProperty("data", String.join(";;;", values.subList(0, Math.min(count, values.size()))));
            return reply;
        });
    }

    private JsonArray page(List<JsonObject> patents, Map<String, String> form) {
        // pageNumber starts at 0, and the size is at least 1. Example: pageSize 20 with pageNumber
        // 2 returns items 40 to 59, and a page past the end returns an empty array.
        int size = Math.max(1, number(form.getOrDefault("pageSize", "20")));
        int from = number(form.getOrDefault("pageNumber", "0")) * size;
        String userid = server.userid(form);
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(patents.size(), from + size); i++) {
            // Each entry is given the full hit count, not the page's count.
            data.add(server.patentApi().listEntry(patents.get(i), userid, patents.size()));
        }
        return data;
    }

    /** the words of a text: runs of letters and digits, and each pair of neighbouring Chinese characters */
    static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        // Splits on anything that is not a letter or a digit. Inside a run, each Han character is
        // paired with the one after it, and the other characters are collected, kept only when
        // there are two or more of them. Example: "solar 电池板" gives solar, 电池 and 池板, while a lone
        // "a" gives nothing. The set keeps first-seen order and no duplicates.
        for (String run : text.split("[^\\p{L}\\p{N}]+")) {
            StringBuilder latin = new StringBuilder();
            for (int i = 0; i < run.length(); i++) {
                char c = run.charAt(i);
                if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    if (i + 1 < run.length() && Character.UnicodeScript.of(run.charAt(i + 1)) == Character.UnicodeScript.HAN) {
                        words.add(run.substring(i, i + 2));
                    }
                } else {
                    latin.append(c);
                }
            }
            if (latin.length() > 1) {
                words.add(latin.toString());
            }
        }
        return words;
    }

    /** the text tesseract reads in a picture, or null when it can't be read */
    private static String recognise(byte[] picture) {
        try {
            File file = File.createTempFile("ocr", ".img");
            try {
                Files.write(file.toPath(), picture);
                // The output name "stdout" makes tesseract print the text instead of writing a
                // file. If the command can't start, the IOException gives null.
                Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout").start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads all of the output before waiting, so the process can't stall on a full
                // pipe.
                try (InputStream in = process.getInputStream()) {
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) != -1; ) {
                        out.write(chunk, 0, n);
                    }
                }
                // A run that hasn't ended within 60 seconds, or one that exits non-zero, gives
                // null. Otherwise the output is read as UTF-8.
                return process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0
                        ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
            } finally {
                // The temporary file is deleted whether recognition worked or not.
                file.delete();
            }
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    private static List<String> byCount(Map<String, Integer> counts) {
        List<String> values = new ArrayList<>(counts.keySet());
        // Sorts by count, highest first, and breaks ties in alphabetical order.
        values.sort(Comparator.comparing((String v) -> -counts.get(v)).thenComparing(v -> v));
        return values;
    }
}
