// Stand-in for the Q-HD IPTV panel (https://qhd.example/, QhdApiService): login.php,
// hotel_api.php (get_token, channels_by_categories, vod_categories, vod_subcategories,
// vod_content, vod_movie), epg.php, track.php, servers.php, skip_timing.php, skip_event.php,
// search.php, actor_movies.php, getSerial.php, getVOD.php, getSubtitles.php, opensubtitles.php.
// Streams live on https://cdn.qhd.example/ (served by Stubs.media). Control: POST /_stub/expire.
package stubs;

import com.google.gson.*;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.*;
import java.util.*;

import static stubs.Stubs.*;

final class QhdStub {
  /** token -> MAC (or user) it was issued to. */
  static final Map<String, String> TOKENS = new HashMap<>();

  private QhdStub() {}

  static JsonObject cfg() { return obj(data, "qhd"); }

  static void handle(Req r) throws IOException {
    String page = r.path.substring(r.path.lastIndexOf('/') + 1);
    if (r.path.equals("/_stub/expire")) { int n = TOKENS.size(); TOKENS.clear(); r.json(200, map("ok", true, "expired", n)); return; }
    switch (page) {
      case "login.php": login(r); return;
      case "hotel_api.php": hotelApi(r); return;
      case "epg.php": epg(r); return;
      default:
    }
    if (!TOKENS.containsKey(r.p("token"))) {
      r.json(401, map("status", map("code", 0), "code", 0, "error", "invalid or expired token", "data", null));
      return;
    }
    switch (page) {
      case "track.php": {
        JsonObject p = new JsonObject();
        for (String k : List.of("content_id", "type", "position", "duration")) p.addProperty(k, r.p(k));
        obj(data, "qhd").add("progress:" + r.p("type") + ":" + r.p("content_id"), p);
        r.json(200, map("status", "ok"));
        return;
      }
      case "servers.php": {
        List<Object> l = new ArrayList<>();
        for (JsonObject s : list(cfg(), "servers"))
          l.add(map("id", num(s, "id"), "name", str(s, "name"), "ip", str(s, "ip"), "selected", s.get("selected").getAsBoolean()));
        r.json(200, l);
        return;
      }
      case "skip_timing.php": {
        JsonObject t = obj(obj(cfg(), "skip_timings"), r.p("series_id"));
        if (t == null) { r.json(200, map("code", 0, "timing", null, "error", "no skip timing for series " + r.p("series_id"))); return; }
        int conf = Math.min(100, num(t, "confidence") + 5 * num(t, "events"));
        r.json(200, map("code", 1, "timing", map("intro_start_sec", num(t, "intro_start_sec"), "intro_end_sec", num(t, "intro_end_sec"),
            "credits_before_end_sec", num(t, "credits_before_end_sec"), "confidence", conf), "error", ""));
        return;
      }
      case "skip_event.php": {
        JsonObject t = obj(obj(cfg(), "skip_timings"), r.p("series_id"));
        if (t == null || r.p("event_type").isEmpty()) { r.json(200, map("code", 0, "error", "unknown series or event_type")); return; }
        t.addProperty("events", num(t, "events") + 1);     // each report raises the confidence
        r.json(200, map("code", 1, "error", ""));
        return;
      }
      case "search.php": case "actor_movies.php": {
        boolean actor = page.startsWith("actor");
        String q = (actor ? r.p("actor") : r.p("q")).trim().toLowerCase(Locale.ROOT);
        List<Object> l = new ArrayList<>();
        if (!q.isEmpty()) for (JsonObject m : list(cfg(), "movies")) {
          boolean hit = actor ? strings(m, "actors").stream().anyMatch(a -> a.toLowerCase(Locale.ROOT).contains(q))
              : str(m, "name").toLowerCase(Locale.ROOT).contains(q);
          if (hit) l.add(map("id", num(m, "id"), "title", str(m, "name"), "poster", str(m, "poster")));
        }
        r.json(200, map("status", map("code", q.isEmpty() ? 0 : 1), "data", map("movies", l)));
        return;
      }
      case "getVOD.php": {
        JsonObject m = movie(pint(r.params, "movid"));
        if (m == null) { r.json(404, map("id", 0, "title", "", "stream_url", "", "imdb_id", "")); return; }
        r.json(200, map("id", num(m, "id"), "title", str(m, "name"), "stream_url", movieUrl(m), "imdb_id", str(m, "imdb_id")));
        return;
      }
      case "getSerial.php": serial(r); return;
      case "getSubtitles.php": case "opensubtitles.php": subtitles(r, page.startsWith("open")); return;
      default: r.json(404, map("error", "unknown page " + page));
    }
  }

