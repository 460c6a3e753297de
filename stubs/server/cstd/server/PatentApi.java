// Part of the stand-in API server (see StubServer): patent details, figures, PDF mail and the
// user's collection folders. Figures and PDFs are files beside this class, served under /files/.
package cstd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Answers patent detail, figure, PDF-mail and folder requests from the patents, folders and mails
 * arrays of server.data, changing them in place. listEntry builds the search-style entry that both
 * the detail and folder listings use, and marks a patent favorited when any of the user's folders
 * holds its pn. A new folder's id is one above the largest existing id and never below 601.
 * sendPdf only records the mail in the mails array and prints a line; it sends nothing.
 */
final class PatentApi {
    private final StubServer server;

    private PatentApi(StubServer server) {
        this.server = server;
    }

    static PatentApi register(StubServer server) {
        PatentApi api = new PatentApi(server);
        api.routes();
        return api;
    }

    private JsonArray patents() {
        return server.data.getAsJsonArray("patents");
    }

    private JsonArray folders() {
        return server.data.getAsJsonArray("folders");
    }

    JsonObject patent(String pn) {
        for (JsonElement patent : patents()) {
            if (StubServer.text(patent.getAsJsonObject(), "pn").equals(pn)) {
                return patent.getAsJsonObject();
            }
        }
        return null;
    }

    /** a file's address as the app gets it: host and path, without the scheme */
    private String fileUrl(String file) {
        return server.host() + "/files/" + file;
    }

    private boolean collectedBy(String userid, String pn) {
        for (JsonElement folder : folders()) {
            JsonObject f = folder.getAsJsonObject();
            if (StubServer.text(f, "userid").equals(userid) && contains(f.getAsJsonArray("pns"), pn)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** one patent in the shape of a search reply's entries, as the user sees it */
    JsonObject listEntry(JsonObject patent, String userid, int totalCount) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"tio", "pn", "vlstar", "pd", "ap_or", "pdy", "tags", "pnc", "an"}) {
            entry.addProperty(key, StubServer.text(patent, key));
        }
        entry.addProperty("totalCount", String.valueOf(totalCount));
        entry.addProperty("pdfUrl", fileUrl(StubServer.text(patent, "pdf")));
        entry.addProperty("pdfSize", server.fileSize(StubServer.text(patent, "pdf")));
        entry.addProperty("favorited", String.valueOf(collectedBy(userid, StubServer.text(patent, "pn"))));
        JsonArray figures = new JsonArray();
        for (JsonElement figure : patent.getAsJsonArray("figures")) {
            figures.add(fileUrl(StubServer.text(figure.getAsJsonObject(), "file")));
        }
        entry.addProperty("image", figures.size() > 0 ? figures.get(0).getAsString() : "");
        entry.add("multigraphPaths", figures);
        return entry;
    }

    private JsonObject userFolder(String userid, String folderId) {
        for (JsonElement folder : folders()) {
            JsonObject f = folder.getAsJsonObject();
            if (StubServer.text(f, "userid").equals(userid) && StubServer.text(f, "id").equals(folderId)) {
                return f;
            }
        }
        return null;
    }

