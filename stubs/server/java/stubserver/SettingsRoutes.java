/*
 * SettingsRoutes: the stand-in server's endpoints for organizations, profiles and settings (used by
 * tests and the start command only): the settings of a Twitter profile and the privacy policy and
 * terms pages; tests add a second organization or a member who is not the owner. State in memory, like StubServer's.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Channel;
import stubserver.StubServer.Group;
import stubserver.StubServer.Member;
import stubserver.StubServer.Org;
import stubserver.StubServer.Reply;
import stubserver.StubServer.User;

public final class SettingsRoutes implements StubServer.Area {

    /** The fixed web pages, by path. */
    private static final Map<String, String> PAGES = Map.of(
            "/privacy-policy", "<h1>Privacy policy</h1><p>What the app stores and why.</p>",
            "/tos", "<h1>Terms of service</h1><p>The terms of using the app.</p>");

    /** Twitter profile settings, by the profile's sn id (uf_auth_id). */
    private final Map<String, Map<String, Object>> twitterSettings = new LinkedHashMap<>();

    /**
     * Makes a new organization with one group, "Main", and the user as a member (its owner or
     * not); returns its id.
     */
    public static String addOrg(StubServer server, String mail, String name, boolean owner) {
        synchronized (server) {
            return newOrg(server, server.require(mail), name, owner).id;
        }
    }

    /** Adds an existing user to an organization as a member who is not its owner. */
    public static void addMember(StubServer server, String orgId, String mail) {
        synchronized (server) {
            Member m = new Member();
            m.userId = server.require(mail).id;
            m.createdAt = Instant.now().toString();
            server.orgs.get(orgId).members.add(m);
        }
    }

    private static Org newOrg(StubServer server, User u, String name, boolean owner) {
        Org o = new Org();
        o.id = UUID.randomUUID().toString();
        o.name = name;
        Member m = new Member();
        m.userId = u.id;
        m.isAdmin = owner;
        m.isOwner = owner;
        m.createdAt = Instant.now().toString();
        o.members.add(m);
        StubServer.newGroup(o, "Main");
        server.orgs.put(o.id, o);
        return o;
    }

    @Override
    public Reply route(StubServer server, String method, String path, Map<String, String> form, String body,
            String token) {
        if (method.equals("GET") && PAGES.containsKey(path)) {
            return StubServer.html(200, PAGES.get(path));
        }
        String[] s = path.split("/");
        // /restapi/1/twitter/{uf_auth_id}/settings and .../settings/update
        if (s.length >= 6 && s[1].equals("restapi") && s[3].equals("twitter") && s[5].equals("settings")) {
            User u = server.auth(token);
            Channel c = twitterChannel(server, u, s[4]);
            StubServer.check(c != null, 404, "not_found", "No such Twitter profile");
            Map<String, Object> settings = twitterSettings.computeIfAbsent(c.snId, k -> StubServer.map(
                    "default_page", "dashboard", "notification", StubServer.map("email", "weekly", "tweet", ""),
                    "welcome_tweet", StubServer.map("status", false, "frequency", 0, "combine", false),
                    "welcome_dm", StubServer.map("status", false, "frequency", 0), "_v", 1.0));
            if (s.length == 6 && method.equals("GET")) {
                return server.json(settings);
            }
            if (s.length == 7 && s[6].equals("update") && method.equals("POST")) {
                Map<String, Object> sent = server.gson.fromJson(StubServer.jsonObject(body),
                        new TypeToken<Map<String, Object>>() { }.getType());
                settings.putAll(sent);
                return server.json(settings);
            }
        }
        return null;
    }

    /** A Twitter channel with this sn id in a group of an org the user belongs to, or null. */
    private static Channel twitterChannel(StubServer server, User u, String snId) {
        for (Org o : server.orgs.values()) {
            if (StubServer.memberOf(o, u) == null) {
                continue;
            }
            for (Group g : o.groups) {
                for (Channel c : g.channels) {
                    if (c.snId.equals(snId) && c.snType.equals("twitter")) {
                        return c;
                    }
                }
            }
        }
        return null;
    }
}
