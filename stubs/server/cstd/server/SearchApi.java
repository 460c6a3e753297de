// Part of the stand-in API server (see StubServer): patent search and facet counts, evaluated on
// the seeded patents with the app's query language (see Query).
package cstd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
            if ("VL".equalsIgnoreCase(sortField)) {
                order = Comparator.comparingInt(p -> number(StubServer.text(p, "vlstar")));
            } else if ("PD".equalsIgnoreCase(sortField)) {
                order = Comparator.comparing(p -> StubServer.text(p, "pd"));
            } else {
                order = Comparator.comparingInt(p -> Query.relevance(keyWord, p));
            }
            if (!"asc".equalsIgnoreCase(form.getOrDefault("sortType", "desc"))) {
                order = order.reversed();
            }
            hits.sort(order.thenComparing(p -> StubServer.text(p, "pn")));
            int size = Math.max(1, number(form.getOrDefault("pageSize", "20")));
            int from = number(form.getOrDefault("pageNumber", "0")) * size;
            String userid = StubServer.text(server.userByToken(form.getOrDefault("token", "")), "userid");
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(hits.size(), from + size); i++) {
                data.add(server.patentApi().listEntry(hits.get(i), userid, hits.size()));
            }
            return StubServer.ok("", data);
        });
        server.route("api/search/getFacets.json", form -> {
            List<JsonObject> hits = hits(form.getOrDefault("keyWord", ""), form.getOrDefault("filterQuery", ""));
            if (hits == null) {
                return StubServer.fail("检索式有误", 1);
            }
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
            List<String> values = byCount(counts);
            values.addAll(byCount(types));
            int count = Math.max(0, number(form.getOrDefault("count", "10")));
            JsonObject reply = StubServer.ok("", null);
            reply.addProperty("data", String.join(";;;", values.subList(0, Math.min(count, values.size()))));
            return reply;
        });
    }

    private static List<String> byCount(Map<String, Integer> counts) {
        List<String> values = new ArrayList<>(counts.keySet());
        values.sort(Comparator.comparing((String v) -> -counts.get(v)).thenComparing(v -> v));
        return values;
    }
}
