// Stand-in for the Promax REST API (https://promax.example/api/v2/, PromaxApiService +
// PromaxClient): checkActiveCode / checkMacAddr / refreshToken issue tokens; liveTv, epg, vod,
// vod/movie/{lang}[/info|/sub] and vod/serie/{lang}[/info] need "Authorization: Bearer <access>"
// and answer 401 for a missing, unknown or expired one. Streams are served by Stubs.media on
// the same host. Control: POST /_stub/expire {"refresh": true?} expires all access tokens.
package stubs;

import com.google.gson.*;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubs.Stubs.*;

final class PromaxStub {
  /** access token -> expiry (epoch ms); refresh token -> username. */
  static final Map<String, Long> ACCESS = new HashMap<>();
  static final Map<String, String> REFRESH = new HashMap<>();

  private PromaxStub() {}

  static void reset() { ACCESS.clear(); REFRESH.clear(); }

  static JsonObject cfg() { return obj(data, "promax"); }

  static void handle(Req r) throws IOException {
    if (r.path.equals("/_stub/expire")) {
      int n = ACCESS.size();
      ACCESS.clear();
      if (r.json().has("refresh") && r.json().get("refresh").getAsBoolean()) REFRESH.clear();
      r.json(200, map("ok", true, "expired", n));
      return;
    }
    String base = "/api/v2/";
    if (!r.path.startsWith(base)) { r.json(404, map("result", 0, "msg", "not found")); return; }
    String route = r.path.substring(base.length());
    JsonObject b = r.json();
    switch (route) {
      case "checkActiveCode": {
        String code = str(b, "activeCode").trim(), mac = str(b, "macaddress").trim().toLowerCase(Locale.ROOT);
        JsonObject acc = list(cfg(), "accounts").stream().filter(a -> !code.isEmpty() && str(a, "active_code").equalsIgnoreCase(code)).findFirst().orElse(null);
        if (acc == null || mac.isEmpty()) { r.json(200, fail("Invalid active code")); return; }
        String bound = str(acc, "mac").toLowerCase(Locale.ROOT);
        if (!bound.isEmpty() && !bound.equals(mac)) { r.json(200, fail("Account Exists")); return; }
        acc.addProperty("mac", mac);         // the code is now burned to this MAC
        r.json(200, issue(acc));
        return;
      }
      case "checkMacAddr": {
        String mac = str(b, "macaddress").trim().toLowerCase(Locale.ROOT);
        JsonObject acc = list(cfg(), "accounts").stream().filter(a -> !mac.isEmpty() && str(a, "mac").equalsIgnoreCase(mac)).findFirst().orElse(null);
        r.json(200, acc == null ? fail("Mac address not registered") : issue(acc));
        return;
      }
      case "refreshToken": {
        String user = REFRESH.remove(str(b, "refresh_token"));
        JsonObject acc = user == null ? null : list(cfg(), "accounts").stream().filter(a -> str(a, "username").equals(user)).findFirst().orElse(null);
        if (acc == null) { r.json(401, fail("Invalid refresh token")); return; }
        r.json(200, issue(acc));
        return;
      }
      default:
    }
    String auth = r.header("Authorization");
    Long exp = auth.startsWith("Bearer ") ? ACCESS.get(auth.substring(7).trim()) : null;
    if (exp == null || exp < System.currentTimeMillis()) { r.json(401, map("result", 0, "msg", "Unauthenticated.")); return; }
    String[] s = route.split("/");
    if (route.equals("liveTv")) { r.json(200, map("result", 1, "data", liveTv(), "msg", "")); return; }
    if (route.equals("epg")) { epg(r); return; }
    if (route.equals("vod")) { r.json(200, map("result", 1, "data", vodConfig())); return; }
    if (s.length >= 3 && s[0].equals("vod") && (s[1].equals("movie") || s[1].equals("serie"))) {
      boolean movies = s[1].equals("movie");
      String lang = s[2].toLowerCase(Locale.ROOT), sub = s.length > 3 ? s[3] : "";
      if (sub.isEmpty()) { page(r, movies, lang); return; }
      if (movies && sub.equals("info")) { movieInfo(r, lang); return; }
      if (movies && sub.equals("sub")) { movieSubs(r, lang); return; }
      if (!movies && sub.equals("info")) { seriesInfo(r, lang); return; }
    }
    r.json(404, map("result", 0, "msg", "no route " + route));
  }

