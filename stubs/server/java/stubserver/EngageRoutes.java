/*
 * EngageRoutes: the stand-in server's engage endpoints for one conversation (detail, new parts,
 * reply or note, close, open, snooze, priority, spam, assign). Conversations and their parts are
 * kept in memory per org; a reply sent becomes a part, and the status actions change the
 * conversation's state, which the next detail request reads back.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EngageRoutes implements StubServer.Area {

    /** One message, reply, note or log line of a conversation. */
    static final class Part {
        String id, text, createdAt;
        String author;                                                // the contact who wrote it, or null
        StubServer.User by;                                           // the team member who wrote it, or null
        boolean note;
    }

    static final class Conversation {
        String id, orgId, channelGuid, name, text, createdAt, updatedAt, assignedTo;
        boolean open = true, closed, spam, snoozed, priority;
        Long snoozeUntil;                                             // epoch ms
        final List<Part> parts = new ArrayList<>();
    }

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    // ------------------------------------------------------------------ state set and read by tests

    /** Opens a conversation on a channel of an org, started by a contact's message; returns its id. */
    public synchronized String addConversation(String orgId, String channelGuid, String author, String text) {
        Conversation c = new Conversation();
        c.id = UUID.randomUUID().toString();
        c.orgId = orgId;
        c.channelGuid = channelGuid;
        c.name = author;
        c.text = text;
        c.createdAt = Instant.now().toString();
        conversations.put(c.id, c);
        addPart(c.id, author, text);
        return c.id;
    }

    /** A contact's new message in a conversation; returns the part's id. */
    public synchronized String addPart(String conversationId, String author, String text) {
        Conversation c = conversations.get(conversationId);
        StubServer.check(c != null, 404, "not_found", "No such conversation");
        Part p = newPart(c, text);
        p.author = author;
        return p.id;
    }

    /** A conversation's state (open, closed, spam, snoozed, priority, snoozeUntil, assignedTo) and its parts' texts. */
    public synchronized Map<String, Object> conversation(String id) {
        Conversation c = conversations.get(id);
        if (c == null) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        c.parts.forEach(p -> texts.add(p.text));
        return StubServer.map("open", c.open, "closed", c.closed, "spam", c.spam, "snoozed", c.snoozed,
                "priority", c.priority, "snoozeUntil", c.snoozeUntil, "assignedTo", c.assignedTo, "parts", texts);
    }

    // ------------------------------------------------------------------ routes

    @Override
    public synchronized StubServer.Reply route(StubServer server, String method, String path, Map<String, String> form,
            String body, String token) {
        String[] s = path.substring(1).split("/");
        if (s.length < 5 || !s[0].equals("1") || !s[1].equals("o") || !s[3].equals("conversation")) {
            return null;
        }
        StubServer.User u = server.auth(token);
        StubServer.Org org = server.orgs.get(s[2]);
        StubServer.check(org != null, 404, "not_found", "No such organization");
        StubServer.check(StubServer.memberOf(org, u) != null, 403, "forbidden", "Not a member of this organization");
        Conversation c = conversations.get(s[4]);
        StubServer.check(c != null && c.orgId.equals(org.id), 404, "not_found", "No such conversation");
        String action = s.length == 6 ? s[5] : "";
        switch (method + " " + action) {
            case "GET " -> {
                return server.ok(detail(server, org, c));
            }
            case "GET new_parts" -> {
                List<String> known = Arrays.asList(form.getOrDefault("partIds[]", "").split(","));
                List<Map<String, Object>> list = new ArrayList<>();
                c.parts.stream().filter(p -> !known.contains(p.id)).forEach(p -> list.add(partJson(c, p)));
                return server.ok(StubServer.map("newParts", list));
            }
            case "POST send" -> {
                JsonObject o = StubServer.jsonObject(body);
                String text = o.has("text") && !o.get("text").isJsonNull() ? o.get("text").getAsString().trim() : "";
                String type = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsString() : "";
                StubServer.check(!text.isEmpty(), 400, "missing_field", "Missing field: text");
                StubServer.check(type.equals("comment") || type.equals("note"), 400, "invalid_type",
                        "A reply is a comment or a note");
                Part p = newPart(c, text);
                p.by = u;
                p.note = type.equals("note");
            }
            case "POST close" -> setStatus(c, false, true, false);
            case "POST open" -> setStatus(c, true, false, false);
            case "POST snooze" -> {
                long until;
                try {
                    until = Long.parseLong(StubServer.need(form, "snoozeUntil"));
                } catch (NumberFormatException e) {
                    throw new StubServer.Fail(400, "invalid_time", "snoozeUntil is a time in epoch milliseconds");
                }
                StubServer.check(until > System.currentTimeMillis(), 400, "time_passed", "This time has passed");
                setStatus(c, false, false, true);
                c.snoozeUntil = until;
            }
            case "POST priority" -> c.priority = Boolean.parseBoolean(StubServer.need(form, "priority"));
            case "POST spam" -> {
                c.spam = true;
                setStatus(c, false, true, false);
            }
            case "POST assign" -> {
                String userId = StubServer.need(form, "assignedTo");
                StubServer.check(org.members.stream().anyMatch(m -> m.userId.equals(userId)), 400, "invalid_member",
                        "Not a member of this organization");
                c.assignedTo = userId;
            }
            default -> throw new StubServer.Fail(404, "not_found", "No such endpoint: " + method + " " + path);
        }
        c.updatedAt = Instant.now().toString();
        return server.ok(detail(server, org, c));
    }

    private static void setStatus(Conversation c, boolean open, boolean closed, boolean snoozed) {
        c.open = open;
        c.closed = closed;
        c.snoozed = snoozed;
        c.snoozeUntil = null;
    }

    private static Part newPart(Conversation c, String text) {
        Part p = new Part();
        p.id = UUID.randomUUID().toString();
        p.text = text;
        p.createdAt = Instant.now().toString();
        c.parts.add(p);
        return p;
    }

    // ------------------------------------------------------------------ JSON shapes (beans/engage)

    /** EngageConversationDetailResult's data: conversation, parts and reply options. */
    private Map<String, Object> detail(StubServer server, StubServer.Org org, Conversation c) {
        Map<String, Object> channel = StubServer.channelJson(org, c.channelGuid);
        String snType = channel == null ? null : (String) channel.get("snType");
        StubServer.User assignee = c.assignedTo == null ? null : server.users.get(c.assignedTo);
        Map<String, Object> conversation = StubServer.map("id", c.id, "orgId", c.orgId, "name", c.name,
                "text", c.text, "type", "twitter".equals(snType) ? "tw_mention" : "fb_comment",
                "createdAt", c.createdAt, "updatedAt", c.updatedAt, "isOpen", c.open, "isClosed", c.closed,
                "isSpam", c.spam, "isSnoozed", c.snoozed, "isPriority", c.priority, "channel", channel,
                "snType", snType, "permissions", StubServer.map("canUpdateStatus", true),
                "snoozeUntil", c.snoozeUntil == null ? null : Instant.ofEpochMilli(c.snoozeUntil).toString(),
                "assignedTo", assignee == null ? null : StubServer.map("id", assignee.id, "name", name(assignee)));
        List<Map<String, Object>> parts = new ArrayList<>();
        c.parts.forEach(p -> parts.add(partJson(c, p)));
        Map<String, Object> reply = StubServer.map("maxTextLength", "twitter".equals(snType) ? 280 : 8000,
                "supports", List.of("comment", "note"), "context", StubServer.map("defaultReply", "",
                        "replyAs", channel == null ? List.of() : List.of(channel),
                        "permissions", StubServer.map("canPublicReply", true)));
        return StubServer.map("conversation", conversation, "parts", parts, "reply", reply);
    }

    private static Map<String, Object> partJson(Conversation c, Part p) {
        return StubServer.map("id", p.id, "type", p.note ? "note" : "tweet", "conversationId", c.id,
                "createdAt", p.createdAt, "isReply", p.by != null && !p.note, "isNote", p.note,
                "isComment", p.by == null, "isActive", true,
                "actor", p.author == null ? null : StubServer.map("name", p.author, "username", p.author),
                "createdBy", p.by == null ? null : StubServer.map("id", p.by.id, "name", name(p.by)),
                "post", StubServer.map("type", p.note ? "note" : "tweet", "text", p.text));
    }

    private static String name(StubServer.User u) {
        String name = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return name.isEmpty() ? u.mail : name;
    }
}
