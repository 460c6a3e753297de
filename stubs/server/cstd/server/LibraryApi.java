// Part of the stand-in API server (see StubServer): topic libraries. "topics" is the tree a user
// picks libraries from (id, pid, name, formula: a query the search endpoint evaluates);
// "libraries" holds each user's picks per libFlag with their unread flag.
package cstd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves the topic-library endpoints by reading and rewriting the "topics" and "libraries" arrays
 * of the server's shared JSON data in place, so a save is seen by every later request. Each route
 * gets the request's form fields. picks() narrows "libraries" to the caller's userid and libFlag,
 * topic() finds a topic by id, and level() walks pid links to get a depth. Listing joins each pick
 * with its topic, the tree marks which topics are picked, saving replaces the caller's picks with
 * a given id list, and the read-flag route marks picks as read.
 */
final class LibraryApi {
    private final StubServer server;

    private LibraryApi(StubServer server) {
        this.server = server;
    }

    /**
     * The constructor is private, so this is the only way to build the class: it binds an instance
     * to the server and installs its routes.
     */
    static void register(StubServer server) {
        new LibraryApi(server).routes();
    }

    /** the user's picks for this libFlag */
    private List<JsonObject> picks(Map<String, String> form) {
        // A form without libFlag compares against the empty string, so it matches only picks whose
        // stored libFlag is empty.
        String userid = server.userid(form);
        List<JsonObject> picks = new ArrayList<>();
        // The objects returned are the very ones held in the "libraries" array, not copies, so
        // saveBase can remove them from that array.
        for (JsonElement element : server.data.getAsJsonArray("libraries")) {
            JsonObject pick = element.getAsJsonObject();
            if (StubServer.text(pick, "userid").equals(userid)
                    && StubServer.text(pick, "libFlag").equals(form.getOrDefault("libFlag", ""))) {
                picks.add(pick);
            }
        }
        return picks;
    }

    /**
     * Scans the topics in stored order, and the first topic with the id wins; null comes back when
     * no topic has it.
     */
    private JsonObject topic(String id) {
        for (JsonElement topic : server.data.getAsJsonArray("topics")) {
            if (StubServer.text(topic.getAsJsonObject(), "id").equals(id)) {
                return topic.getAsJsonObject();
            }
        }
        return null;
    }

    /** the depth of a topic in the tree: 0 for a root */
    private int level(JsonObject topic) {
        int level = 0;
        // Each step to a parent counts one level, and the walk ends at a pid of "0" or at a parent
        // id that no topic has. Example: C has pid B, B has pid A, and A has pid "0", so C gets 2.
        // If B were absent, C would get 1, because topic() returns null after one step. A null
        // topic gives 0.
        while (topic != null && !"0".equals(StubServer.text(topic, "pid"))) {
            topic = topic(StubServer.text(topic, "pid"));
            level++;
        }
        return level;
    }

    private void routes() {
        // Lists one node per pick, in the order of "libraries". Each node joins the pick's id and
        // readFlag with the topic's name, formula and depth.
        server.route("app/data/findAllDataByUserId.json", form -> {
            JsonArray base = new JsonArray();
            for (JsonObject pick : picks(form)) {
                JsonObject topic = topic(StubServer.text(pick, "id"));
                JsonObject node = new JsonObject();
                node.addProperty("id", StubServer.text(pick, "id"));
                node.addProperty("name", StubServer.text(topic, "name"));
                node.addProperty("formula", StubServer.text(topic, "formula"));
                node.addProperty("readFlag", StubServer.text(pick, "readFlag"));
                node.addProperty("level", level(topic));
                base.add(node);
            }
            JsonObject data = new JsonObject();
            data.add("base", base);
            return StubServer.ok("", data);
        });
        server.route("app/tree/findTreeBase.json", form -> {
            // Holds the ids of the caller's picks, so each topic in the tree below can be marked
            // by a membership test.
            List<String> picked = new ArrayList<>();
            for (JsonObject pick : picks(form)) {
                picked.add(StubServer.text(pick, "id"));
            }
            JsonArray tree = new JsonArray();
            for (JsonElement element : server.data.getAsJsonArray("topics")) {
                JsonObject topic = element.getAsJsonObject();
                JsonObject node = new JsonObject();
                // add() copies the stored JSON elements as they are, so id, pid and name keep
                // whatever JSON type the seed data gave them.
                node.add("id", topic.get("id"));
                node.add("pid", topic.get("pid"));
                node.add("name", topic.get("name"));
                // the app reads isSelect 1 as "not picked"
                node.addProperty("isSelect", picked.contains(StubServer.text(topic, "id")) ? 0 : 1);
                tree.add(node);
            }
            return StubServer.ok("", tree);
        });
        // ids is the complete new set of picks, separated by commas. Example: with picks 3 and 5,
        // ids "5,7" removes 3, keeps 5 with its current readFlag, and adds 7 as unread if topic 7
        // exists. A missing or empty ids splits to one empty string, so every pick is removed and
        // none is added.
        server.route("app/data/saveBase.json", form -> {
            List<String> ids = Arrays.asList(form.getOrDefault("ids", "").split(","));
            JsonArray libraries = server.data.getAsJsonArray("libraries");
            List<String> kept = new ArrayList<>();
            // Removal walks the separate list that picks() built, so deleting from "libraries"
            // doesn't disturb this loop.
            for (JsonObject pick : picks(form)) {
                if (ids.contains(StubServer.text(pick, "id"))) {
                    kept.add(StubServer.text(pick, "id"));
                } else {
                    libraries.remove(pick);
                }
            }
            for (String id : ids) {
                // Skips empty ids, ids that are already kept, and ids that name no topic.
                if (!id.isEmpty() && !kept.contains(id) && topic(id) != null) {
                    JsonObject pick = new JsonObject();
                    pick.addProperty("userid", server.userid(form));
                    pick.addProperty("libFlag", form.getOrDefault("libFlag", ""));
                    pick.addProperty("id", id);
                    pick.addProperty("readFlag", "1");
                    libraries.add(pick);
                }
            }
            return StubServer.ok("保存成功", null);
        });
        server.route("app/tsUserLibinfo/updateReadFlag", form -> {
            String userid = server.userid(form);
            for (JsonElement element : server.data.getAsJsonArray("libraries")) {
                JsonObject pick = element.getAsJsonObject();
                // Matches on userid and libid only, so the pick is marked read ("0") under every
                // libFlag. Without libid, form.get gives null, equals is false, and nothing
                // changes.
                if (StubServer.text(pick, "userid").equals(userid) && StubServer.text(pick, "id").equals(form.get("libid"))) {
                    pick.addProperty("readFlag", "0");
                }
            }
            return StubServer.ok("", null);
        });
    }
}