  private static int pint(Map<String, String> p, String k) {
    try { return Integer.parseInt(p.getOrDefault(k, "").trim()); } catch (NumberFormatException e) { return -1; }
  }

  private static void login(Req r) throws IOException {
    String mac = r.p("mac").trim().toUpperCase(Locale.ROOT), user = r.p("username");
    JsonArray macs = arr(cfg(), "macs");
    boolean ok;
    if (!user.isEmpty()) {
      ok = list(cfg(), "users").stream().anyMatch(u -> str(u, "username").equals(user) && str(u, "password").equals(r.p("password")));
    } else {
      ok = !mac.isEmpty() && (macs.contains(new JsonPrimitive(mac)) || cfg().get("auto_register_macs").getAsBoolean());
    }
    if (!ok) { r.json(401, map("status", "error", "token", "")); return; }
    if (!mac.isEmpty() && !macs.contains(new JsonPrimitive(mac))) macs.add(mac);
    r.json(200, map("status", "ok", "token", issue(user.isEmpty() ? mac : user)));
  }

  static String issue(String who) { String t = token("qhd_"); TOKENS.put(t, who); return t; }

  private static void hotelApi(Req r) throws IOException {
    if (!r.p("key").equals(str(cfg(), "hotel_key"))) { r.json(403, map("status", "error", "token", "", "error", "invalid hotel key")); return; }
    switch (r.p("action")) {
      case "get_token":
        if (r.p("mac").isEmpty()) { r.json(400, map("status", "error", "token", "")); return; }
        r.json(200, map("status", "ok", "token", issue(r.p("mac").toUpperCase(Locale.ROOT))));
        return;
      case "channels_by_categories": r.json(200, channelsByCategory(r.p("cats"))); return;
      case "vod_categories": r.json(200, map("categories", vodCategories(0))); return;
      case "vod_subcategories": r.json(200, map("categories", vodCategories(Math.max(pint(r.params, "catid"), 1)))); return;
      case "vod_content": {
        int cat = pint(r.params, "catid");
        List<Object> l = new ArrayList<>();
        for (JsonObject m : list(cfg(), "movies"))
          if (within(num(m, "cat"), cat))
            l.add(map("ID", num(m, "id"), "Name", str(m, "name"), "KeyPicture", str(m, "poster"), "Year", str(m, "year"), "Description", str(m, "description")));
        r.json(200, l);
        return;
      }
      case "vod_movie": {
        JsonObject m = movie(pint(r.params, "movid"));
        if (m == null) { r.json(404, map("error", "unknown movie")); return; }
        r.json(200, map("ID", num(m, "id"), "Name", str(m, "name"), "KeyPicture", str(m, "poster"), "Description", str(m, "description"),
            "Year", str(m, "year"), "Videos", List.of(map("ID", num(m, "id"), "Name", str(m, "name") + " (HD)", "Path", movieUrl(m)))));
        return;
      }
      default: r.json(400, map("status", "error", "token", "", "error", "unknown action " + r.p("action")));
    }
  }

  static List<JsonObject> channelCategories() { return list(cfg(), "channel_categories"); }

  /** Categories with their channels (capitalised keys); cats = comma-separated category ids, empty = all. */
  static List<Object> channelsByCategory(String cats) {
    Set<String> want = new HashSet<>(Arrays.asList(cats.split(",")));
    List<Object> out = new ArrayList<>();
    for (JsonObject c : channelCategories()) {
      if (!cats.isEmpty() && !want.contains(String.valueOf(num(c, "id")))) continue;
      List<Object> chs = new ArrayList<>();
      for (JsonObject ch : list(c, "channels"))
        chs.add(map("ID", num(ch, "id"), "Name", str(ch, "name"), "KeyPicture", str(ch, "logo"),
            "Address", "https://cdn.qhd.example/live/" + num(ch, "id") + "/index.m3u8"));
      out.add(map("ID", num(c, "id"), "Name", str(c, "name"), "ColumnPic", str(c, "pic"), "channels", chs));
    }
    return out;
  }

