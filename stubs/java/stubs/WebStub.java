// Stand-in for the third-party web APIs the app calls at fixed URLs: wttr.in (?format=j1),
// TMDB v3 (api.themoviedb.org/3: find, movie/{id}/videos, movie/{id}/similar, search/movie,
// search/person, person/{id}/movie_credits) and OMDb (www.omdbapi.com/?t=|i=). All answers come
// from the movie catalogue of data.json (Q-HD + Promax movies) and its "weather" table.
// Posters (image.tmdb.org) are placeholder PNGs served by Stubs.media.
package stubs;

import com.google.gson.*;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;

import static stubs.Stubs.*;

/**
 * Answers the app's weather, OMDb and TMDB requests from the data.json catalogue. It dispatches on
 * host, then on path segments, and sends TMDB's 404 body for any TMDB path it does not match.
 */
final class WebStub {
  private WebStub() {}

  static List<JsonObject> allMovies() {
    List<JsonObject> l = new ArrayList<>(list(obj(data, "qhd"), "movies"));
    l.addAll(list(obj(data, "promax"), "movies"));
    return l;
  }

  static void handle(Req r) throws IOException {
    switch (r.host) {
      case "wttr.in": weather(r); return;
      case "www.omdbapi.com": omdb(r); return;
      default: tmdb(r);
    }
  }

  private static void weather(Req r) throws IOException {
    String loc = URLDecoder.decode(r.path.substring(1), StandardCharsets.UTF_8).trim();
    String city = loc.split(",")[0].trim();
    JsonObject table = obj(data, "weather"), w = obj(table, city.toLowerCase(Locale.ROOT));
    if (w == null) w = obj(table, "default");
    int c = num(w, "temp_C");
    String f = String.valueOf(Math.round(c * 9 / 5.0 + 32)), desc = str(w, "desc");
    if (!r.p("format").equals("j1")) { r.text(200, (city.isEmpty() ? "Here" : city) + ": " + desc + " +" + c + "°C\n"); return; }
    r.json(200, map("current_condition", List.of(map("temp_C", String.valueOf(c), "temp_F", f, "weatherDesc", List.of(map("value", desc)))),
        "nearest_area", List.of(map("areaName", List.of(map("value", city))))));
  }

  private static void omdb(Req r) throws IOException {
    // Any non-empty apikey is accepted here, whereas OMDb checks that the key is valid.
    if (r.p("apikey").isEmpty()) { r.json(401, map("Response", "False", "Error", "No API key provided.")); return; }
    String t = r.p("t").trim(), i = r.p("i").trim();
    JsonObject m = allMovies().stream().filter(x -> (!t.isEmpty() && str(x, "name").equalsIgnoreCase(t)) || (!i.isEmpty() && str(x, "imdb_id").equals(i)))
        .findFirst().orElse(null);
    if (m == null) { r.json(200, map("Response", "False", "Error", t.isEmpty() && i.isEmpty() ? "Incorrect IMDb ID." : "Movie not found!")); return; }
    boolean full = r.p("plot").equals("full");
    r.json(200, map("Title", str(m, "name"), "Year", str(m, "year"), "Rated", str(m, "rated"),
        "Runtime", str(m, "runtime"), "Genre", str(m, "genre"), "Director", str(m, "director"), "Actors", String.join(", ", strings(m, "actors")),
        "Plot", full ? str(m, "description") + " " + str(m, "name") + " was directed by " + str(m, "director") + "." : str(m, "description"),
        "Poster", str(m, "poster"), "imdbRating", str(m, "rating"), "imdbID", str(m, "imdb_id"), "Response", "True"));
  }

  private static Map<String, Object> tmdbMovie(JsonObject m) {
    int id = num(m, "tmdb_id");
    // release_date is always January 1 of the catalogue year, not the film's actual release date
    // as TMDB gives it.
    return map("id", id, "title", str(m, "name"), "poster_path", "/p" + id + ".png", "backdrop_path", "/b" + id + ".png",
        "release_date", str(m, "year") + "-01-01");
  }

