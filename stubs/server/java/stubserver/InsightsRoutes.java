/*
 * InsightsRoutes: the stand-in server's insights endpoints (the org's top-engaged posts and the
 * per-network overview of a Twitter or Instagram channel). It keeps, in memory, the posts the
 * channels published (with their likes, comments, shares, clicks and impressions) and the
 * follows and unfollows they got; every figure it answers is counted from those, per UTC day.
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.function.ToLongFunction;

public final class InsightsRoutes implements StubServer.Area {

    private static final long DAY = 86400L;

    /** A post that a channel published. */
    static final class Post {
        String id, channelGuid, text;
        long sentAt;                                                  // epoch seconds
        int likes, comments, shares, clicks, impressions;

        int engagements() {
            return likes + comments + shares + clicks;
        }
    }

    /** A user who followed (or unfollowed) a channel at a time. */
    record Follow(String channelGuid, long at, boolean followed) {
    }

    private final List<Post> posts = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();

    // ------------------------------------------------------------------ state set by tests

    /** Records a post a channel published at sentAt (epoch ms) with its engagement; returns its id. */
    public synchronized String addPost(String channelGuid, String text, long sentAt, int likes, int comments,
            int shares) {
        Post p = new Post();
        p.id = UUID.randomUUID().toString();
        p.channelGuid = channelGuid;
        p.text = text;
        p.sentAt = sentAt / 1000;
        p.likes = likes;
        p.comments = comments;
        p.shares = shares;
        p.impressions = 10 * (likes + comments + shares);
        posts.add(p);
        return p.id;
    }

    /** Records that someone followed (or, with false, unfollowed) a channel at a time (epoch ms). */
    public synchronized void addFollow(String channelGuid, long at, boolean followed) {
        follows.add(new Follow(channelGuid, at / 1000, followed));
    }

    // ------------------------------------------------------------------ routes

    @Override
    public synchronized StubServer.Reply route(StubServer server, String method, String path, Map<String, String> form,
            String body, String token) {
        String[] s = path.substring(1).split("/");
        if (method.equals("GET") && s.length == 4 && s[0].equals("1") && s[1].equals("o") && s[3].equals("insights")) {
            StubServer.Org org = server.orgs.get(s[2]);
            StubServer.check(org != null, 404, "not_found", "No such organization");
            StubServer.check(StubServer.memberOf(org, server.auth(token)) != null, 403, "forbidden",
                    "Not a member of this organization");
            String name = StubServer.need(form, "name");
            StubServer.check(name.equals("top_engaged"), 400, "invalid_insights", "Unknown insights: " + name);
            return server.ok(List.of(StubServer.map("name", name, "values", topEngaged(org, form))));
        }
        if (method.equals("GET") && s.length == 6 && s[0].equals("restapi") && s[1].equals("1")
                && (s[2].equals("twitter") || s[2].equals("instagram")) && s[4].equals("insights")
                && s[5].equals("overview")) {
            StubServer.Channel c = channelBySnId(server, server.auth(token), s[2], s[3]);
            int days = Integer.parseInt(form.getOrDefault("interval", "7"));
            StubServer.check(days > 0, 400, "invalid_interval", "The interval must be at least one day");
            return server.json(overview(c, days));
        }
        return null;
    }

    /** The channel's (or, without channelGuid, the org's) posts of the interval, most engaging first. */
    private List<Map<String, Object>> topEngaged(StubServer.Org org, Map<String, String> form) {
        long since = dayStart(Integer.parseInt(form.getOrDefault("interval", "7")) - 1);
        String guid = form.get("channelGuid");
        List<Map<String, Object>> list = new ArrayList<>();
        posts.stream().filter(p -> p.sentAt >= since)
                .filter(p -> guid == null ? org.groups.stream().anyMatch(g -> StubServer.has(g, p.channelGuid))
                        : p.channelGuid.equals(guid))
                .sorted(Comparator.comparingInt(Post::engagements).reversed()).limit(10)
                .forEach(p -> list.add(StubServer.map("id", p.id, "channelGuid", p.channelGuid, "text", p.text,
                        "isSent", true, "sentAt", Instant.ofEpochSecond(p.sentAt).toString(),
                        "insights", StubServer.map("likes", p.likes, "comments", p.comments, "shares", p.shares,
                                "clicks", p.clicks, "impressions", p.impressions, "engagements", p.engagements()))));
        return list;
    }

    /** An InsightsResultBean: one entry per UTC day of the interval, oldest first. */
    private Map<String, Object> overview(StubServer.Channel c, int days) {
        List<Post> own = posts.stream().filter(p -> p.channelGuid.equals(c.guid)).toList();
        List<Follow> fol = follows.stream().filter(f -> f.channelGuid().equals(c.guid)).toList();
        Map<String, Object> m = StubServer.map(
                "new_followers", series(days, fol, f -> f.followed() ? 1 : 0, Follow::at, false),
                "bradera", series(days, fol, f -> f.followed() ? 0 : 1, Follow::at, false),
                "followers_growth", series(days, fol, f -> f.followed() ? 1 : -1, Follow::at, true),
                "likes", series(days, own, p -> p.likes, p -> p.sentAt, false),
                "comments", series(days, own, p -> p.comments, p -> p.sentAt, false));
        m.put(c.snType.equals("twitter") ? "statuses" : "media", series(days, own, p -> 1, p -> p.sentAt, false));
        return m;
    }

    /**
     * A daily series (InsightsResultBean.Insights) of the items' values; cumulative gives the running
     * total at each day's end (its total is the last day's), otherwise each day's sum (total the sum).
     */
    private static <T> Map<String, Object> series(int days, List<T> items, ToDoubleFunction<T> value,
            ToLongFunction<T> at, boolean cumulative) {
        List<Map<String, Object>> data = new ArrayList<>();
        double total = 0;
        for (int d = days - 1; d >= 0; d--) {
            long start = dayStart(d), end = start + DAY;
            double v = items.stream().filter(i -> cumulative ? at.applyAsLong(i) < end
                    : at.applyAsLong(i) >= start && at.applyAsLong(i) < end).mapToDouble(value).sum();
            data.add(StubServer.map("start_date", start, "end_date", end, "value", v));
            total = cumulative ? v : total + v;
        }
        long from = dayStart(days - 1), before = dayStart(2 * days - 1);
        double previous = cumulative ? items.stream().filter(i -> at.applyAsLong(i) < from).mapToDouble(value).sum()
                : items.stream().filter(i -> at.applyAsLong(i) >= before && at.applyAsLong(i) < from)
                        .mapToDouble(value).sum();
        double change = previous == 0 ? 0 : (total - previous) * 100 / previous;
        return StubServer.map("total", total, "percent_change", change, "unit", "count", "data", data);
    }

    /** The start (epoch seconds) of the UTC day daysAgo days before today. */
    private static long dayStart(int daysAgo) {
        return LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    /** A channel of a network with this snId in one of the user's orgs. */
    private static StubServer.Channel channelBySnId(StubServer server, StubServer.User u, String snType, String snId) {
        return server.orgs.values().stream().filter(o -> StubServer.memberOf(o, u) != null)
                .flatMap(o -> o.groups.stream()).flatMap(g -> g.channels.stream())
                .filter(c -> c.snType.equals(snType) && c.snId.equals(snId)).findFirst()
                .orElseThrow(() -> new StubServer.Fail(404, "not_found", "No such " + snType + " account"));
    }
}