  /** Is movie category cat equal to, or below, category top? */
  private static boolean within(int cat, int top) {
    for (int guard = 0; cat > 0 && guard < 10; guard++) {
      if (cat == top) return true;
      JsonObject c = vodCategory(cat);
      cat = c == null ? 0 : num(c, "parent");
    }
    return false;
  }

  private static JsonObject vodCategory(int id) {
    for (JsonObject c : list(cfg(), "vod_categories")) if (num(c, "id") == id) return c;
    return null;
  }

  static List<Object> vodCategories(int parent) {
    List<Object> out = new ArrayList<>();
    for (JsonObject c : list(cfg(), "vod_categories")) {
      if (num(c, "parent") != parent) continue;
      int id = num(c, "id");
      long subs = list(cfg(), "vod_categories").stream().filter(s -> num(s, "parent") == id).count();
      long count = list(cfg(), "movies").stream().filter(m -> within(num(m, "cat"), id)).count();
      out.add(map("id", id, "name", str(c, "name"), "logo", str(c, "logo"), "subcategories", (int) subs, "content_count", (int) count));
    }
    return out;
  }

  static JsonObject movie(int id) {
    for (JsonObject m : list(cfg(), "movies")) if (num(m, "id") == id) return m;
    return null;
  }

  static String movieUrl(JsonObject m) { return "https://cdn.qhd.example/vod/" + num(m, "id") + "/index.m3u8"; }

  // ── EPG: the whole day (today, or the yyyy-MM-dd date asked for) from local midnight, in the JVM default time zone ──

  private static void epg(Req r) throws IOException {
    if (r.params.containsKey("chid")) {
      int id = pint(r.params, "chid");
      for (JsonObject c : channelCategories())
        for (JsonObject ch : list(c, "channels"))
          if (num(ch, "id") == id) { r.json(200, epgChannel(c, ch, day(r))); return; }
      r.json(404, map("id", String.valueOf(id), "name", "", "programme", List.of()));
      return;
    }
    int cat = pint(r.params, "cat");
    for (JsonObject c : channelCategories())
      if (num(c, "id") == cat) {
        List<Object> l = new ArrayList<>();
        for (JsonObject ch : list(c, "channels")) l.add(epgChannel(c, ch, day(r)));
        r.json(200, l);
        return;
      }
    r.json(404, List.of());
  }