  private static Map<String, Object> fail(String msg) {
    return map("result", 0, "msg", msg, "username", "", "expire date", "", "expire_date", "", "expire_Date", "", "pack", "",
        "access_token", "", "refresh_token", "", "esp_token", "");
  }

  private static Map<String, Object> issue(JsonObject acc) {
    String at = token("pmx_at_"), rt = token("pmx_rt_");
    ACCESS.put(at, System.currentTimeMillis() + Math.max(num(cfg(), "token_ttl_sec"), 60) * 1000L);
    REFRESH.put(rt, str(acc, "username"));
    String exp = str(acc, "expire");
    return map("result", 1, "msg", "ok", "username", str(acc, "username"), "expire date", exp, "expire_date", exp, "expire_Date", exp,
        "pack", str(acc, "pack"), "access_token", at, "refresh_token", rt, "esp_token", token("pmx_esp_"));
  }

  private static String channelUrl(int id) { return "https://promax.example/live/" + id + "/index.m3u8"; }

  private static List<Object> liveTv() {
    List<Object> out = new ArrayList<>();
    int n = 0;
    for (JsonObject c : list(cfg(), "categories")) {
      List<Object> chs = new ArrayList<>();
      for (JsonObject ch : list(c, "channels")) {
        int id = num(ch, "id");
        String logo = "https://media.example/promax/logo/" + id + ".png";
        chs.add(map("channel_id", id, "stream_id", id, "channel_name", str(ch, "name"), "name", str(ch, "name"), "channel_url", channelUrl(id),
            "stream_url", channelUrl(id), "channel_image", logo, "stream_icon", logo, "epg_channel_id", String.valueOf(id), "num", ++n));
      }
      out.add(map("group_id", num(c, "id"), "category_id", String.valueOf(num(c, "id")), "group_name", str(c, "name"),
          "category_name", str(c, "name"), "group_image", str(c, "image"), "channels", chs));
    }
    return out;
  }

  private static void epg(Req r) throws IOException {
    String id = r.p("channel_id");
    for (JsonObject c : list(cfg(), "categories"))
      for (JsonObject ch : list(c, "channels"))
        if (String.valueOf(num(ch, "id")).equals(id)) {
          SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
          List<Object> l = new ArrayList<>();
          for (QhdStub.Programme p : QhdStub.schedule(num(ch, "id"), List.of(str(c, "name") + " Live", "Headlines", "Prime Time", "Late Show"), java.time.LocalDate.now()))
            l.add(map("title", p.title, "start", f.format(new Date(p.start)), "end", f.format(new Date(p.end))));
          r.json(200, map("result", 1, "epg_listings", l));
          return;
        }
    r.json(404, map("result", 0, "epg_listings", List.of()));
  }

  private static List<JsonObject> items(boolean movies, String lang) {
    return list(cfg(), movies ? "movies" : "series").stream().filter(m -> str(m, "lang").equals(lang)).collect(Collectors.toList());
  }

  private static int pages(int n) { int per = Math.max(num(cfg(), "per_page"), 1); return Math.max(1, (n + per - 1) / per); }

  private static List<Object> vodConfig() {
    List<Object> out = new ArrayList<>();
    for (JsonObject l : list(cfg(), "languages")) {
      String code = str(l, "code");
      out.add(map("language_id", num(l, "id"), "language_name", str(l, "name"), "language_image", str(l, "image"), "language_data", List.of(
          map("tab_name", "Movies", "tab_route", "movie/" + code + "/all", "tab_nb_pages", pages(items(true, code).size())),
          map("tab_name", "Series", "tab_route", "serie/" + code + "/all", "tab_nb_pages", pages(items(false, code).size())))));
    }
    return out;
  }

