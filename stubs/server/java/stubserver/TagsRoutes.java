/*
 * TagsRoutes: the stand-in's endpoints for tags (GET/POST/PUT /1/o/{org}/tag), in the shape of
 * beans/posts/SbTagList, and the media files (GET /media/{name}) that posts point at and the
 * Instagram manual publish downloads, and each group's picture (/media/group-{id}.png). State in memory.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.StubServer.check;
import static stubserver.StubServer.map;

public final class TagsRoutes implements StubServer.Area {

    /** Tag statuses, as the app's SnChannels.TagActivityType positions. */
    private static final int ACTIVE = 0, ARCHIVED = 1;

    static final class Tag {
        String id, orgId, name, color;
        int status;
    }

    private final Map<String, Tag> tags = new LinkedHashMap<>();        // by id
    private final Map<String, byte[]> files = new LinkedHashMap<>();    // by file name

    // ------------------------------------------------------------------ public API for tests

    /** Stores a small PNG of one colour (0xRRGGBB), served at /media/{name}. */
    public synchronized void addImage(String name, int rgb) {
        files.put(name, png(rgb));
    }

    /** The tags of an org, as stored: {id, name, color, status} each. */
    public synchronized List<Map<String, Object>> tags(String orgId) {
        List<Map<String, Object>> list = new ArrayList<>();
        tags.values().stream().filter(t -> t.orgId.equals(orgId)).forEach(t -> list.add(tagJson(t)));
        return list;
    }

    // ------------------------------------------------------------------ routes

    @Override
    public synchronized StubServer.Reply route(StubServer server, String method, String path,
            Map<String, String> form, String body, String token) {
        String[] s = path.substring(1).split("/");
        if (s.length == 2 && s[0].equals("media") && method.equals("GET")) {
            byte[] file = files.containsKey(s[1]) ? files.get(s[1]) : groupPicture(server, s[1]);
            check(file != null, 404, "not_found", "No such file");
            return new StubServer.Reply(200, "image/png", new String(file, StandardCharsets.ISO_8859_1), null);
        }
        if (s.length < 4 || s.length > 5 || !s[0].equals("1") || !s[1].equals("o") || !s[3].equals("tag")) {
            return null;
        }
        StubServer.User u = server.auth(token);
        StubServer.Org org = server.orgs.get(s[2]);
        check(org != null, 404, "not_found", "No such organization");
        check(StubServer.memberOf(org, u) != null, 403, "forbidden", "Not a member of this organization");
        String id = s.length == 5 ? s[4] : null;
        String route = method + " tag" + (id == null ? "" : "/{id}");
        return switch (route) {
            case "GET tag" -> {
                String status = form.getOrDefault("status", String.valueOf(ACTIVE));
                List<Map<String, Object>> list = new ArrayList<>();
                tags.values().stream().filter(t -> t.orgId.equals(org.id) && String.valueOf(t.status).equals(status))
                        .forEach(t -> list.add(tagJson(t)));
                yield server.ok(list);
            }
            case "POST tag" -> {
                JsonObject b = StubServer.jsonObject(body);
                Tag t = new Tag();
                t.id = UUID.randomUUID().toString();
                t.orgId = org.id;
                t.name = name(b);
                t.color = str(b, "color");
                t.status = ACTIVE;
                tags.put(t.id, t);
                yield server.ok(tagJson(t));
            }
            case "PUT tag/{id}" -> {
                Tag t = tags.get(id);
                check(t != null && t.orgId.equals(org.id), 404, "not_found", "No such tag");
                JsonObject b = StubServer.jsonObject(body);
                t.name = name(b);
                if (b.has("color") && !b.get("color").isJsonNull()) {
                    t.color = b.get("color").getAsString();
                }
                if (b.has("status")) {
                    int status = b.get("status").getAsInt();
                    check(status == ACTIVE || status == ARCHIVED, 400, "invalid_status", "Unknown tag status");
                    t.status = status;
                }
                yield server.ok(tagJson(t));
            }
            default -> null;
        };
    }

    // ------------------------------------------------------------------ JSON shapes

    private static Map<String, Object> tagJson(Tag t) {                // posts/SbTagList.TagBean
        return map("id", t.id, "name", t.name, "color", t.color, "status", t.status);
    }

    private static String str(JsonObject b, String name) {
        return b.has(name) && !b.get(name).isJsonNull() ? b.get(name).getAsString() : null;
    }

    private static String name(JsonObject b) {
        String name = str(b, "name");
        check(name != null && !name.trim().isEmpty(), 400, "missing_field", "Missing field: name");
        return name.trim();
    }

    /** The picture of a group that the stand-in holds (group-{id}.png, as its JSON names it), or null. */
    private static byte[] groupPicture(StubServer server, String name) {
        return server.orgs.values().stream().flatMap(o -> o.groups.stream())
                .filter(g -> name.equals("group-" + g.id + ".png")).findFirst()
                .map(g -> png(g.id.hashCode() & 0xffffff)).orElse(null);
    }

    /** An 8 x 8 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 8; y++) {
                raw.write(0);
                for (int x = 0; x < 8; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
