/*
 * AudienceRoutes: the stand-in server's audience endpoints (/restapi/1/twitter/{id}/... and
 * /restapi/1/instagram/{id}/...), keyed by the channel's snId. Used by tests and the start command
 * only.
 *
 * Each channel has an audience held in memory: the accounts it knows, who follows it, whom it
 * follows, blocks, whitelists and mutes, its action limits, the accounts' tweets and the tagged
 * media. Lists page by a numeric cursor (the offset of the next page; 0 when there is none), the
 * follow/unfollow/block actions change the audience and use up the limits, and the graphs are read
 * from the same state. The user search and the copy-followers list (the followers of an account
 * that the audience holds) are read from it too. The lists apply the filter and sort parameters they
 * receive to the accounts, and each user's saved filters (/restapi/1/user/me/twitter/filters...) are
 * held too.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class AudienceRoutes implements StubServer.Area {

    public static final int PAGE_SIZE = 20;
    private static final int DAILY_LIMIT = 100;

    /** A Twitter or Instagram account that a channel's audience may hold. */
    static final class Account {
        String id, screenName, name;
        int followersCount, friendsCount;
        boolean isProtected;
        boolean verified, hasAvatar;
        long followedAt;
        final List<Map<String, Object>> tweets = new ArrayList<>();
        final Set<String> followedBy = new LinkedHashSet<>();   // ids of the audience's accounts that follow it
    }

    /** One channel's audience. */
    static final class Audience {
        final Map<String, Account> accounts = new LinkedHashMap<>();
        final Set<String> followers = new LinkedHashSet<>(), friends = new LinkedHashSet<>(),
                blocks = new LinkedHashSet<>(), fouts = new LinkedHashSet<>(), whitelist = new LinkedHashSet<>(),
                mutes = new LinkedHashSet<>(), unfollowers = new LinkedHashSet<>();
        final Map<String, Integer> remaining = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> tagMedia = new LinkedHashMap<>();

        Audience() {
            for (String type : List.of("follow", "unfollow", "block", "mention", "dm")) {
                remaining.put(type, DAILY_LIMIT);
            }
        }
    }

    private final Map<String, Audience> audiences = new LinkedHashMap<>();   // by channel snId
    private final Map<String, List<Map<String, String>>> savedFilters = new LinkedHashMap<>();   // by user id
    /** The lists that take filters (has_filters). */
    private static final Set<String> FILTERED_LISTS = Set.of("nfb", "fans", "mutual", "followers", "following",
            "whitelisted", "blocks", "fout", "copy_user");
    private long nextId = 5000;
    private StubServer server;

    // ------------------------------------------------------------------ public API for tests

    /** Adds an account to a channel's audience; returns its id. */
    public synchronized String addAccount(String snId, String screenName, boolean follower, boolean followed) {
        Audience a = audience(snId);
        Account acc = new Account();
        acc.id = String.valueOf(nextId++);
        acc.screenName = screenName;
        acc.name = screenName.substring(0, 1).toUpperCase(Locale.ROOT) + screenName.substring(1);
        acc.followedAt = 1700000000L + a.accounts.size() * 3600L;
        a.accounts.put(acc.id, acc);
        if (follower) {
            a.followers.add(acc.id);
        }
        if (followed) {
            a.friends.add(acc.id);
        }
        return acc.id;
    }

    /** Gives an account of a channel's audience a tweet; returns its id. */
    public synchronized String addTweet(String snId, String accountId, String text) {
        Account acc = audience(snId).accounts.get(accountId);
        StubServer.check(acc != null, 404, "not_found", "No such account");
        String id = String.valueOf(nextId++);
        acc.tweets.add(0, StubServer.map("id_str", id, "text", text, "created_time", 1700000000L + nextId,
                "favorite_count", 2, "retweet_count", 1, "user", accountJson(audience(snId), acc)));
        return id;
    }

    /** Posts a medium with tags for an Instagram channel's tag search; returns its id. */
    public synchronized String addTaggedMedia(String snId, String tag, String caption) {
        String id = String.valueOf(nextId++);
        audience(snId).tagMedia.computeIfAbsent(tag, t -> new ArrayList<>()).add(0, StubServer.map("id", id,
                "link", "media/" + id, "tags", List.of(tag), "created_time", String.valueOf(nextId),
                "images", Map.of("thumbnail", Map.of("url", "media/" + id + ".jpg")), "caption", Map.of("text", caption)));
        return id;
    }

    /** Makes one account of a channel's audience follow another (whose followers the copy list shows). */
    public synchronized void addFollowerOf(String snId, String accountId, String followerId) {
        audience(snId).accounts.get(accountId).followedBy.add(followerId);
    }

    /** Sets what the filters read of an account: its counts, whether it is verified, has a picture. */
    public synchronized void setProfile(String snId, String accountId, int followers, int friends,
                                        boolean verified, boolean hasAvatar) {
        Account acc = audience(snId).accounts.get(accountId);
        acc.followersCount = followers;
        acc.friendsCount = friends;
        acc.verified = verified;
        acc.hasAvatar = hasAvatar;
    }

    public synchronized boolean isFollowing(String snId, String accountId) {
        return audience(snId).friends.contains(accountId);
    }

    public synchronized boolean isBlocked(String snId, String accountId) {
        return audience(snId).blocks.contains(accountId);
    }

    /** How many actions of a kind ("follow", "unfollow", "block") the channel has left. */
    public synchronized int remaining(String snId, String kind) {
        return audience(snId).remaining.get(kind);
    }

    public synchronized void setRemaining(String snId, String kind, int left) {
        audience(snId).remaining.put(kind, left);
    }

    // ------------------------------------------------------------------ routing

    @Override
    public synchronized StubServer.Reply route(StubServer server, String method, String path,
                                               Map<String, String> form, String body, String token) {
        String[] s = path.substring(1).split("/");
        if (s.length == 6 && String.join("/", List.of(s).subList(0, 5)).equals("restapi/1/user/me/twitter")) {
            this.server = server;
            return filters(method + " " + s[5], server.auth(token).id, form);
        }
        if (s.length < 5 || !s[0].equals("restapi") || !s[1].equals("1")
                || !(s[2].equals("twitter") || s[2].equals("instagram"))) {
            return null;
        }
        this.server = server;
        server.auth(token);
        Map<String, String> params = StubServer.parseForm(server.query);
        params.putAll(form);
        Audience a = audience(s[3]);
        String route = method + " " + s[2] + "/" + String.join("/", List.of(s).subList(4, s.length));
        if (s[2].equals("twitter")) {
            switch (route) {
                case "GET twitter/self/activity":
                case "GET twitter/activity":
                    return activity(a, StubServer.need(params, "request_type"), params);
                case "GET twitter/activity/limits":
                    return server.json(limits(a));
                case "GET twitter/users_search": {                                  // UfTwitterSearchResponseBean
                    Predicate<Account> named = named(StubServer.need(params, "query"));
                    return server.json(StubServer.map("data", a.accounts.values().stream().filter(named)
                            .map(acc -> StubServer.map("id_str", acc.id, "screen_name", acc.screenName, "name", acc.name))
                            .collect(Collectors.toList())));
                }
                case "GET twitter/activity/user_timeline": {
                    Account acc = a.accounts.get(StubServer.need(params, "user_id"));
                    StubServer.check(acc != null, 404, "not_found", "No such account");
                    return server.json(acc.tweets.stream().limit(30).collect(Collectors.toList()));
                }
                default:
                    break;
            }
            if (method.equals("GET") && s.length == 6 && s[4].equals("graph_response")) {
                return graph(a, s[5]);
            }
            if (method.equals("POST") && s.length == 6 && s[4].equals("op")) {
                return op(a, s[5], StubServer.need(params, "user_id"));
            }
        } else {
            if (method.equals("POST") && route.startsWith("POST instagram/account/me/activity/") && s.length == 8) {
                return activity(a, s[7], params);
            }
            if (method.equals("POST") && route.startsWith("POST instagram/activity/") && s.length == 6) {
                return activity(a, s[5], params);
            }
            if (route.equals("GET instagram/tag_search")) {
                return tagSearch(a, params);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    /** One page of an activity list (UfTwitterUser/UfInstagramUser.ActivityResponse). */
    private StubServer.Reply activity(Audience a, String type, Map<String, String> params) {
        Predicate<Account> in;
        List<String> removeEvents = new ArrayList<>(List.of("block:create"));
        switch (type) {
            case "followers", "new_followers" -> in = acc -> a.followers.contains(acc.id);
            case "following" -> {
                in = acc -> a.friends.contains(acc.id);
                removeEvents.add("friendship:destroy");
            }
            case "nfb" -> {
                in = acc -> a.friends.contains(acc.id) && !a.followers.contains(acc.id);
                removeEvents.add("friendship:destroy");
            }
            case "fans" -> {
                in = acc -> a.followers.contains(acc.id) && !a.friends.contains(acc.id);
                removeEvents.add("friendship:create");
            }
            case "mutual" -> in = acc -> a.followers.contains(acc.id) && a.friends.contains(acc.id);
            case "whitelisted" -> {
                in = acc -> a.whitelist.contains(acc.id);
                removeEvents.add("whitelist:destroy");
            }
            case "blocks" -> {
                in = acc -> a.blocks.contains(acc.id);
                removeEvents = new ArrayList<>(List.of("block:destroy"));
            }
            case "fout" -> in = acc -> a.fouts.contains(acc.id);
            case "new_bradera" -> in = acc -> a.unfollowers.contains(acc.id);
            case "search" -> in = named(StubServer.need(params, "query"));
            case "copy_user" -> {
                String screenName = StubServer.need(params, "screen_name");
                Account source = a.accounts.values().stream().filter(acc -> acc.screenName.equals(screenName))
                        .findFirst().orElseThrow(() -> new StubServer.Fail(404, "not_found", "No such account"));
                in = acc -> source.followedBy.contains(acc.id);
            }
            default -> throw new StubServer.Fail(400, "invalid_request_type", "Unknown list: " + type);
        }
        Predicate<Account> shown = type.equals("blocks") ? in : in.and(acc -> !a.blocks.contains(acc.id));
        List<Account> all = a.accounts.values().stream().filter(shown).collect(Collectors.toList());
        if (type.equals("new_followers")) {
            all.sort(Comparator.comparingLong((Account acc) -> acc.followedAt).reversed());
        }
        all.removeIf(acc -> !matches(acc, params));
        sort(all, params);
        int from = params.containsKey("cursor") ? Integer.parseInt(params.get("cursor")) : 0;
        int to = Math.min(all.size(), from + PAGE_SIZE);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Account acc : all.subList(Math.min(from, to), to)) {
            page.add(accountJson(a, acc));
        }
        return server.json(StubServer.map("accounts", page, "cursor", to < all.size() ? to : 0,
                "remove_events", removeEvents, "empty_text", all.isEmpty() ? "Nobody here yet" : null,
                "has_filters", FILTERED_LISTS.contains(type), "sync_inprogress", false, "graph_inprogress", false));
    }

    /** A user's saved filters (UfTwitterUser.FiltersList): listed, saved with a name, deleted. */
    private StubServer.Reply filters(String route, String userId, Map<String, String> form) {
        List<Map<String, String>> saved = savedFilters.computeIfAbsent(userId, id -> new ArrayList<>());
        switch (route) {
            case "GET filters" -> {
            }
            case "POST filters_save" -> {
                Map<String, String> filter = new LinkedHashMap<>(form);
                filter.put("filter_name", StubServer.need(form, "filter_name"));
                filter.put("filter_machine_name", "filter_" + nextId++);
                saved.add(filter);
            }
            case "POST filters_destroy" -> {
                String name = StubServer.need(form, "filter_machine_name");
                StubServer.check(saved.removeIf(f -> f.get("filter_machine_name").equals(name)), 404,
                        "not_found", "No such filter");
            }
            default -> throw new StubServer.Fail(404, "not_found", "No such endpoint: " + route);
        }
        return server.json(StubServer.map("filters", saved));
    }

    /** Whether an account passes the filter parameters: flags are 0 or 1, ranges min <= value < max. */
    private static boolean matches(Account acc, Map<String, String> p) {
        long lastTweet = acc.tweets.isEmpty() ? 0 : ((Number) acc.tweets.get(0).get("created_time")).longValue();
        double daysSinceTweet = lastTweet == 0 ? Double.MAX_VALUE : (System.currentTimeMillis() / 1000 - lastTweet) / 86400.0;
        return flag(p, "has_avatar", acc.hasAvatar) && flag(p, "verified", acc.verified)
                && flag(p, "isprotected", acc.isProtected) && within(p, "followers", acc.followersCount)
                && within(p, "following", acc.friendsCount) && within(p, "lasttweet", daysSinceTweet);
    }

    private static boolean flag(Map<String, String> p, String key, boolean value) {
        return !p.containsKey(key) || p.get(key).equals(value ? "1" : "0");
    }

    private static boolean within(Map<String, String> p, String key, double value) {
        return (!p.containsKey(key + "_min") || value >= Double.parseDouble(p.get(key + "_min")))
                && (!p.containsKey(key + "_max") || value < Double.parseDouble(p.get(key + "_max")));
    }

    /**
     * Sorts by orderby in orderdir. follow_order, and the orders the stand-in holds nothing for,
     * keep the list's own order, which is what desc (the app's default) gives; asc reverses it.
     */
    private static void sort(List<Account> all, Map<String, String> p) {
        Comparator<Account> by = switch (p.getOrDefault("orderby", "follow_order")) {
            case "followers_count" -> Comparator.comparingInt(acc -> acc.followersCount);
            case "friends_count" -> Comparator.comparingInt(acc -> acc.friendsCount);
            case "statuses_count" -> Comparator.comparingInt(acc -> acc.tweets.size());
            case "user_ratio" -> Comparator.comparingDouble(acc -> acc.followersCount / Math.max(1.0, acc.friendsCount));
            case "name" -> Comparator.comparing(acc -> acc.name.toLowerCase(Locale.ROOT));
            default -> null;
        };
        boolean asc = "asc".equals(p.get("orderdir"));
        if (by == null) {
            if (asc) {
                java.util.Collections.reverse(all);
            }
        } else {
            all.sort(asc ? by : by.reversed());
        }
    }

    /** The accounts whose screen name or name holds the query, in any case. */
    private static Predicate<Account> named(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        return acc -> acc.screenName.toLowerCase(Locale.ROOT).contains(q) || acc.name.toLowerCase(Locale.ROOT).contains(q);
    }

    /** One graph of the channel (GraphBean), its ids sorted, complete (status 16). */
    private StubServer.Reply graph(Audience a, String type) {
        Set<String> ids = switch (type) {
            case "followers" -> a.followers;
            case "friends" -> a.friends;
            case "blocks" -> a.blocks;
            case "fout" -> a.fouts;
            case "whitelist" -> a.whitelist;
            case "mutes" -> a.mutes;
            default -> throw new StubServer.Fail(404, "not_found", "No such graph: " + type);
        };
        List<String> sorted = new ArrayList<>(ids);
        sorted.sort(null);
        return server.ok(List.of(StubServer.map("ids", sorted, "graphType", type, "status", 16, "callsDone", 1)));
    }

    /** An action on an account; refused once the day's limit of its kind is used up. */
    private StubServer.Reply op(Audience a, String action, String userId) {
        Account acc = a.accounts.get(userId);
        StubServer.check(acc != null, 404, "not_found", "No such account");
        String kind = switch (action) {
            case "friendship_create" -> "follow";
            case "friendship_destroy", "fout_destroy", "force_unfollow" -> "unfollow";
            case "block_create" -> "block";
            default -> null;
        };
        if (kind != null) {
            StubServer.check(a.remaining.get(kind) > 0, 429, "limit_reached", "No " + kind + " actions left today");
            a.remaining.put(kind, a.remaining.get(kind) - 1);
        }
        switch (action) {
            case "friendship_create" -> (acc.isProtected ? a.fouts : a.friends).add(userId);
            case "friendship_destroy" -> {
                a.friends.remove(userId);
                a.fouts.remove(userId);
            }
            case "fout_destroy" -> a.fouts.remove(userId);
            case "block_create" -> {
                a.blocks.add(userId);
                for (Set<String> set : List.of(a.followers, a.friends, a.fouts, a.mutes)) {
                    set.remove(userId);
                }
            }
            case "block_destroy" -> a.blocks.remove(userId);
            case "whitelist_create" -> a.whitelist.add(userId);
            case "whitelist_destroy" -> a.whitelist.remove(userId);
            case "mute_create" -> a.mutes.add(userId);
            case "mute_destroy" -> a.mutes.remove(userId);
            case "force_unfollow" -> {
                for (Set<String> set : List.of(a.followers, a.friends, a.fouts, a.mutes)) {
                    set.remove(userId);
                }
            }
            default -> throw new StubServer.Fail(400, "invalid_action", "Unknown action: " + action);
        }
        return server.ok(null);
    }

    /** Media with a tag (InstagramSearchResponseBean), newest first, paged by next_max_tag_id. */
    private StubServer.Reply tagSearch(Audience a, Map<String, String> params) {
        String tag = StubServer.need(params, "tag").replace("#", "");
        List<Map<String, Object>> all = a.tagMedia.getOrDefault(tag, List.of());
        int from = 0;
        if (params.containsKey("max_tag_id")) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("id").equals(params.get("max_tag_id"))) {
                    from = i;
                }
            }
        }
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return server.json(StubServer.map("media", all.subList(from, to), "pagination",
                StubServer.map("next_max_tag_id", to < all.size() ? all.get(to).get("id") : null)));
    }

    // ------------------------------------------------------------------ JSON shapes

    private Map<String, Object> accountJson(Audience a, Account acc) {      // ActivityTwitterUser / ActivityInstagramUser
        return StubServer.map("id_str", acc.id, "id", acc.id, "screen_name", acc.screenName, "username", acc.screenName,
                "name", acc.name, "full_name", acc.name, "followers_count", acc.followersCount,
                "friends_count", acc.friendsCount, "protected", acc.isProtected, "followed_at", acc.followedAt,
                "mConnections", StubServer.map("followed", a.followers.contains(acc.id),
                        "following", a.friends.contains(acc.id), "blocked", a.blocks.contains(acc.id),
                        "fout", a.fouts.contains(acc.id), "whitelisted", a.whitelist.contains(acc.id),
                        "muted", a.mutes.contains(acc.id)));
    }

    private static Map<String, Object> limits(Audience a) {                  // LimitsBean
        Map<String, Object> max = new LinkedHashMap<>();
        a.remaining.keySet().forEach(k -> max.put(k, DAILY_LIMIT));
        return StubServer.map("remaining", new LinkedHashMap<>(a.remaining), "max", max, "reset", 3600);
    }

    private Audience audience(String snId) {
        return audiences.computeIfAbsent(snId, id -> new Audience());
    }
}