  /** A page of movies or series of one language, filtered by genre and sorted by year (newest first) or, with sortBy=name, by name. */
  private static void page(Req r, boolean movies, String lang) throws IOException {
    String genre = r.p("genre").isEmpty() ? "all" : r.p("genre"), sort = r.p("sortBy");
    List<JsonObject> all = items(movies, lang).stream()
        .filter(m -> genre.equalsIgnoreCase("all") || (movies ? str(m, "genre") : String.join(",", strings(m, "category"))).toLowerCase(Locale.ROOT).contains(genre.toLowerCase(Locale.ROOT)))
        .collect(Collectors.toList());
    all.sort(Comparator.comparing((JsonObject m) -> sort.equals("name") ? "" : str(m, "year")).reversed().thenComparing(m -> str(m, "name")));
    int per = Math.max(num(cfg(), "per_page"), 1), last = pages(all.size()), pg;
    try { pg = Math.max(1, Integer.parseInt(r.p("page"))); } catch (NumberFormatException e) { pg = 1; }
    List<Object> rows = new ArrayList<>();
    for (JsonObject m : all.subList(Math.min(all.size(), (pg - 1) * per), Math.min(all.size(), pg * per)))
      rows.add(movies ? map("id_movie", num(m, "id"), "imdb_id", str(m, "imdb_id"), "name", str(m, "name"), "image", str(m, "poster"), "year", str(m, "year"))
          : map("id_serie", str(m, "id"), "name", str(m, "name"), "image", str(m, "image"), "description", str(m, "description"),
          "year", str(m, "year"), "rating", str(m, "rating")));
    r.json(200, map("current_page", pg, "data", rows, "total", all.size(), "last_page", last, "per_page", per));
  }

  private static void movieInfo(Req r, String lang) throws IOException {
    JsonObject m = items(true, lang).stream().filter(x -> str(x, "imdb_id").equals(r.p("id")) || String.valueOf(num(x, "id")).equals(r.p("id"))).findFirst().orElse(null);
    if (m == null) { r.json(404, map("result", 0, "msg", "movie not found")); return; }
    List<String> cats = new ArrayList<>();
    for (String g : str(m, "genre").split(",")) cats.add(g.trim());
    r.json(200, map("category", cats, "description", str(m, "description"), "rating", str(m, "rating"), "runtime", str(m, "runtime"),
        "trailler", str(m, "trailer").isEmpty() ? "" : "https://www.youtube.com/watch?v=" + str(m, "trailer"), "year", str(m, "year"),
        "background_image", str(m, "poster").replace(".png", "_bg.png"), "image", str(m, "poster"),
        "url", "https://promax.example/vod/movie/" + num(m, "id") + "/index.m3u8"));
  }

  /** Subtitles of a movie in the language named by the path (EN, FR, AR ...). */
  private static void movieSubs(Req r, String lang) throws IOException {
    List<Object> l = new ArrayList<>();
    for (JsonObject s : list(data, "subtitles"))
      if (str(s, "imdb_id").equals(r.p("id")) && str(s, "code").equalsIgnoreCase(lang))
        l.add(map("id", num(s, "id"), "language", str(s, "language"), "url", QhdStub.subtitleUrl(s), "format", "srt"));
    r.json(200, map("result", 1, "data", l));
  }

  private static void seriesInfo(Req r, String lang) throws IOException {
    JsonObject s = items(false, lang).stream().filter(x -> str(x, "id").equals(r.p("id"))).findFirst().orElse(null);
    if (s == null) { r.json(404, map("result", 0, "msg", "series not found")); return; }
    List<Object> seasons = new ArrayList<>();
    for (JsonObject sn : list(s, "seasons")) {
      List<Object> eps = new ArrayList<>();
      int n = 0;
      for (String name : strings(sn, "episodes")) {
        n++;
        eps.add(map("episode", String.valueOf(n), "name", name,
            "url", "https://promax.example/vod/serie/" + str(s, "id") + "/" + str(sn, "season") + "/" + n + "/index.m3u8"));
      }
      seasons.add(map("id", num(sn, "id"), "season", str(sn, "season"), "episodes", eps));
    }
    r.json(200, map("description", str(s, "description"), "category", arr(s, "category"),
        "trailer", str(s, "trailer").isEmpty() ? "" : "https://www.youtube.com/watch?v=" + str(s, "trailer"), "saisons", seasons));
  }
}