    private void routes() {
        server.route("api/search/showdetail.json", form -> {
            JsonObject patent = patent(form.getOrDefault("pn", ""));
            if (patent == null) {
                return StubServer.fail("未找到该专利", 1);
            }
            JsonObject detail = listEntry(patent, server.userid(form), 1);
            for (String key : new String[]{"abo", "agc", "ad", "pr", "in", "ap_oradd"}) {
                detail.addProperty(key, StubServer.text(patent, key));
            }
            detail.addProperty("incopatDetailUrl", "http://" + server.host() + "/detail/" + StubServer.text(patent, "pn"));
            JsonArray data = new JsonArray();
            data.add(detail);
            return StubServer.ok("", data);
        });
        server.route("api/search/getAllPic.json", form -> {
            JsonObject patent = patent(form.getOrDefault("pn", ""));
            JsonArray data = new JsonArray();
            if (patent != null) {
                for (JsonElement figure : patent.getAsJsonArray("figures")) {
                    JsonObject picture = new JsonObject();
                    picture.addProperty("bigPicUrl", fileUrl(StubServer.text(figure.getAsJsonObject(), "file")));
                    picture.addProperty("imageName", StubServer.text(figure.getAsJsonObject(), "imageName"));
                    data.add(picture);
                }
            }
            return StubServer.ok("", data);
        });
        server.route("api/search/sendPdf.json", form -> {
            JsonObject patent = patent(form.getOrDefault("pn", ""));
            String email = form.getOrDefault("email", "");
            if (patent == null || !email.contains("@")) {
                return StubServer.fail("发送失败", 1);
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("to", email);
            mail.addProperty("pn", StubServer.text(patent, "pn"));
            mail.addProperty("attachment", StubServer.text(patent, "pdf"));
            server.data.getAsJsonArray("mails").add(mail);
            System.out.println("mail to " + email + ": " + StubServer.text(patent, "pdf"));
            return StubServer.ok("已发送", null);
        });
        server.route("folder/query.json", form -> {
            JsonArray data = new JsonArray();
            for (JsonElement folder : folders()) {
                JsonObject f = folder.getAsJsonObject();
                if (StubServer.text(f, "userid").equals(server.userid(form))) {
                    JsonObject item = new JsonObject();
                    JsonObject info = new JsonObject();
                    info.addProperty("id", StubServer.text(f, "id"));
                    info.addProperty("folderName", StubServer.text(f, "folderName"));
                    item.add("folder", info);
                    item.addProperty("collectSize", f.getAsJsonArray("pns").size());
                    data.add(item);
                }
            }
            return StubServer.ok("", data);
        });
        server.route("folder/delete.json", form -> {
            List<String> ids = Arrays.asList(form.getOrDefault("folderIds", "").split(","));
            JsonArray all = folders();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (StubServer.text(f, "userid").equals(server.userid(form)) && ids.contains(StubServer.text(f, "id"))) {
                    all.remove(i);
                }
            }
            return StubServer.ok("删除成功", null);
        });
        server.route("folder/save.json", form -> {
            String name = form.getOrDefault("folderName", "");
            if (name.isEmpty()) {
                return StubServer.fail("收藏夹名字不能为空", 1);
            }
            int largest = 600;
            for (JsonElement existing : folders()) {
                largest = Math.max(largest, Integer.parseInt(StubServer.text(existing.getAsJsonObject(), "id")));
            }
            JsonObject folder = new JsonObject();
            folder.addProperty("id", String.valueOf(largest + 1));
            folder.addProperty("userid", server.userid(form));
            folder.addProperty("folderName", name);
            folder.add("pns", new JsonArray());
            folders().add(folder);
            return StubServer.ok("创建成功", null);
        });
        server.route("api/search/collect.json", form -> {
            JsonObject folder = userFolder(server.userid(form), form.getOrDefault("folderId", ""));
            String pn = form.getOrDefault("pn", "");
            if (folder == null || patent(pn) == null) {
                return StubServer.fail("收藏失败", 1);
            }
            if (!contains(folder.getAsJsonArray("pns"), pn)) {
                folder.getAsJsonArray("pns").add(pn);
            }
            return StubServer.ok("收藏成功", null);
        });
        server.route("api/user/collect.json", form -> {
            JsonArray data = new JsonArray();
            for (String folderId : form.getOrDefault("folderId", "").split(",")) {
                JsonObject folder = userFolder(server.userid(form), folderId.trim());
                if (folder != null) {
                    for (JsonElement pn : folder.getAsJsonArray("pns")) {
                        data.add(listEntry(patent(pn.getAsString()), server.userid(form), folder.getAsJsonArray("pns").size()));
                    }
                }
            }
            return StubServer.ok("", data);
        });
        server.route("collect/delete.json", form -> {
            String pn = form.getOrDefault("pn", "");
            boolean removed = false;
            for (JsonElement folder : folders()) {
                JsonObject f = folder.getAsJsonObject();
                if (StubServer.text(f, "userid").equals(server.userid(form))) {
                    JsonArray pns = f.getAsJsonArray("pns");
                    for (int i = pns.size() - 1; i >= 0; i--) {
                        if (pns.get(i).getAsString().equals(pn)) {
                            pns.remove(i);
                            removed = true;
                        }
                    }
                }
            }
            return removed ? StubServer.ok("取消成功", null) : StubServer.fail("该专利未收藏", 1);
        });
    }
}