  /** People are the catalogue's actors, numbered 3001... in order of first appearance. */
  private static List<String> people() {
    LinkedHashSet<String> s = new LinkedHashSet<>();
    for (JsonObject m : allMovies()) s.addAll(strings(m, "actors"));
    return new ArrayList<>(s);
  }

  /**
   * Pages carry only page 1 and results, without the total_pages and total_results fields that
   * TMDB includes.
   */
  private static Map<String, Object> pageOf(List<Object> results) { return map("page", 1, "results", results); }

  private static void tmdb(Req r) throws IOException {
    // Any non-empty api_key or Authorization header passes this check, unlike TMDB, which rejects
    // keys it does not recognise.
    if (r.p("api_key").isEmpty() && r.header("Authorization").isEmpty()) {
      r.json(401, map("status_code", 7, "status_message", "Invalid API key: You must be granted a valid key.", "success", false));
      return;
    }
    String[] s = r.path.replaceFirst("^/3/", "").split("/");
    String q = r.p("query").trim().toLowerCase(Locale.ROOT);
    List<JsonObject> movies = allMovies();
    if (s[0].equals("find") && s.length == 2) {
      List<Object> res = movies.stream().filter(m -> str(m, "imdb_id").equals(s[1])).map(WebStub::tmdbMovie).collect(Collectors.toList());
      // Only movie_results is returned, whereas TMDB's find also returns person, TV and episode
      // result lists.
      r.json(200, map("movie_results", res));
      return;
    }
    if (s[0].equals("search") && s.length == 2 && s[1].equals("movie")) {
      r.json(200, pageOf(movies.stream().filter(m -> !q.isEmpty() && str(m, "name").toLowerCase(Locale.ROOT).contains(q)).map(WebStub::tmdbMovie).collect(Collectors.toList())));
      return;
    }
    if (s[0].equals("search") && s.length == 2 && s[1].equals("person")) {
      List<String> ppl = people();
      List<Object> res = new ArrayList<>();
      for (int i = 0; i < ppl.size(); i++)
        if (!q.isEmpty() && ppl.get(i).toLowerCase(Locale.ROOT).contains(q))
          res.add(map("id", 3001 + i, "name", ppl.get(i), "profile_path", "/a" + (3001 + i) + ".png"));
      r.json(200, pageOf(res));
      return;
    }
    if (s[0].equals("person") && s.length == 3 && s[2].equals("movie_credits")) {
      List<String> ppl = people();
      int idx = parse(s[1]) - 3001;
      if (idx < 0 || idx >= ppl.size()) { notFound(r); return; }
      List<Object> cast = new ArrayList<>();
      for (JsonObject m : movies)
        if (strings(m, "actors").contains(ppl.get(idx))) cast.add(tmdbMovie(m));
      r.json(200, map("id", idx + 3001, "cast", cast));
      return;
    }
    if (s[0].equals("movie") && s.length == 3) {
      JsonObject m = movies.stream().filter(x -> num(x, "tmdb_id") == parse(s[1])).findFirst().orElse(null);
      if (m == null) { notFound(r); return; }
      if (s[2].equals("videos")) {
        List<Object> res = str(m, "trailer").isEmpty() ? List.of() : List.of(map("key", str(m, "trailer"), "site", "YouTube", "type", "Trailer"));
        r.json(200, map("id", num(m, "tmdb_id"), "results", res));
        return;
      }
      if (s[2].equals("similar")) {
        Set<String> genres = Arrays.stream(str(m, "genre").split(",")).map(String::trim).collect(Collectors.toSet());
        r.json(200, pageOf(movies.stream().filter(x -> x != m && Arrays.stream(str(x, "genre").split(",")).map(String::trim).anyMatch(genres::contains))
            .map(WebStub::tmdbMovie).collect(Collectors.toList())));
        return;
      }
    }
    notFound(r);
  }

  private static int parse(String s) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; } }

  private static void notFound(Req r) throws IOException {
    r.json(404, map("status_code", 34, "status_message", "The resource you requested could not be found.", "success", false));
  }
}
