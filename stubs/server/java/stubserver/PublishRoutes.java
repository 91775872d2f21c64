/*
 * PublishRoutes: the stand-in server's publishing endpoints (posts and the planner lists, notes,
 * approval, posting schedules, media uploads, the media-library search and its files, link
 * previews, the branded short domain and time zones), used by tests and the start command only.
 *
 * State is in memory: a post created here is listed by the planner calls, a schedule created here
 * is listed, changed and deleted, an uploaded file becomes a media item. JSON in the shapes of the
 * app's beans (beans/base/SbBasePost, beans/posts/*).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Group;
import stubserver.StubServer.Org;
import stubserver.StubServer.Reply;
import stubserver.StubServer.User;

import static stubserver.StubServer.check;

public final class PublishRoutes implements StubServer.Area {

    static final int DRAFT = 0, ACTIVE = 1, DELETED = 9;
    static final int NOW = 1, SCHEDULED = 2, AUTO = 10;

    /** A post of one channel, as the planner lists it. */
    static final class Post {
        String id, orgId, groupId, channelGuid, text, schedule, selectedSchedule, link, shortenDomain;
        String createdAt, createdBy, sentAt, updatedAt;
        int status, brewType;
        boolean shorten, approved = true, rejected, sent, failed, paused, notified;
        List<Map<String, Object>> media = new ArrayList<>();
        final List<Map<String, Object>> notes = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
    }

    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, JsonObject> schedules = new LinkedHashMap<>();            // by id
    final Map<String, Map<String, Object>> media = new LinkedHashMap<>();      // by id
    final Map<String, String> uploads = new LinkedHashMap<>();                  // file key -> content type
    final Map<String, List<String>> brandedDomains = new LinkedHashMap<>();     // group id -> domains
    final java.util.Set<String> approvalGroups = new java.util.HashSet<>();      // groups whose posts need approval
    final Map<String, byte[]> libraryFiles = new LinkedHashMap<>();             // path -> image, from the searches made

    // ------------------------------------------------------------------ public API for tests

    /**
     * The posts kept (deleted ones left out), each with id, text, channelGuid, status, brewType,
     * schedule, selectedSchedule, list (the planner list it is in), link, shorten, shortenDomain,
     * mediaUrls and notes (their texts).
     */
    public synchronized List<Map<String, Object>> posts() {
        List<Map<String, Object>> out = new ArrayList<>();
        posts.values().stream().filter(p -> p.status != DELETED).forEach(p -> {
            List<Object> urls = new ArrayList<>(), notes = new ArrayList<>();
            p.media.forEach(m -> urls.add(m.get("url")));
            p.notes.forEach(n -> notes.add(n.get("text")));
            out.add(StubServer.map("id", p.id, "text", p.text, "channelGuid", p.channelGuid, "status", p.status,
                    "brewType", p.brewType, "schedule", p.schedule, "selectedSchedule", p.selectedSchedule,
                    "list", listOf(p), "link", p.link, "shorten", p.shorten, "shortenDomain", p.shortenDomain,
                    "mediaUrls", urls, "notes", notes));
        });
        return out;
    }

    /** The media items made by uploads and by URL, each as POST .../media returns it. */
    public synchronized List<Map<String, Object>> media() {
        return new ArrayList<>(media.values());
    }

    /** The schedules kept, each as GET .../publish/schedule lists it. */
    public synchronized List<Map<String, Object>> schedules() {
        List<Map<String, Object>> out = new ArrayList<>();
        schedules.values().forEach(o -> out.add(new com.google.gson.Gson().fromJson(o,
                new com.google.gson.reflect.TypeToken<Map<String, Object>>() { }.getType())));
        return out;
    }

    /** Makes new posts of a group wait for approval, as the group's approval workflow does. */
    public synchronized void setApprovalRequired(String groupId, boolean required) {
        if (required) {
            approvalGroups.add(groupId);
        } else {
            approvalGroups.remove(groupId);
        }
    }

    /** Sets the branded short domain of a group, as its settings would. */
    public synchronized void setBrandedDomain(String groupId, String domain) {
        brandedDomains.put(groupId, new ArrayList<>(List.of(domain)));
    }

    @Override
    public synchronized Reply route(StubServer server, String method, String path, Map<String, String> form, String body,
            String token) {
        String[] s = path.substring(1).split("/");
        for (int i = 0; i < s.length; i++) {
            s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
        }
        if (path.equals("/upload") || path.equals("/upload/")) {             // the upload URL the credentials give
            check(method.equals("POST"), 405, "method", "POST only");
            Matcher m = Pattern.compile("name=\"key\"[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]+)").matcher(body);
            check(m.find() && body.contains("name=\"file\""), 400, "invalid_upload", "A key and a file are required");
            uploads.put(m.group(1).trim(), "image");
            return server.ok(null);
        }
        if (s.length == 3 && s[0].equals("media-library") && method.equals("GET")) {
            byte[] file = libraryFiles.get(path);
            check(file != null, 404, "not_found", "No such file");
            return new Reply(200, "image/png", new String(file, StandardCharsets.ISO_8859_1), null);
        }
        if (s.length == 2 && s[0].equals("pages") && method.equals("GET")) {
            return new Reply(200, "text/html", page(s[1]), null);
        }
        if (s.length == 2 && s[0].equals("1") && s[1].equals("scrapper") && method.equals("GET")) {
            server.auth(token);
            return server.ok(scrape(server, form.get("url")));
        }
        if (s.length == 4 && s[0].equals("1") && s[1].equals("media-library") && s[2].equals("source")
                && method.equals("GET")) {
            server.auth(token);
            return server.ok(search(server, s[3], form.getOrDefault("query", "").trim()));
        }
        if (s.length == 4 && s[0].equals("1") && s[1].equals("timezones") && s[2].equals("search")
                && method.equals("GET")) {
            server.auth(token);
            return server.ok(timezones(s[3]));
        }
        if (s.length < 4 || !s[0].equals("1") || !s[1].equals("o")) {
            return null;
        }
        boolean ours = s[3].equals("publish") || s[3].equals("media")
                || (s.length == 7 && s[3].equals("group") && s[5].equals("url_shortener"));
        if (!ours) {
            return null;
        }
        User u = server.auth(token);
        Org org = server.orgs.get(s[2]);
        check(org != null && StubServer.memberOf(org, u) != null, 403, "forbidden", "Not a member of this organization");
        String key = method + " /" + String.join("/", java.util.Arrays.copyOfRange(s, 3, s.length));
        String groupId = method.equals("GET") ? form.get("groupId") : null;
        if (s.length == 7 && s[3].equals("group")) {
            StubServer.group(org, s[4]);
            return server.ok(new ArrayList<>(brandedDomains.getOrDefault(s[4], List.of())));
        }
        if (s[3].equals("media")) {
            return mediaRoute(server, org, s, method, form);
        }
        if (s.length >= 6 && s[4].equals("planner") && method.equals("GET")) {
            return server.ok(planner(server, org, s[5], groupId, form));
        }
        if (s.length >= 5 && s[4].equals("schedule")) {
            return scheduleRoute(server, org, s, method, body, groupId);
        }
        if (key.equals("POST /publish/post")) {
            return server.ok(create(server, org, u, StubServer.jsonObject(body)));
        }
        check(s.length >= 6 && s[4].equals("post"), 404, "not_found", "No such endpoint: " + method + " " + path);
        Post p = posts.get(s[5]);
        check(p != null && p.orgId.equals(org.id) && p.status != DELETED, 404, "not_found", "No such post");
        String action = s.length > 6 ? s[6] : "";
        switch (method + " " + action) {
            case "GET " -> {
                return server.ok(postJson(server, org, p));
            }
            case "PUT " -> {
                update(p, StubServer.jsonObject(body));
                return server.ok(postJson(server, org, p));
            }
            case "DELETE " -> {
                p.status = DELETED;
                return server.ok(null);
            }
            case "POST approve" -> {
                p.approved = true;
                p.rejected = false;
                sendIfDue(p);
                return server.ok(null);
            }
            case "POST reject" -> {
                p.approved = false;
                p.rejected = true;
                addNote(server, u, p, form.getOrDefault("text", ""), "warning");
                return server.ok(null);
            }
            case "POST notes" -> {
                addNote(server, u, p, StubServer.need(form, "text"), "info");
                return server.ok(null);
            }
            default -> throw new Fail(404, "not_found", "No such endpoint: " + method + " " + path);
        }
    }

    // ------------------------------------------------------------------ posts

    private List<Map<String, Object>> create(StubServer server, Org org, User u, JsonObject o) {
        List<String> guids = new ArrayList<>();
        if (o.has("channelGuids") && o.get("channelGuids").isJsonArray()) {
            o.getAsJsonArray("channelGuids").forEach(e -> guids.add(e.getAsString()));
        }
        check(!guids.isEmpty(), 400, "no_channel", "Choose at least one channel");
        List<Map<String, Object>> created = new ArrayList<>();
        for (String guid : guids) {
            Group g = org.groups.stream().filter(x -> StubServer.has(x, guid)).findFirst()
                    .orElseThrow(() -> new Fail(400, "invalid_channel", "No such channel: " + guid));
            Post p = new Post();
            p.id = UUID.randomUUID().toString();
            p.orgId = org.id;
            p.groupId = g.id;
            p.channelGuid = guid;
            p.createdAt = Instant.now().toString();
            p.createdBy = u.id;
            p.approved = !approvalGroups.contains(g.id);
            update(p, o);
            posts.put(p.id, p);
            created.add(postJson(server, org, p));
        }
        return created;
    }

    /** Takes the fields a client edits; a post published now counts as sent. */
    private void update(Post p, JsonObject o) {
        String text = str(o, "text");
        List<Map<String, Object>> newMedia = new ArrayList<>();
        if (o.has("media") && o.get("media").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("media")) {
                String id = str(e.getAsJsonObject(), "id");
                check(id != null && media.containsKey(id), 400, "invalid_media", "Unknown media: " + id);
                newMedia.add(media.get(id));
            }
        }
        check((text != null && !text.isBlank()) || !newMedia.isEmpty(), 400, "empty_post",
                "A post needs text or media");
        p.text = text;
        p.media = newMedia;
        p.status = o.has("status") ? o.get("status").getAsInt() : ACTIVE;
        p.brewType = o.has("brewType") ? o.get("brewType").getAsInt() : NOW;
        p.link = str(o, "link");
        p.shorten = o.has("shorten") && o.get("shorten").getAsBoolean();
        p.shortenDomain = str(o, "shortenDomain");
        p.updatedAt = Instant.now().toString();
        if (p.brewType == SCHEDULED) {
            String at = str(o, "schedule");
            check(at != null, 400, "missing_time", "A scheduled post needs a time");
            try {
                Instant.parse(at);
            } catch (RuntimeException e) {
                throw new Fail(400, "invalid_time", "Not a time: " + at);
            }
            p.schedule = at;
        } else if (p.brewType == AUTO) {
            String id = str(o, "selectedSchedule");
            if (id == null && o.has("assignedSchedule") && o.get("assignedSchedule").isJsonObject()) {
                id = str(o.getAsJsonObject("assignedSchedule"), "id");
            }
            check(id != null && schedules.containsKey(id), 400, "invalid_schedule", "No such schedule");
            p.selectedSchedule = id;
        }
        sendIfDue(p);
    }

    /** An approved active post published now counts as sent. */
    private static void sendIfDue(Post p) {
        if (p.status == ACTIVE && p.brewType == NOW && p.approved) {
            p.sent = true;
            p.sentAt = Instant.now().toString();
        }
    }

    private void addNote(StubServer server, User u, Post p, String text, String type) {
        Map<String, Object> n = StubServer.map("id", UUID.randomUUID().toString(), "orgId", p.orgId, "text", text,
                "type", type, "createdBy", u.id, "createdAt", Instant.now().toString(),
                "updatedAt", Instant.now().toString());
        p.notes.add(n);
    }

    /** Which planner list a post is in. */
    static String listOf(Post p) {
        if (p.status == DRAFT) {
            return "draft";
        }
        if (p.rejected) {
            return "rejected";
        }
        if (!p.approved) {
            return "approval";
        }
        if (p.failed) {
            return "failed";
        }
        if (p.sent) {
            return p.notified ? "notified" : "published";
        }
        if (p.paused) {
            return "paused";
        }
        return "scheduled";
    }

    private Object planner(StubServer server, Org org, String list, String groupId, Map<String, String> q) {
        Predicate<Post> inGroup = p -> p.orgId.equals(org.id) && p.status != DELETED
                && (groupId == null || p.groupId.equals(groupId));
        if (list.equals("count")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            posts.values().stream().filter(inGroup).filter(p -> listOf(p).equals("scheduled"))
                    .forEach(p -> counts.merge(channelType(org, p), 1, Integer::sum));
            List<Map<String, Object>> out = new ArrayList<>();
            counts.forEach((type, n) -> out.add(StubServer.map("snType", type, "count", n)));
            return out;
        }
        check(List.of("scheduled", "draft", "approval", "paused", "rejected", "published", "failed", "notified")
                .contains(list), 404, "not_found", "No such list: " + list);
        int skip = parse(q.get("skip"), 0), limit = parse(q.get("limit"), 20);
        List<Map<String, Object>> out = new ArrayList<>();
        posts.values().stream().filter(inGroup).filter(p -> listOf(p).equals(list)).skip(skip).limit(limit)
                .forEach(p -> out.add(postJson(server, org, p)));
        return out;
    }

    Map<String, Object> postJson(StubServer server, Org org, Post p) {       // base/SbBasePost and its list beans
        String list = listOf(p);
        Map<String, Object> channel = StubServer.channelJson(org, p.channelGuid);
        List<Map<String, Object>> errors = new ArrayList<>();
        p.errors.forEach(e -> errors.add(StubServer.map("id", UUID.randomUUID().toString(), "post", p.id,
                "errorMsg", e, "errorType", "publish")));
        return StubServer.map("id", p.id, "orgId", p.orgId, "groupId", p.groupId, "channelGuid", p.channelGuid,
                "channel", channel, "snType", channel == null ? null : channel.get("snType"),
                "text", p.text, "status", p.status, "brewType", p.brewType,
                "isBrewNow", p.brewType == NOW, "isBrewScheduled", p.brewType == SCHEDULED,
                "isBrewAuto", p.brewType == AUTO, "isDraft", p.status == DRAFT, "isActive", p.status == ACTIVE,
                "isApproved", p.approved, "isRejected", p.rejected, "isSent", p.sent, "isSendFailed", p.failed,
                "isPaused", p.paused, "isNotified", p.notified, "isQueued", list.equals("scheduled"),
                "isScheduled", p.brewType == SCHEDULED, "schedule", p.schedule, "scheduledAt", p.schedule,
                "assignedSchedule", p.selectedSchedule == null ? null : schedules.get(p.selectedSchedule),
                "sentAt", p.sentAt, "createdAt", p.createdAt, "createdBy", p.createdBy, "updatedAt", p.updatedAt,
                "link", p.link, "shorten", p.shorten, "shortenDomain", p.shortenDomain,
                "hasMedia", !p.media.isEmpty(), "media", p.media, "displayMedia", displayMedia(p),
                "notes", p.notes, "postErrors", errors, "canEdit", !p.sent, "canDelete", true,
                "canSendNow", !p.sent && p.status != DRAFT, "canRepost", p.sent, "canMove", false);
    }

    private static List<Map<String, Object>> displayMedia(Post p) {
        List<Map<String, Object>> out = new ArrayList<>();
        p.media.forEach(m -> out.add(StubServer.map("mediaType", m.get("mediaType"), "url", m.get("url"),
                "thumbUrl", m.get("url"), "isPhoto", !"video".equals(m.get("mediaType")),
                "isVideo", "video".equals(m.get("mediaType")), "isGif", false)));
        return out;
    }

    private static String channelType(Org org, Post p) {
        Map<String, Object> c = StubServer.channelJson(org, p.channelGuid);
        return c == null ? null : (String) c.get("snType");
    }

    // ------------------------------------------------------------------ schedules

    private Reply scheduleRoute(StubServer server, Org org, String[] s, String method, String body, String groupId) {
        if (s.length == 5 && method.equals("GET")) {
            List<JsonObject> list = new ArrayList<>();
            schedules.values().stream().filter(o -> org.id.equals(str(o, "orgId"))
                    && (groupId == null || groupId.equals(str(o, "groupId")))).forEach(list::add);
            return server.ok(list);
        }
        if (s.length == 5 && method.equals("POST")) {
            JsonObject o = StubServer.jsonObject(body);
            String name = str(o, "name");
            check(name != null && !name.isBlank(), 400, "missing_name", "A schedule needs a name");
            String gid = str(o, "groupId");
            check(gid != null, 400, "missing_group", "A schedule needs a group");
            StubServer.group(org, gid);
            o.addProperty("id", UUID.randomUUID().toString());
            o.addProperty("orgId", org.id);
            o.addProperty("createdAt", Instant.now().toString());
            o.addProperty("totalPostTimes", totalTimes(o));
            schedules.put(str(o, "id"), o);
            return server.ok(o);
        }
        check(s.length == 6, 404, "not_found", "No such endpoint");
        JsonObject old = schedules.get(s[5]);
        check(old != null && org.id.equals(str(old, "orgId")), 404, "not_found", "No such schedule");
        if (method.equals("DELETE")) {
            schedules.remove(s[5]);
            return server.ok(old);
        }
        check(method.equals("PUT"), 405, "method", "Not allowed");
        JsonObject o = StubServer.jsonObject(body);
        String name = str(o, "name");
        check(name != null && !name.isBlank(), 400, "missing_name", "A schedule needs a name");
        for (String k : List.of("id", "orgId", "groupId", "createdAt")) {
            o.remove(k);
            if (old.has(k)) {
                o.add(k, old.get(k));
            }
        }
        o.addProperty("updatedAt", Instant.now().toString());
        o.addProperty("totalPostTimes", totalTimes(o));
        schedules.put(s[5], o);
        return server.ok(o);
    }

    private static int totalTimes(JsonObject o) {
        int n = 0;
        if (o.has("times") && o.get("times").isJsonArray()) {
            for (JsonElement day : o.getAsJsonArray("times")) {
                JsonElement t = day.getAsJsonObject().get("times");
                n += t != null && t.isJsonArray() ? ((JsonArray) t).size() : 0;
            }
        }
        return n;
    }

    private static List<Map<String, Object>> timezones(String keyword) {
        List<Map<String, Object>> out = new ArrayList<>();
        String k = keyword.toLowerCase();
        ZoneId.getAvailableZoneIds().stream().sorted().filter(z -> z.toLowerCase().contains(k)).limit(20).forEach(z -> {
            ZoneOffset off = ZoneId.of(z).getRules().getOffset(Instant.now());
            out.add(StubServer.map("name", z.replace('_', ' '), "timezone", z, "offset",
                    off.getId().equals("Z") ? "+00:00" : off.getId(), "utcOffset", off.getTotalSeconds() / 60));
        });
        return out;
    }

    // ------------------------------------------------------------------ media

    private Reply mediaRoute(StubServer server, Org org, String[] s, String method, Map<String, String> form) {
        String action = s.length > 4 ? s[4] : "";
        check(method.equals("POST"), 405, "method", "POST only");
        switch (action) {
            case "credentials" -> {
                String type = StubServer.need(form, "contentType"), name = StubServer.need(form, "fileName");
                String key = "media/" + org.id + "/" + UUID.randomUUID() + "/" + name;
                return server.ok(StubServer.map("url", server.baseUrl() + "/upload",
                        "fields", StubServer.map("key", key, "Content-Type", type),
                        "media", StubServer.map("fileKey", key, "contentType", type, "bucketName", "uploads")));
            }
            case "" -> {
                String key = StubServer.need(form, "fileKey");
                check(uploads.containsKey(key), 400, "not_uploaded", "Nothing was uploaded under " + key);
                return server.ok(newMedia(server.baseUrl() + "/upload/" + key, key, form.getOrDefault("contentType", "image/jpeg")));
            }
            case "byurl" -> {
                String url = StubServer.need(form, "mediaUrl");
                boolean video = url.toLowerCase().matches(".*\\.(mp4|mov)(\\?.*)?");
                return server.ok(newMedia(url, null, video ? "video/mp4" : "image/jpeg"));
            }
            default -> throw new Fail(404, "not_found", "No such endpoint");
        }
    }

    private Map<String, Object> newMedia(String url, String key, String contentType) {
        Map<String, Object> m = StubServer.map("id", UUID.randomUUID().toString(), "isActive", true, "status", 1,
                "fileKey", key, "bucketName", "uploads", "mediaType", contentType.startsWith("video") ? "video" : "image",
                "contentType", contentType,
                "url", url, "src", url, "createdAt", Instant.now().toString());
        media.put((String) m.get("id"), m);
        return m;
    }

    /** A few images made from the query, served from then on; an empty query finds none. */
    private List<Map<String, Object>> search(StubServer server, String source, String query) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (query.isEmpty()) {
            return out;
        }
        String slug = URLEncoder.encode(query.toLowerCase().replace(' ', '-'), StandardCharsets.UTF_8);
        for (int i = 1; i <= 3; i++) {
            String file = "/media-library/" + source + "/" + slug + "-" + i, base = server.baseUrl() + file;
            byte[] image = TagsRoutes.png(file.hashCode() & 0xffffff);
            libraryFiles.put(file + ".jpg", image);
            libraryFiles.put(file + "-thumb.jpg", image);
            out.add(StubServer.map("id", slug + "-" + i, "mediaType", "photo", "source", source,
                    "name", query + " " + i, "attributionName", "Photographer " + i,
                    "attributionLink", base + "/by", "tos", "",
                    "original", StubServer.map("width", 1200, "height", 800, "url", base + ".jpg"),
                    "thumbnail", StubServer.map("width", 200, "height", 133, "url", base + "-thumb.jpg")));
        }
        return out;
    }

    // ------------------------------------------------------------------ link previews

    /** A page's title, made from its name ("launch-notes" → "Launch notes"). */
    private static String title(String name) {
        String title = name.replace('-', ' ');
        return title.isEmpty() ? title : Character.toUpperCase(title.charAt(0)) + title.substring(1);
    }

    /** A page the stand-in serves, under its title. */
    static String page(String name) {
        String title = title(name);
        return "<!doctype html><html><head><title>" + title + "</title>"
                + "<meta property='og:description' content='About " + title + "'></head>"
                + "<body><h1>" + title + "</h1></body></html>";
    }

    /** Reads the title of one of the stand-in's own pages; other hosts cannot be reached from here. */
    private static Map<String, Object> scrape(StubServer server, String url) {
        check(url != null && !url.isBlank(), 400, "missing_url", "Missing url");
        URI uri;
        try {
            uri = URI.create(url.trim());
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "invalid_url", "Not a URL: " + url);
        }
        URI base = URI.create(server.baseUrl());
        String path = uri.getPath() == null ? "" : uri.getPath();
        check(base.getHost().equals(uri.getHost()) && base.getPort() == uri.getPort() && path.startsWith("/pages/"),
                422, "unreachable", "The page could not be read");
        String title = title(path.substring("/pages/".length()));
        return StubServer.map("title", title, "description", null, "og",
                StubServer.map("title", title, "url", url, "description", "About " + title));
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