  private static LocalDate day(Req r) { return r.p("date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.p("date")); }

  private static Map<String, Object> epgChannel(JsonObject cat, JsonObject ch, LocalDate day) {
    List<Object> progs = new ArrayList<>();
    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
    for (Programme p : schedule(num(ch, "id"), strings(cat, "epg"), day))
      progs.add(map("title", p.title, "desc", p.title + " on " + str(ch, "name"), "start", f.format(new Date(p.start)),
          "stop", f.format(new Date(p.end)), "category", str(cat, "name")));
    return map("id", String.valueOf(num(ch, "id")), "name", str(ch, "name"), "programme", progs);
  }

  static final class Programme {
    final String title; final long start, end;
    Programme(String t, long s, long e) { title = t; start = s; end = e; }
  }

  /** The day's slots from local midnight, one slot length each; titles rotate per channel. */
  static List<Programme> schedule(int channelId, List<String> titles, LocalDate day) {
    if (titles.isEmpty()) titles = List.of("News", "Magazine", "Documentary", "Film", "Talk Show");
    long slot = Math.max(num(cfg(), "epg_slot_minutes"), 15) * 60_000L;
    long midnight = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    List<Programme> l = new ArrayList<>();
    for (long i = 0; i < 86_400_000L / slot; i++)
      l.add(new Programme(titles.get((int) ((i + channelId) % titles.size())), midnight + i * slot, midnight + (i + 1) * slot));
    return l;
  }

  // ── Series ──

  private static void serial(Req r) throws IOException {
    JsonObject q = cfg();
    if (r.params.containsKey("series_id")) {
      JsonObject s = series(pint(r.params, "series_id"));
      int season = pint(r.params, "season");
      JsonObject sn = s == null ? null : list(s, "seasons").stream().filter(x -> num(x, "number") == season).findFirst().orElse(null);
      if (sn == null) { r.json(404, map("code", 0, "data", List.of())); return; }
      List<Object> eps = new ArrayList<>();
      int n = 0;
      for (JsonObject e : list(sn, "episodes")) {
        n++;
        eps.add(map("id", num(e, "id"), "title", str(e, "title"), "episode_number", n, "season_number", season,
            "stream_url", "https://cdn.qhd.example/series/" + num(s, "id") + "/" + season + "/" + n + "/index.m3u8",
            "thumbnail", "https://media.example/series/" + num(e, "id") + ".png", "duration", num(e, "duration")));
      }
      r.json(200, map("code", 1, "data", eps));
      return;
    }
    if (r.params.containsKey("id")) {
      JsonObject s = series(pint(r.params, "id"));
      if (s == null) { r.json(404, map("code", 0, "data", null)); return; }
      List<Object> seasons = new ArrayList<>();
      int eps = 0;
      for (JsonObject sn : list(s, "seasons")) {
        int n = arr(sn, "episodes").size();
        eps += n;
        seasons.add(map("season_number", num(sn, "number"), "name", str(sn, "name"), "episode_count", n, "column_id", num(sn, "column_id")));
      }
      r.json(200, map("code", 1, "data", map("id", num(s, "id"), "title", str(s, "title"), "poster", str(s, "poster"), "backdrop", str(s, "backdrop"),
          "description", str(s, "description"), "total_seasons", seasons.size(), "total_episodes", eps, "seasons", seasons)));
      return;
    }
    int cat = r.params.containsKey("category_id") ? pint(r.params, "category_id") : 0;
    List<Object> out = new ArrayList<>();
    for (JsonObject s : list(q, "series")) {
      if (cat > 0 && num(s, "cat") != cat) continue;
      String catName = list(q, "series_categories").stream().filter(c -> num(c, "id") == num(s, "cat")).map(c -> str(c, "name")).findFirst().orElse("");
      int eps = list(s, "seasons").stream().mapToInt(sn -> arr(sn, "episodes").size()).sum();
      out.add(map("id", num(s, "id"), "title", str(s, "title"), "poster", str(s, "poster"), "backdrop", str(s, "backdrop"),
          "description", str(s, "description"), "category_id", num(s, "cat"), "category_name", catName,
          "total_seasons", arr(s, "seasons").size(), "total_episodes", eps, "year", str(s, "year"), "rating", dbl(s, "rating")));
    }
    r.json(200, map("code", 1, "data", out));
  }

  private static JsonObject series(int id) {
    for (JsonObject s : list(cfg(), "series")) if (num(s, "id") == id) return s;
    return null;
  }

  // ── Subtitles (shared list, by IMDb id; title resolves through the movie catalogue) ──

  private static void subtitles(Req r, boolean open) throws IOException {
    String imdb = r.p("imdb_id"), title = r.p("title").isEmpty() ? r.p("query") : r.p("title"), lang = r.p("lang").toLowerCase(Locale.ROOT);
    if (imdb.isEmpty() && !title.isEmpty()) imdb = WebStub.allMovies().stream()
        .filter(m -> str(m, "name").equalsIgnoreCase(title.trim())).map(m -> str(m, "imdb_id")).findFirst().orElse("");
    if (imdb.isEmpty()) {
      if (open) r.json(200, map("code", 0, "imdb_id", "", "count", 0, "subtitles", List.of(), "error", "imdb_id or title required"));
      else r.json(200, map("status", map("code", 0), "data", List.of()));
      return;
    }
    List<Object> l = new ArrayList<>();
    for (JsonObject s : list(data, "subtitles")) {
      if (!str(s, "imdb_id").equals(imdb) || (!lang.isEmpty() && !str(s, "code").equals(lang))) continue;
      String url = subtitleUrl(s);
      l.add(open ? map("id", num(s, "id"), "language", str(s, "language"), "language_code", str(s, "code"), "url", url, "format", "srt",
          "release", imdb + "." + str(s, "code") + ".srt", "download_count", num(s, "downloads"), "rating", dbl(s, "rating"), "file_id", 100000 + num(s, "id"))
          : map("id", num(s, "id"), "language", str(s, "language"), "url", url));
    }
    if (open) r.json(200, map("code", 1, "imdb_id", imdb, "count", l.size(), "subtitles", l, "error", ""));
    else r.json(200, map("status", map("code", 1), "data", l));
  }

  static String subtitleUrl(JsonObject s) { return "https://media.example/subs/" + str(s, "imdb_id") + "_" + str(s, "code") + ".srt"; }
}
