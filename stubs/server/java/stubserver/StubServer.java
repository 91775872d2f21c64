/*
 * StubServer: a small stand-in for the app's API server, used by tests and the start command only.
 *
 * It runs on the JDK's com.sun.net.httpserver, binds 127.0.0.1 only and keeps all its state in
 * memory: what one request creates or changes, a later request reads back. It answers the
 * sign-in, account, org and group endpoints the app calls, with JSON in the shapes of the app's
 * beans ({meta, data}; errors as {meta: {code, errorType, errorMessage}}), and serves a few tiny
 * HTML pages for the web login and profile-connect flows. No mail is sent: the codes and links the
 * server "sends" go to an in-memory outbox that tests read.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Network types whose web flow ends on /oauth/choose (the app then picks a profile). */
    private static final Set<String> CHOOSER_TYPES = Set.of("facebook", "linkedin", "fb_ig", "gmb");
    /** Network types a channel may have, with the profile type a new channel of that type gets. */
    private static final Map<String, String> SN_TYPES = Map.of("twitter", "tw_profile",
            "instagram", "ig_profile", "facebook", "fb_page", "fb_ig", "fb_ig_business",
            "linkedin", "li_company", "gmb", "gmb_location", "youtube", "yt_channel", "pinterest", "");
    private static final List<String> NOTIFICATION_FLAGS = List.of("mobileEngageAssignedToMe",
            "mobileEngageUnassigned", "mobileMentions", "mobilePostByMe", "mobilePostForApproval",
            "mobilePostQueueEmpty", "mobileWatchers");

    /** The plans the stand-in sells through Android purchases, by sku. */
    private static final Map<String, String> PLAN_TITLES = Map.of("pro_month", "Pro monthly", "pro_year", "Pro yearly");

    static final class User {
        String id, mail, pass, firstName, lastName, verifyCode, pendingMail, pushToken;
        long uid;
        boolean verified, twoFactor;
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<String, Boolean> notifications = new LinkedHashMap<>();
    }

    static final class Member {
        String userId, createdAt;
        boolean isAdmin, isOwner;
    }

    static final class Org {
        String id, name;
        boolean isLocked, isAgency;
        /** The plan an Android purchase paid for, null while the org is unpaid. */
        String paidSku;
        final Map<String, Integer> features = new LinkedHashMap<>();
        final List<Group> groups = new ArrayList<>();
        final List<Member> members = new ArrayList<>();
        /** Profiles a web authorisation offered for this org; the chooser adds them to a group. */
        final List<Channel> candidates = new ArrayList<>();
    }

    static final class Group {
        String id, orgId, name;
        final List<Channel> channels = new ArrayList<>();
    }

    /** A profile; one object may sit in an org's candidates and in groups at once. */
    static final class Channel {
        String guid, snId, name, snType;
    }

    /** A refused request: its status, error type and message go into the error meta. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;

        Fail(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    record Reply(int status, String contentType, String body, String location) {
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;

    final Map<String, User> users = new LinkedHashMap<>();                // by id
    final Map<String, Org> orgs = new LinkedHashMap<>();                  // by id
    private final Map<String, String> sessions = new LinkedHashMap<>();           // token -> user id
    private final Map<String, String[]> pendingTfa = new LinkedHashMap<>();       // token -> {user id, code}
    private final Map<String, String> magicTokens = new LinkedHashMap<>();        // token -> user id
    private final List<Map<String, String>> outbox = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> receipts = new LinkedHashMap<>();           // Play purchase token -> sku
    /** The raw query of the request being answered (null when none), for the areas. */
    String query;
    /** The other areas' endpoints, tried in this order before the org endpoints. */
    private final PublishRoutes publish = new PublishRoutes();
    private final InsightsRoutes insights = new InsightsRoutes();
    private final EngageRoutes engage = new EngageRoutes();
    /** Publishing first: it keeps the posts that the other areas' screens read too. */
    private final List<Area> areas = List.of(publish, insights, new TagsRoutes(), new SettingsRoutes(), engage, new AudienceRoutes());
    private long nextUid = 1001;
    private int currentVersion = 1, criticalVersion = 0;
    private String versionDescription = "";

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ public API for tests

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    /** The base URL, "http://127.0.0.1:PORT", to point the app's endpoint setting at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The area route file of a type, for tests that seed or read its state. */
    public synchronized <T> T area(Class<T> type) {
        return areas.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Stops the server and its threads. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The insights endpoints' state: the channels' posts and follows that their figures count. */
    public InsightsRoutes insights() {
        return insights;
    }

    /** The engage endpoints' state: the orgs' conversations and their parts. */
    public EngageRoutes engage() {
        return engage;
    }

    /** The publishing endpoints' state: posts, schedules, media. */
    public PublishRoutes publish() {
        return publish;
    }

    /** Method and path (no query) of every request received, in order, e.g. "GET /1/u". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Creates a user as POST /1/u/signup does (an org with one group, the user its admin); returns its id. */
    public synchronized String addUser(String mail, String pass) {
        check(find(mail) == null, 409, "mail_exists", "mail already used: " + mail);
        return createUser(mail, pass).id;
    }

    /** Opens a session for an existing user, as a login does; returns its token (the UF-TOKEN header). */
    public synchronized String newSession(String mail) {
        return newSession(require(mail));
    }

    /** Turns the second login factor on or off for a user. */
    public synchronized void setTwoFactor(String mail, boolean on) {
        require(mail).twoFactor = on;
    }

    /** Locks or unlocks an org, as a lapsed subscription does (OrgDetail.Data.isLocked). */
    public synchronized void setOrgLocked(String orgId, boolean locked) {
        Org org = orgs.get(orgId);
        check(org != null, 404, "not_found", "no org " + orgId);
        org.isLocked = locked;
    }

    /** Sets what GET /1/app_version/droid returns. */
    public synchronized void setAppVersion(int current, int critical, String description) {
        currentVersion = current;
        criticalVersion = critical;
        versionDescription = description;
    }

    /** Registers a Play receipt (purchase token, sku): the only kind POST .../subscription/status/android_iap accepts. */
    public synchronized void addReceipt(String purchaseToken, String sku) {
        receipts.put(purchaseToken, sku);
    }

    /** Puts a connected channel of a network type (e.g. "twitter") into a group; returns its channelGuid. */
    public synchronized String addChannel(String orgId, String groupId, String snType, String name) {
        Org org = orgs.get(orgId);
        check(org != null && SN_TYPES.containsKey(snType), 400, "invalid", "unknown org or network type");
        Channel c = newChannel(snType, name);
        group(org, groupId).channels.add(c);
        return c.guid;
    }

    /**
     * Records a profile that a web authorisation offered for an org, as the connect form does: GET
     * .../sn_channels/{snType}/choose lists it, and POSTing its channelGuid there adds it to a group.
     * Returns its channelGuid.
     */
    public synchronized String addCandidate(String orgId, String snType, String name) {
        Org org = orgs.get(orgId);
        check(org != null && SN_TYPES.containsKey(snType), 400, "invalid", "unknown org or network type");
        Channel c = newChannel(snType, name);
        org.candidates.add(c);
        return c.guid;
    }

    /**
     * A user as GET /1/u returns it (id, mail, firstName, lastName, uid, verified, orgs), plus
     * twoFactor and settings; null for an unknown mail.
     */
    public synchronized Map<String, Object> user(String mail) {
        User u = find(mail);
        if (u == null) {
            return null;
        }
        Map<String, Object> m = userJson(u);
        m.put("twoFactor", u.twoFactor);
        m.put("settings", new LinkedHashMap<>(u.settings));
        return m;
    }

    /** An org as the data of GET /1/o/{org} returns it (plus name and isAgency); null if unknown. */
    public synchronized Map<String, Object> org(String orgId) {
        Org o = orgs.get(orgId);
        return o == null ? null : orgJson(o);
    }

    /**
     * The last mail of a kind the server "sent" to an address, or null. Every entry has "to" and
     * "kind"; kinds: "verify" (code), "tfa" (code), "magic_link" (token, uid, ts), "pass_reset" (token).
     */
    public synchronized Map<String, String> lastSent(String mail, String kind) {
        return outbox.stream().filter(m -> m.get("to").equalsIgnoreCase(mail) && m.get("kind").equals(kind))
                .reduce((first, second) -> second).map(LinkedHashMap::new).orElse(null);
    }

    /** The last e-mail verification code sent to an address (/1/u/welcome, /1/u/mail_revalidate), or null. */
    public synchronized String lastSentCode(String mail) {
        Map<String, String> m = lastSent(mail, "verify");
        return m == null ? null : m.get("code");
    }

    /** The push token a user's device registered (POST /1/u/fcm_register), or null. */
    public synchronized String pushToken(String mail) {
        User u = find(mail);
        return u == null ? null : u.pushToken;
    }

    /** The bodies posted to /1/u/contact, in order (JSON numbers come back as Double). */
    public synchronized List<Map<String, Object>> feedback() {
        return gson.fromJson(gson.toJson(feedback), new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    // ------------------------------------------------------------------ request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            synchronized (this) {
                requests.add(method + " " + path);
                query = ex.getRequestURI().getRawQuery();
                try {
                    reply = route(ex, method, path, body);
                } catch (Fail f) {
                    boolean page = path.startsWith("/oauth/") || path.endsWith("/add") || path.endsWith("/oauth");
                    reply = page ? html(f.status, "<p>" + esc(f.getMessage()) + "</p>")
                            : error(f.status, f.type, f.getMessage());
                } catch (RuntimeException e) {
                    reply = error(500, "server_error", String.valueOf(e));
                }
            }
            boolean binary = reply.contentType().startsWith("image/");   // a media file: one char per byte
            byte[] out = reply.body().getBytes(binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.contentType() + (binary ? "" : "; charset=utf-8"));
            if (reply.location() != null) {
                ex.getResponseHeaders().set("Location", reply.location());
            }
            ex.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String method, String path, String body) {
        Map<String, String> form = parseForm(method.equals("GET") ? ex.getRequestURI().getRawQuery() : body);
        String token = ex.getRequestHeaders().getFirst("UF-TOKEN");
        return switch (method + " " + path) {
            case "POST /1/u/signup" -> {
                String mail = need(form, "mail"), pass = need(form, "pass");
                check(mail.contains("@"), 400, "invalid_mail", "Not a valid e-mail address");
                check(find(mail) == null, 409, "mail_exists", "An account with this e-mail already exists");
                yield session(newSession(createUser(mail, pass)), false);
            }
            case "POST /1/u/login" -> {
                User u = checkPassword(form.get("mail"), form.get("pass"));
                if (!u.twoFactor) {
                    yield session(newSession(u), false);
                }
                String pending = UUID.randomUUID().toString(), code = code();
                pendingTfa.put(pending, new String[] {u.id, code});
                send(u.mail, "tfa", "code", code);
                yield session(pending, true);
            }
            case "POST /1/u/tfa_verify" -> {                          // UF-TOKEN carries the pending token
                String[] p = token == null ? null : pendingTfa.get(token);
                check(p != null, 401, "invalid_token", "The sign-in attempt is unknown or over");
                check(p[1].equals(form.get("code")), 401, "invalid_code", "Wrong code");
                pendingTfa.remove(token);
                yield session(newSession(users.get(p[0])), false);
            }
            case "POST /1/u/pass_reset" -> {
                User u = find(need(form, "mail"));
                if (u != null) {
                    send(u.mail, "pass_reset", "token", UUID.randomUUID().toString());
                }
                yield ok(null);
            }
            case "POST /1/u/send_magic_link" -> {
                User u = find(need(form, "mail"));
                if (u != null) {
                    String magic = UUID.randomUUID().toString();
                    magicTokens.put(magic, u.id);
                    send(u.mail, "magic_link", "token", magic, "uid", String.valueOf(u.uid),
                            "ts", String.valueOf(Instant.now().getEpochSecond()));
                }
                yield ok(null);
            }
            case "POST /1/u/magic_login" -> {
                User u = users.get(magicTokens.getOrDefault(String.valueOf(form.get("token")), ""));
                check(u != null && String.valueOf(u.uid).equals(form.get("uid")), 401, "invalid_magic_link",
                        "This login link is not valid");
                magicTokens.remove(form.get("token"));
                yield session(newSession(u), false);
            }
            case "POST /1/u/mail_exists" -> ok(map("exists", find(need(form, "mail")) != null));
            case "POST /u/sso_url" -> {
                String mail = need(form, "mail");
                check(mail.contains("@"), 400, "invalid_mail", "Not a valid e-mail address");
                yield ok(map("ssoUrl", baseUrl() + "/oauth/login?mail=" + enc(mail)));
            }
            case "POST /1/u/contact" -> {
                feedback.add(gson.fromJson(jsonObject(body), new TypeToken<Map<String, Object>>() { }.getType()));
                yield ok(null);
            }
            case "GET /1/u" -> ok(userJson(auth(token)));
            case "GET /1/u/logout" -> {
                auth(token);
                sessions.remove(token);
                yield ok(null);
            }
            case "GET /1/app_version/droid" -> {
                auth(token);
                yield ok(map("currentVersion", currentVersion, "criticalVersion", criticalVersion,
                        "versionDescription", versionDescription));
            }
            case "POST /1/u/mail_revalidate" -> {                     // the new address takes over on /1/u/verify
                User u = auth(token);
                String mail = need(form, "mail");
                User other = find(mail);
                check(mail.contains("@") && (other == null || other == u), 400, "invalid_mail",
                        "This e-mail address cannot be used");
                u.pendingMail = mail.equalsIgnoreCase(u.mail) ? null : mail;
                sendVerifyCode(u, mail);
                yield ok(null);
            }
            case "POST /1/u/welcome" -> {
                User u = auth(token);
                if (Boolean.parseBoolean(form.get("verifyCode"))) {
                    sendVerifyCode(u, u.pendingMail != null ? u.pendingMail : u.mail);
                }
                yield ok(null);
            }
            case "POST /1/u/verify" -> {
                User u = auth(token);
                check(u.verifyCode != null && u.verifyCode.equals(form.get("code")), 400, "invalid_code",
                        "Wrong verification code");
                u.mail = u.pendingMail != null ? u.pendingMail : u.mail;
                u.pendingMail = null;
                u.verified = true;
                u.verifyCode = null;
                yield ok(null);
            }
            case "POST /1/o/welcome" -> {                             // business details: the owned org is renamed
                User u = auth(token);
                String company = need(form, "company");
                Org org = orgs.values().stream().filter(o -> memberOf(o, u) != null && memberOf(o, u).isOwner)
                        .findFirst().orElseThrow(() -> new Fail(404, "no_org", "No organization owned"));
                org.name = company;
                org.isAgency = Boolean.parseBoolean(form.get("isAgency"));
                yield ok(null);
            }
            case "POST /1/u/settings" -> {                            // the name fields are the user's own
                User u = auth(token);
                u.settings.putAll(form);
                u.firstName = form.getOrDefault("firstName", u.firstName);
                u.lastName = form.getOrDefault("lastName", u.lastName);
                yield ok(null);
            }
            case "POST /1/u/fcm_register" -> {
                auth(token).pushToken = need(form, "token");
                yield ok(null);
            }
            case "GET /1/u/notification_settings" -> ok(new LinkedHashMap<>(auth(token).notifications));
            case "POST /1/u/notification_settings" -> {
                User u = auth(token);
                JsonObject o = jsonObject(body);
                for (String flag : NOTIFICATION_FLAGS) {
                    if (o.has(flag) && o.get(flag).isJsonPrimitive()) {
                        u.notifications.put(flag, o.get(flag).getAsBoolean());
                    }
                }
                yield ok(new LinkedHashMap<>(u.notifications));
            }
            case "GET /oauth/login" ->
                    html(200, loginForm(parseForm(ex.getRequestURI().getRawQuery()).getOrDefault("mail", ""), ""));
            case "POST /oauth/login" -> {
                try {
                    User u = checkPassword(form.get("mail"), form.get("pass"));
                    yield redirect("/oauth/complete?sessionId=" + enc(newSession(u)));
                } catch (Fail f) {
                    yield html(401, loginForm(form.getOrDefault("mail", ""), f.getMessage()));
                }
            }
            case "GET /oauth/complete" -> html(200, "<p>Signed in.</p>");
            case "GET /oauth/choose" -> html(200, "<p>Choose a profile in the app.</p>");
            default -> {
                for (Area area : areas) {
                    Reply reply = area.route(this, method, path, form, body, token);
                    if (reply != null) {
                        yield reply;
                    }
                }
                yield orgRoute(method, path, form, token);
            }
        };
    }

    /**
     * The endpoints of one area of the app, in a file of its own; null for a request it does not
     * serve. Held in its own state; the shared org, group and user model is this server's.
     */
    interface Area {
        Reply route(StubServer server, String method, String path, Map<String, String> form, String body,
                String token);
    }

    /** /1/{type}/oauth and the /1/o/{org}/... endpoints. */
    private Reply orgRoute(String method, String path, Map<String, String> form, String token) {
        String[] s = path.substring(1).split("/");
        for (int i = 0; i < s.length; i++) {
            s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
        }
        if (s.length == 3 && s[0].equals("1") && s[2].equals("oauth") && method.equals("GET")) {
            return redirect("/oauth/login");                          // web sign-in, any network type: the login form
        }
        String missing = "No such endpoint: " + method + " " + path;
        check(s.length >= 3 && s[0].equals("1") && s[1].equals("o"), 404, "not_found", missing);
        String[] pattern = s.clone();
        for (int i = 2; i < pattern.length; i += 2) {
            pattern[i] = "*";                                         // org id, group id, channel guid or network type
        }
        String route = method + " /" + String.join("/", pattern);
        User u = auth(route.endsWith("/add") && method.equals("POST") ? form.get("session") : token);
        Org org = orgs.get(s[2]);
        check(org != null, 404, "not_found", "No such organization");
        Member me = memberOf(org, u);
        check(me != null, 403, "forbidden", "Not a member of this organization");
        Group g = s.length > 4 && s[3].equals("group") ? group(org, s[4]) : null;
        String snType = s.length == 8 && s[5].equals("sn_channels") ? s[6] : null;
        check(snType == null || SN_TYPES.containsKey(snType), 400, "invalid_sn_type", "Unknown network type");
        return switch (route) {
            case "GET /1/o/*" -> ok(orgJson(org));
            case "GET /1/o/*/current_member" -> ok(memberJson(org, me));
            case "GET /1/o/*/subscription/*/android_iap" -> s[4].equals("plans_consolidated") ? ok(map("plans", List.of(map("title", "Pro",
                    "platform", "android", "status", 1, "allowed_sn", 10, "interval", map(
                            "month", planJson("pro_month", 1499),
                            "year", planJson("pro_year", 14999)))))) : error(404, "not_found", missing);
            case "POST /1/o/*/subscription/*/android_iap" -> {            // status: a Play receipt {productId, purchaseToken}
                check(s[4].equals("status"), 404, "not_found", missing);
                check(me.isOwner, 403, "forbidden", "Only the owner can buy a subscription");
                JsonObject receipt = JsonParser.parseString(need(form, "originalJSON")).getAsJsonObject();
                String sku = receipt.get("productId").getAsString();
                check(PLAN_TITLES.containsKey(sku) && receipt.has("purchaseToken") && !need(form, "signature").isEmpty()
                        && sku.equals(receipts.get(receipt.get("purchaseToken").getAsString())),
                        400, "invalid_purchase", "Not a registered purchase of a known plan");
                org.paidSku = sku;
                yield ok(null);
            }
            case "POST /1/o/*/group" ->                               // a bare Groups bean, no {meta, data}
                    json(groupJson(newGroup(org, need(form, "name"))));
            case "DELETE /1/o/*/group/*/sn_channel/*" -> {
                check(g.channels.removeIf(c -> c.guid.equals(s[6])), 404, "not_found", "No such channel in the group");
                yield ok(null);
            }
            case "GET /1/o/*/group/*/sn_channels/*/choose" -> {
                List<Map<String, Object>> list = new ArrayList<>();
                org.candidates.stream().filter(c -> c.snType.equals(snType)).forEach(c -> list.add(map("id", c.snId,
                        "channelGuid", c.guid, "name", c.name, "category", snType, "profileType", profileType(snType),
                        "exists", has(g, c.guid))));
                yield ok(list);
            }
            case "POST /1/o/*/group/*/sn_channels/*/choose" -> {
                String guid = need(form, "channelGuid");
                Channel c = org.candidates.stream().filter(x -> x.guid.equals(guid) && x.snType.equals(snType))
                        .findFirst().orElseThrow(() -> new Fail(404, "not_found", "No such profile to add"));
                check(!has(g, guid), 409, "profile_exists", "This profile is already in the group");
                g.channels.add(c);
                yield ok(null);
            }
            case "GET /1/o/*/group/*/sn_channels/*/add" ->            // connect page; the WebView sends UF-TOKEN once
                    html(200, "<form method='post' action='" + esc(path) + "'>"
                            + "<input type='hidden' name='session' value='" + esc(token) + "'>"
                            + "<p>Connect a " + esc(snType) + " profile named <input name='name'></p>"
                            + "<button type='submit'>Connect</button></form>");
            case "POST /1/o/*/group/*/sn_channels/*/add" -> {
                Channel c = newChannel(snType, need(form, "name"));
                org.candidates.add(c);
                if (CHOOSER_TYPES.contains(snType)) {
                    yield redirect("/oauth/choose?snType=" + enc(snType) + "&groupId=" + enc(g.id));
                }
                g.channels.add(c);
                yield redirect("/oauth/complete?sessionId=" + enc(form.get("session")));
            }
            default -> throw new Fail(404, "not_found", missing);
        };
    }

    // ------------------------------------------------------------------ state

    private User createUser(String mail, String pass) {
        User u = new User();
        u.id = UUID.randomUUID().toString();
        u.uid = nextUid++;
        u.mail = mail;
        u.pass = pass;
        NOTIFICATION_FLAGS.forEach(f -> u.notifications.put(f, true));
        users.put(u.id, u);
        Org o = new Org();
        o.id = UUID.randomUUID().toString();
        int at = mail.indexOf('@');
        o.name = at > 0 ? mail.substring(0, at) : mail;
        List.of("label", "notes", "contentPool", "engage").forEach(f -> o.features.put(f, 1));
        Member m = new Member();
        m.userId = u.id;
        m.isAdmin = true;
        m.isOwner = true;
        m.createdAt = Instant.now().toString();
        o.members.add(m);
        newGroup(o, "Main");
        orgs.put(o.id, o);
        return u;
    }

    static Group newGroup(Org o, String name) {
        Group g = new Group();
        g.id = UUID.randomUUID().toString();
        g.orgId = o.id;
        g.name = name;
        o.groups.add(g);
        return g;
    }

    private String newSession(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.id);
        return token;
    }

    private User checkPassword(String mail, String pass) {
        User u = mail == null ? null : find(mail);
        check(u != null && u.pass.equals(pass), 401, "invalid_credentials", "Wrong e-mail or password");
        return u;
    }

    User auth(String token) {
        String id = token == null ? null : sessions.get(token);
        check(id != null, 401, "invalid_session", "Not signed in");
        return users.get(id);
    }

    User find(String mail) {
        return users.values().stream().filter(u -> u.mail.equalsIgnoreCase(mail.trim())).findFirst().orElse(null);
    }

    User require(String mail) {
        User u = find(mail);
        check(u != null, 404, "not_found", "no user " + mail);
        return u;
    }

    static Member memberOf(Org o, User u) {
        return o.members.stream().filter(m -> m.userId.equals(u.id)).findFirst().orElse(null);
    }

    static Group group(Org o, String groupId) {
        return o.groups.stream().filter(g -> g.id.equals(groupId)).findFirst()
                .orElseThrow(() -> new Fail(404, "not_found", "No such group"));
    }

    static boolean has(Group g, String guid) {
        return g.channels.stream().anyMatch(c -> c.guid.equals(guid));
    }

    Channel newChannel(String snType, String name) {
        Channel c = new Channel();
        c.snId = String.valueOf(100000000L + random.nextInt(900000000));
        c.guid = snType + "_" + c.snId;                               // the app finds a channel by the sn id in its guid
        c.name = name;
        c.snType = snType;
        return c;
    }

    private void sendVerifyCode(User u, String to) {
        u.verifyCode = code();
        send(to, "verify", "code", u.verifyCode);
    }

    private void send(String to, String kind, String... fields) {
        Map<String, String> m = map((Object[]) fields);
        m.put("to", to);
        m.put("kind", kind);
        outbox.add(m);
    }

    /** A 6-digit code. */
    String code() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    // ------------------------------------------------------------------ JSON shapes (see the app's beans)

    Map<String, Object> userJson(User u) {                   // users/UfRootUser
        List<Map<String, Object>> list = new ArrayList<>();
        orgs.values().stream().filter(o -> memberOf(o, u) != null)
                .forEach(o -> list.add(map("name", o.name, "id", o.id)));
        return map("id", u.id, "mail", u.mail, "firstName", u.firstName, "lastName", u.lastName,
                "uid", u.uid, "verified", u.verified, "orgs", list);
    }

    Map<String, Object> orgJson(Org o) {                     // v1/OrgDetail.Data
        List<Map<String, Object>> groups = new ArrayList<>(), members = new ArrayList<>();
        o.groups.forEach(g -> {
            Map<String, Object> group = groupJson(g);
            group.put("picture", baseUrl() + "/media/group-" + g.id + ".png");      // served by TagsRoutes
            groups.add(group);
        });
        o.members.forEach(m -> members.add(memberJson(o, m)));
        return map("id", o.id, "name", o.name, "isLocked", o.isLocked, "isAgency", o.isAgency,
                "features", new LinkedHashMap<>(o.features), "groups", groups, "members", members,
                "subscription", o.paidSku == null ? map("orgId", o.id, "status", 0, "plan", map("title", "Free"))
                        : map("orgId", o.id, "status", 1, "methodId", "android_iap",
                                "plan", map("title", PLAN_TITLES.get(o.paidSku))));
    }

    static Map<String, Object> planJson(String sku, int amount) {   // SkuBeanV4.Interval.ConsolidatedPlan
        return map("sku", sku, "title", PLAN_TITLES.get(sku), "price", map("amount", amount, "currencyCode", "USD"), "trialDays", 0);
    }

    /** A channel of one of the org's groups, as groupJson writes it; null when none has the guid. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> channelJson(Org org, String guid) {
        for (Group g : org.groups) {
            for (Map<String, Object> c : (List<Map<String, Object>>) groupJson(g).get("snChannels")) {
                if (guid.equals(c.get("channelGuid"))) {
                    return c;
                }
            }
        }
        return null;
    }

    static Map<String, Object> groupJson(Group g) {          // v1/Groups with v1/SnChannels
        List<Map<String, Object>> channels = new ArrayList<>();
        g.channels.forEach(c -> channels.add(map("snId", c.snId, "name", c.name, "username", c.name,
                "channelGuid", c.guid, "orgId", g.orgId, "groupId", g.id, "status", 1, "weight", 0,
                "token", map("missingPermission", 0), "snType", c.snType, "profileType", profileType(c.snType))));
        return map("id", g.id, "isActive", true, "isArchived", false, "name", g.name, "orgId", g.orgId,
                "snChannels", channels);
    }

    Map<String, Object> memberJson(Org o, Member m) {        // v1/OrgMember
        User u = users.get(m.userId);
        String name = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return map("userId", u.id, "orgId", o.id, "user", map("id", u.id, "name", name.isEmpty() ? null : name,
                "mail", u.mail), "teams", List.of(), "isAdmin", m.isAdmin, "isArchived", false,
                "permissions", List.of(), "channelRoles", List.of(), "isActive", true,
                "createdAt", m.createdAt, "isOwner", m.isOwner);
    }

    private static String profileType(String snType) {
        String p = SN_TYPES.get(snType);
        return p == null || p.isEmpty() ? null : p;
    }

    // ------------------------------------------------------------------ helpers

    static void check(boolean ok, int status, String type, String message) {
        if (!ok) {
            throw new Fail(status, type, message);
        }
    }

    Reply ok(Object data) {
        Map<String, Object> m = map("meta", map("code", 200));
        m.put("data", data);
        return json(m);
    }

    /** A bare JSON body, with no {meta, data} around it. */
    Reply json(Object body) {
        return new Reply(200, "application/json", gson.toJson(body), null);
    }

    Reply error(int status, String type, String message) {
        return new Reply(status, "application/json", gson.toJson(map("meta",
                map("code", status, "errorType", type, "errorMessage", message))), null);
    }

    private Reply session(String sessionId, boolean twoFactor) {     // LoginAuthBean
        return ok(map("sessionId", sessionId, "twoFactor", twoFactor));
    }

    static Reply html(int status, String content) {
        return new Reply(status, "text/html", "<!doctype html><html><body>" + content + "</body></html>", null);
    }

    Reply redirect(String pathAndQuery) {
        return new Reply(302, "text/html", "", baseUrl() + pathAndQuery);
    }

    private static String loginForm(String mail, String message) {
        return (message.isEmpty() ? "" : "<p>" + esc(message) + "</p>")
                + "<form method='post' action='/oauth/login'>"
                + "<p>E-mail <input name='mail' value='" + esc(mail) + "'></p>"
                + "<p>Password <input type='password' name='pass'></p>"
                + "<button type='submit'>Sign in</button></form>";
    }

    static String need(Map<String, String> form, String name) {
        String v = form.get(name);
        check(v != null && !v.trim().isEmpty(), 400, "missing_field", "Missing field: " + name);
        return v.trim();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static JsonObject jsonObject(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_body", "A JSON object is required");
        }
    }

    @SuppressWarnings("unchecked")
    static <K, V> Map<K, V> map(Object... kv) {
        Map<K, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((K) kv[i], (V) kv[i + 1]);
        }
        return m;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }

    /** Runs the server: port from args[0] (default 8089); prints its base URL and blocks. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }
}
