// Part of the stand-in API server (see StubServer): news columns each user follows (in the user's
// order), the news of a column, favourites and comments. An article's page is served under /news/.
package cstd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves followed columns, news lists, favourites and comments out of the shared server.data JSON,
 * changing its arrays in place so later requests see the change. News lists are sorted by
 * comparing the rtime strings, highest first, and paged with pageNumber counting from zero.
 * Comments come back in reverse of their stored order. page renders a small HTML fragment from
 * homeNews for ids starting with "h" and from consults otherwise.
 */
final class NewsApi {
    private final StubServer server;

    private NewsApi(StubServer server) {
        this.server = server;
    }

    static NewsApi register(StubServer server) {
        NewsApi api = new NewsApi(server);
        api.routes();
        return api;
    }

    private JsonArray array(String key) {
        return server.data.getAsJsonArray(key);
    }

    /** the ids of the columns the user follows, in the user's order */
    private JsonArray follows(String userid) {
        JsonObject follows = server.data.getAsJsonObject("follows");
        if (!follows.has(userid)) {
            follows.add(userid, new JsonArray());
        }
        return follows.getAsJsonArray(userid);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement element : array(key)) {
            if (StubServer.text(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** an article's page */
    String page(String id) {
        JsonObject consult = id.startsWith("h") ? find("homeNews", "id", id) : find("consults", "id", id);
        return consult == null ? null : "<h1>" + StubServer.text(consult, "title") + "</h1><p>" + StubServer.text(consult, "body") + "</p>";
    }

    private boolean favourite(String userid, String consultId) {
        for (JsonElement element : array("favorites")) {
            JsonObject favourite = element.getAsJsonObject();
            if (StubServer.text(favourite, "userid").equals(userid) && StubServer.text(favourite, "consultId").equals(consultId)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> comments(String consultId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : array("comments")) {
            if (StubServer.text(element.getAsJsonObject(), "consultId").equals(consultId)) {
                comments.add(0, element.getAsJsonObject());
            }
        }
        return comments;
    }

    /** an article as a list sends it: its page's address in place of its text */
    private JsonObject item(JsonObject consult) {
        JsonObject item = consult.deepCopy();
        item.addProperty("content", server.host() + "/news/" + StubServer.text(consult, "id"));
        item.remove("body");
        item.addProperty("commentNum", comments(StubServer.text(consult, "id")).size());
        return item;
    }

    /** a column's news, newest first, one page of it */
    private JsonObject consults(Map<String, String> form, String key) {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement element : array(key)) {
            JsonObject consult = element.getAsJsonObject();
            if (StubServer.text(consult, "columnsId").equals(form.getOrDefault("columns_id", ""))
                    && StubServer.text(consult, "title").contains(form.getOrDefault("title", ""))) {
                news.add(consult);
            }
        }
        news.sort((a, b) -> StubServer.text(b, "rtime").compareTo(StubServer.text(a, "rtime")));
        int size = Math.max(1, Integer.parseInt(form.getOrDefault("pageSize", "10")));
        int from = Integer.parseInt(form.getOrDefault("pageNumber", "0")) * size;
        JsonArray content = new JsonArray();
        for (JsonObject consult : news.subList(Math.min(from, news.size()), Math.min(from + size, news.size()))) {
            JsonObject item = item(consult);
            JsonObject column = new JsonObject();
            column.addProperty("createtime", StubServer.text(consult, "rtime"));
            item.add("columns", column);
            content.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return StubServer.ok("", data);
    }

    private void routes() {
        server.route("api/columns/findAll", form -> {
            JsonArray follows = follows(server.userid(form));
            JsonArray followed = new JsonArray();
            JsonArray unfollowed = new JsonArray();
            for (JsonElement id : follows) {
                followed.add(find("columns", "id", id.getAsString()));
            }
            for (JsonElement column : array("columns")) {
                if (!follows.contains(column.getAsJsonObject().get("id"))) {
                    unfollowed.add(column);
                }
            }
            JsonObject data = new JsonObject();
            data.add("followedColumns", followed);
            data.add("unFollowedColumns", unfollowed);
            return StubServer.ok("", data);
        });
        server.route("api/columns/add.json", form -> {
            JsonArray follows = follows(server.userid(form));
            String id = form.getOrDefault("columnsId", "");
            if (find("columns", "id", id) == null) {
                return StubServer.fail("栏目不存在", 1);
            }
            if (!follows.contains(new JsonPrimitive(id))) {
                follows.add(id);
            }
            return StubServer.ok("关注成功", null);
        });
        server.route("api/columns/delete.json", form -> {
            follows(server.userid(form)).remove(new JsonPrimitive(form.getOrDefault("columnsId", "")));
            return StubServer.ok("取消成功", null);
        });
        server.route("api/columns/order.json", form -> {
            JsonArray follows = follows(server.userid(form));
            JsonArray ordered = new JsonArray();
            for (String id : form.getOrDefault("columns", "").split(",")) {
                if (follows.contains(new JsonPrimitive(id))) {
                    ordered.add(id);
                }
            }
            if (ordered.size() != follows.size()) {
                return StubServer.fail("栏目有误", 1);
            }
            server.data.getAsJsonObject("follows").add(server.userid(form), ordered);
            return StubServer.ok("排序成功", null);
        });
        server.route("app/tree/findTreeBase_cstd.json", form -> StubServer.ok("", array("homeMenus")));
        server.route("api/consultSyn/findAll", form -> consults(form, "homeNews"));
        server.route("api/consult/findAll", form -> consults(form, "consults"));
        server.route("api/consult/isFavorite.json", form -> {
            JsonObject reply = StubServer.ok("", null);
            reply.addProperty("data", favourite(server.userid(form), form.getOrDefault("consultId", "")));
            return reply;
        });
        server.route("api/consult/collectConsult.json", form -> {
            if (!favourite(server.userid(form), form.getOrDefault("consultId", ""))) {
                JsonObject favourite = new JsonObject();
                favourite.addProperty("userid", server.userid(form));
                favourite.addProperty("consultId", form.getOrDefault("consultId", ""));
                array("favorites").add(favourite);
            }
            return StubServer.ok("收藏成功", null);
        });
        server.route("api/consult/cancelFavorite.json", form -> {
            JsonArray favorites = array("favorites");
            for (int i = favorites.size() - 1; i >= 0; i--) {
                JsonObject favourite = favorites.get(i).getAsJsonObject();
                if (StubServer.text(favourite, "userid").equals(server.userid(form))
                        && StubServer.text(favourite, "consultId").equals(form.getOrDefault("consultId", ""))) {
                    favorites.remove(i);
                }
            }
            return StubServer.ok("取消成功", null);
        });
        server.route("api/consult/findCollected.json", form -> {
            JsonArray data = new JsonArray();
            for (JsonElement element : array("favorites")) {
                JsonObject favourite = element.getAsJsonObject();
                JsonObject consult = find("consults", "id", StubServer.text(favourite, "consultId"));
                if (consult != null && StubServer.text(favourite, "userid").equals(server.userid(form))) {
                    JsonObject item = item(consult);
                    item.addProperty("columnsIds", StubServer.text(consult, "columnsId"));
                    item.addProperty("typeStr", "0");
                    data.add(item);
                }
            }
            return StubServer.ok("", data);
        });
        server.route("api/comment/getCountByConsultId", form -> {
            JsonObject reply = StubServer.ok("", null);
            reply.addProperty("data", comments(form.getOrDefault("consultId", "")).size());
            return reply;
        });
        server.route("api/comment/add", form -> {
            String text = form.getOrDefault("comment", "").trim();
            if (text.isEmpty()) {
                return StubServer.fail("评论不能为空", 1);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("consultId", form.getOrDefault("consultId", ""));
            comment.addProperty("columnsId", form.getOrDefault("columnsId", ""));
            comment.addProperty("nickname", StubServer.text(server.userByToken(form.get("token")), "nickname"));
            comment.addProperty("content", text);
            comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            array("comments").add(comment);
            return StubServer.ok("评论成功", comment);
        });
        server.route("api/comment/find", form -> {
            List<JsonObject> comments = comments(form.getOrDefault("consultId", ""));
            int size = Math.max(1, Integer.parseInt(form.getOrDefault("pageSize", "10")));
            int from = Integer.parseInt(form.getOrDefault("pageNumber", "0")) * size;
            JsonArray page = new JsonArray();
            for (JsonObject comment : comments.subList(Math.min(from, comments.size()), Math.min(from + size, comments.size()))) {
                page.add(comment);
            }
            return StubServer.ok("", page);
        });
    }
}
