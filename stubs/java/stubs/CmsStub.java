// Stand-in for the hotel CMS (https://hotelcms.example/api/, HotelApiService): hotel info,
// services, info pages, channels, radios, VOD, apps, Promax channel filter/cache, and per-room
// status, box registration, commands + ack, wake-up, orders, bill, checkout and messages.
// Control paths (tests): /_stub/reset, /_stub/command, /_stub/message, /_stub/checkin,
// /_stub/room, /_stub/read,
// /_stub/promax-filter, GET /_stub/state.
package stubs;

import com.google.gson.*;

import java.io.IOException;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static stubs.Stubs.*;

final class CmsStub {
  private CmsStub() {}

  static void handle(Req r) throws IOException {
    String p = r.path;
    if (p.startsWith("/_stub/")) { control(r); return; }
    if (p.equals("/api/update")) { r.json(200, data.get("update")); return; }
    if (p.startsWith("/files/")) { media(r); return; }
    if (!p.startsWith("/api/hotel/")) { r.json(404, map("error", "not found")); return; }
    List<String> s = new ArrayList<>(Arrays.asList(p.substring("/api/hotel/".length()).split("/")));
    s.removeIf(String::isEmpty);
    JsonObject h = s.isEmpty() ? null : hotel(s.get(0));
    if (h == null) { r.json(404, map("error", "unknown hotel")); return; }
    String code = str(h, "code"), lang = r.p("lang");
    if (s.size() >= 3 && s.get(1).equals("room")) { room(r, h, s.get(2), s.subList(3, s.size())); return; }
    String route = r.method + " " + String.join("/", s.subList(1, s.size()));
    switch (route) {
      case "GET ": r.json(200, hotelInfo(h, lang)); break;
      case "GET services": r.json(200, map("hotel", code, "categories", services(h, lang))); break;
      case "GET info-pages": {
        List<Object> pages = new ArrayList<>();
        for (JsonObject pg : list(h, "info_pages"))
          pages.add(map("id", num(pg, "id"), "title", tr(pg, "title", lang), "content", tr(pg, "content", lang),
              "image", str(pg, "image"), "icon", str(pg, "icon"), "page_type", str(pg, "page_type"), "sort_order", num(pg, "sort_order")));
        r.json(200, map("hotel", code, "pages", pages));
        break;
      }
      case "GET channels": {
        List<Object> cats = new ArrayList<>();
        for (JsonObject c : QhdStub.channelCategories())
          cats.add(map("id", num(c, "id"), "name", str(c, "name"), "logo", str(c, "pic"), "count", arr(c, "channels").size()));
        r.json(200, map("hotel", code, "categories", cats));
        break;
      }
      case "GET channels/streams": r.json(200, map("hotel", code, "categories", QhdStub.channelsByCategory(""))); break;
      case "GET radios": {
        List<Object> l = new ArrayList<>();
        for (JsonObject o : list(h, "radios"))
          l.add(map("id", num(o, "id"), "name", str(o, "name"), "stream_url", str(o, "stream_url"), "image", str(o, "image")));
        r.json(200, map("hotel", code, "radios", l));
        break;
      }
      case "GET vod": r.json(200, map("hotel", code, "categories", QhdStub.vodCategories(0))); break;
      case "GET apps": {
        List<JsonObject> apps = list(h, "apps");
        apps.sort(Comparator.comparingInt(a -> num(a, "sort_order")));
        List<Object> l = new ArrayList<>();
        for (JsonObject a : apps)
          l.add(map("id", num(a, "id"), "name", str(a, "name"), "package_name", str(a, "package_name"), "icon_url", str(a, "icon_url"),
              "play_store_url", str(a, "play_store_url"), "sort_order", num(a, "sort_order")));
        r.json(200, map("hotel", code, "apps", l));
        break;
      }
      case "GET promax-channels": r.json(200, map("filter", filter(h), "cache_at", str(obj(h, "promax_cache"), "cache_at"))); break;
      case "POST promax-channels/cache": {
        JsonElement body;
        try { body = JsonParser.parseString(r.body); } catch (Exception e) { body = JsonNull.INSTANCE; }
        if (!body.isJsonArray()) { r.json(400, map("ok", false, "error", "expected a JSON array of categories")); return; }
        JsonObject cache = new JsonObject();
        cache.addProperty("cache_at", now(str(h, "timezone")));
        cache.add("categories", body);
        h.add("promax_cache", cache);
        r.json(200, map("ok", true, "categories", body.getAsJsonArray().size(), "cache_at", str(cache, "cache_at")));
        break;
      }
      default: r.json(404, map("error", "no route " + route));
    }
  }

  static JsonObject hotel(String code) {
    for (JsonObject h : list(data, "hotels")) if (str(h, "code").equalsIgnoreCase(code)) return h;
    return null;
  }

  /** A field in the guest's language when the item has an i18n entry for it. */
  static String tr(JsonObject o, String field, String lang) {
    JsonObject t = obj(obj(o, "i18n"), lang);
    return t != null && t.has(field) ? str(t, field) : str(o, field);
  }

  static Map<String, Object> hotelInfo(JsonObject h, String lang) {
    return map("name", tr(h, "name", lang), "code", str(h, "code"), "logo", str(h, "logo"),
        "endpoints", map("update", "https://hotelcms.example/api/update"),
        "welcome_video", str(h, "welcome_video"), "welcome_image", str(h, "welcome_image"), "background_image", str(h, "background_image"),
        "currency", str(h, "currency"), "city", str(h, "city"), "country", str(h, "country"), "timezone", str(h, "timezone"),
        "description", tr(h, "description", lang), "provider", str(h, "provider"),
        "promax_api_base", str(obj(data, "promax"), "api_base"), "gallery", arr(h, "gallery"),
        "wifi_ssid", str(h, "wifi_ssid"), "wifi_password", str(h, "wifi_password"));
  }

  static List<Object> services(JsonObject h, String lang) {
    List<Object> cats = new ArrayList<>();
    for (JsonObject c : list(h, "services")) {
      List<Object> prods = new ArrayList<>();
      for (JsonObject p : list(c, "products"))
        prods.add(map("id", num(p, "id"), "name", tr(p, "name", lang), "description", tr(p, "description", lang), "price", dbl(p, "price"),
            "image", str(p, "image"), "video", str(p, "video"), "currency", str(h, "currency"), "preparation_time", str(p, "preparation_time")));
      cats.add(map("id", num(c, "id"), "name", tr(c, "name", lang), "icon", str(c, "icon"), "products", prods));
    }
    return cats;
  }

  static JsonObject product(JsonObject h, int id) {
    for (JsonObject c : list(h, "services")) for (JsonObject p : list(c, "products")) if (num(p, "id") == id) return p;
    return null;
  }

  static Map<String, Object> filter(JsonObject h) {
    JsonObject f = obj(h, "promax_filter");
    return map("categories", f == null ? List.of() : arr(f, "categories"), "hiddenChannels", f == null ? List.of() : arr(f, "hiddenChannels"),
        "includePaid", f != null && f.has("includePaid") && f.get("includePaid").getAsBoolean(),
        "paidSet", f == null ? List.of() : arr(f, "paidSet"), "paidUnset", f == null ? List.of() : arr(f, "paidUnset"));
  }

  // ── Rooms ──

  private static void room(Req r, JsonObject h, String num, List<String> tail) throws IOException {
    JsonObject room = obj(obj(h, "rooms"), num);
    if (room == null) { r.json(404, map("error", "unknown room " + num)); return; }
    String zone = str(h, "timezone");
    JsonObject guest = obj(room, "guest");
    String t = String.join("/", tail);
    int cmdId = -1;
    if (tail.size() == 3 && tail.get(0).equals("commands") && tail.get(2).equals("ack")) {
      try { cmdId = Integer.parseInt(tail.get(1)); } catch (NumberFormatException e) { cmdId = 0; }
      t = "commands/*/ack";
    }
    switch (r.method + " " + t) {
      case "GET ": r.json(200, status(h, num, room)); break;
      case "POST register": {
        String mac = r.p("mac_address").trim();
        if (mac.isEmpty()) { r.json(400, map("success", false, "room", num, "mac_address", "")); return; }
        JsonArray boxes = arr(room, "boxes");
        if (!boxes.contains(new JsonPrimitive(mac.toUpperCase(Locale.ROOT)))) boxes.add(mac.toUpperCase(Locale.ROOT));
        r.json(200, map("success", true, "room", num, "mac_address", mac));
        break;
      }
      case "GET commands": {
        fireDueWakeUps(room, zone);
        List<Object> l = new ArrayList<>();
        for (JsonObject c : list(room, "commands"))
          if (!c.has("acked")) l.add(map("id", num(c, "id"), "command", str(c, "command"), "payload", c.get("payload"), "created_at", str(c, "created_at")));
        r.json(200, map("room", num, "commands", l));
        break;
      }
      case "POST commands/*/ack": {
        for (JsonObject c : list(room, "commands"))
          if (num(c, "id") == cmdId) { c.addProperty("acked", now(zone)); r.json(200, map("success", true)); return; }
        r.json(404, map("success", false));
        break;
      }
      case "POST wake-up": {
        JsonObject b = r.json();
        ZonedDateTime at = parseWakeTime(str(b, "wake_time"), zone);
        if (at == null || at.isBefore(ZonedDateTime.now())) { r.json(400, map("success", false, "message", "wake_time must be a future HH:mm or yyyy-MM-dd HH:mm")); return; }
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId());
        w.addProperty("at", at.toInstant().toEpochMilli());
        w.addProperty("wake_time", at.toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        w.addProperty("notes", str(b, "notes"));
        arr(room, "wakeups").add(w);
        r.json(200, map("success", true, "message", "Wake-up call set for " + str(w, "wake_time")));
        break;
      }
      case "POST order": {
        if (guest == null) { r.json(409, map("success", false, "order_id", 0, "message", "Room " + num + " has no guest checked in")); return; }
        JsonObject b = r.json();
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonObject it : list(b, "items")) {
          JsonObject prod = product(h, num(it, "service_id"));
          int qty = num(it, "quantity");
          if (prod == null || qty < 1) { r.json(400, map("success", false, "order_id", 0, "message", "Unknown service or bad quantity: " + it)); return; }
          JsonObject line = new JsonObject();
          line.addProperty("service_id", num(prod, "id"));
          line.addProperty("name", str(prod, "name"));
          line.addProperty("quantity", qty);
          line.addProperty("price", dbl(prod, "price"));
          lines.add(line);
          total += qty * dbl(prod, "price");
        }
        if (lines.size() == 0) { r.json(400, map("success", false, "order_id", 0, "message", "Order has no items")); return; }
        JsonObject o = new JsonObject();
        int id = nextId();
        o.addProperty("id", id);
        o.addProperty("total", Math.round(total * 100) / 100.0);
        o.addProperty("status", "pending");
        o.addProperty("created_at", now(zone));
        o.addProperty("notes", str(b, "notes"));
        o.add("items", lines);
        arr(room, "orders").add(o);
        r.json(200, map("success", true, "order_id", id, "message", "Order #" + id + " received"));
        break;
      }
      case "POST checkout": {
        if (guest == null) { r.json(409, map("ok", false)); return; }
        checkOut(room);
        r.json(200, map("ok", true));
        break;
      }
      case "GET bill": {
        List<Object> orders = new ArrayList<>();
        double total = 0;
        for (JsonObject o : list(room, "orders")) {
          List<Object> items = new ArrayList<>();
          for (JsonObject it : list(o, "items")) items.add(map("name", str(it, "name"), "quantity", num(it, "quantity"), "price", dbl(it, "price")));
          orders.add(map("id", num(o, "id"), "total", dbl(o, "total"), "status", str(o, "status"), "created_at", str(o, "created_at"), "items", items));
          total += dbl(o, "total");
        }
        r.json(200, map("room", num, "guest_name", str(guest, "name"), "guest", str(guest, "name"), "check_in", str(guest, "check_in"),
            "items", List.of(), "orders", orders, "total", Math.round(total * 100) / 100.0, "currency", str(h, "currency")));
        break;
      }
      case "GET messages": {
        List<Object> l = new ArrayList<>();
        for (JsonObject m : list(room, "messages")) {
          String who = str(m, "sender");
          l.add(map("id", num(m, "id"), "message", str(m, "text"), "content", str(m, "text"), "type", who, "sender_type", who,
              "created_at", str(m, "created_at"), "is_read", m.has("is_read") && m.get("is_read").getAsBoolean()));
        }
        r.json(200, map("room", num, "messages", l));
        break;
      }
      case "GET messages/unread": {
        int n = 0;
        for (JsonObject m : list(room, "messages"))          // only messages to the guest, not the guest's own
          if (!str(m, "sender").equals("guest") && !(m.has("is_read") && m.get("is_read").getAsBoolean())) n++;
        r.json(200, map("unread_count", n));
        break;
      }
      case "POST message": {
        JsonObject b = r.json();
        String text = str(b, "message").trim();
        if (text.isEmpty()) { r.json(400, map("success", false, "message_id", 0)); return; }
        String type = str(b, "type");
        int id = addMessage(room, text, type.isEmpty() ? "guest" : type, zone);
        r.json(200, map("success", true, "message_id", id));
        break;
      }
      default: r.json(404, map("error", "no route " + r.method + " room/" + num + "/" + t));
    }
  }

  static Map<String, Object> status(JsonObject h, String num, JsonObject room) {
    JsonObject g = obj(room, "guest");
    String provider = str(room, "provider").isEmpty() ? str(h, "provider") : str(room, "provider");
    String code = str(room, "active_code");
    Object guest = g == null ? null : map("name", str(g, "name"), "check_in", str(g, "check_in"), "check_out", str(g, "check_out"),
        "language", str(g, "language").isEmpty() ? "en" : str(g, "language"),
        "preferred_currency", str(g, "preferred_currency").isEmpty() ? str(h, "currency") : str(g, "preferred_currency"), "active_code", code);
    return map("room", num, "status", g == null ? "vacant" : "occupied", "has_guest", g != null, "guest", guest, "active_code", code,
        "provider", provider, "promax_api_base", provider.equals("promax") ? str(obj(data, "promax"), "api_base") : "");
  }

  static int addMessage(JsonObject room, String text, String sender, String zone) {
    JsonObject m = new JsonObject();
    int id = nextId();
    m.addProperty("id", id);
    m.addProperty("text", text);
    m.addProperty("sender", sender);
    m.addProperty("created_at", now(zone));
    m.addProperty("is_read", false);
    arr(room, "messages").add(m);
    return id;
  }

  static int addCommand(JsonObject room, String type, JsonObject p, String zone) {
    JsonObject payload = new JsonObject();
    payload.addProperty("action", str(p, "action").isEmpty() ? type : str(p, "action"));
    for (String f : List.of("clear_cache", "clear_favorites", "clear_watch_history", "reset_settings"))
      payload.addProperty(f, p.has(f) && p.get(f).getAsBoolean());
    payload.addProperty("message", str(p, "message"));
    JsonObject c = new JsonObject();
    int id = nextId();
    c.addProperty("id", id);
    c.addProperty("command", type);
    c.add("payload", payload);
    c.addProperty("created_at", now(zone));
    arr(room, "commands").add(c);
    return id;
  }

  /** A wake-up call whose time has come becomes a wake_up command for the room's box. */
  private static void fireDueWakeUps(JsonObject room, String zone) {
    long now = System.currentTimeMillis();
    for (JsonObject w : list(room, "wakeups")) {
      if (w.has("fired") || w.get("at").getAsLong() > now) continue;
      w.addProperty("fired", true);
      JsonObject p = new JsonObject();
      p.addProperty("message", str(w, "notes"));
      addCommand(room, "wake_up", p, zone);
    }
  }

  static ZonedDateTime parseWakeTime(String s, String zone) {
    ZoneId z;
    try { z = ZoneId.of(zone); } catch (Exception e) { z = ZoneId.systemDefault(); }
    s = s.trim().replace('T', ' ');
    try {
      if (s.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
        LocalTime t = LocalTime.parse(s.length() == 4 ? "0" + s : s);
        ZonedDateTime at = ZonedDateTime.now(z).with(t).withNano(0);
        return at.isAfter(ZonedDateTime.now(z)) ? at : at.plusDays(1);
      }
      if (s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) s += ":00";
      if (s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"))
        return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(z);
      return OffsetDateTime.parse(s.replace(' ', 'T')).atZoneSameInstant(z);
    } catch (Exception e) {
      return null;
    }
  }

  /** Guest leaves: the room keeps its boxes, provider and code; the stay's data goes. */
  private static void checkOut(JsonObject room) {
    room.add("guest", JsonNull.INSTANCE);
    for (String k : List.of("orders", "messages", "wakeups")) room.add(k, new JsonArray());
  }

  // ── Control paths ──

  private static void control(Req r) throws IOException {
    JsonObject b = r.json();
    String hotelCode = str(b, "hotel").isEmpty() ? r.p("hotel") : str(b, "hotel");
    JsonObject h = hotel(hotelCode.isEmpty() ? "AB12" : hotelCode);
    if (h == null) { r.json(404, map("ok", false, "error", "unknown hotel")); return; }
    String num = str(b, "room").isEmpty() ? r.p("room") : str(b, "room");
    JsonObject rooms = obj(h, "rooms"), room = obj(rooms, num);
    String zone = str(h, "timezone");
    switch (r.method + " " + r.path) {
      case "POST /_stub/promax-filter": {
        h.add("promax_filter", obj(b, "filter") != null ? obj(b, "filter") : b);
        r.json(200, map("ok", true, "filter", filter(h)));
        return;
      }
      case "GET /_stub/state": {
        r.json(200, room != null ? room : h);
        return;
      }
      case "POST /_stub/room":        // create/update a room: provider, active_code
        if (num.isEmpty()) break;
        if (room == null) { room = new JsonObject(); room.add("guest", JsonNull.INSTANCE); rooms.add(num, room); }
        for (String k : List.of("provider", "active_code")) if (b.has(k)) room.addProperty(k, str(b, k));
        r.json(200, map("ok", true, "room", status(h, num, room)));
        return;
      default:
    }
    if (room == null) { r.json(404, map("ok", false, "error", "unknown room '" + num + "'")); return; }
    switch (r.method + " " + r.path) {
      case "POST /_stub/command": {
        String type = str(b, "type");
        if (type.isEmpty()) { r.json(400, map("ok", false, "error", "type required")); return; }
        JsonObject p = obj(b, "payload") != null ? obj(b, "payload") : b;
        if (!p.has("message") && b.has("text")) p.addProperty("message", str(b, "text"));
        r.json(200, map("ok", true, "id", addCommand(room, type, p, zone)));
        return;
      }
      case "POST /_stub/message": {
        String text = str(b, "text").isEmpty() ? str(b, "message") : str(b, "text");
        String sender = str(b, "sender").isEmpty() ? "staff" : str(b, "sender");
        r.json(200, map("ok", true, "id", addMessage(room, text, sender, zone)));
        return;
      }
      case "POST /_stub/read": {
        for (JsonObject m : list(room, "messages")) m.addProperty("is_read", true);
        r.json(200, map("ok", true));
        return;
      }
      case "POST /_stub/checkin": {
        if (str(b, "name").isEmpty()) { r.json(400, map("ok", false, "error", "name required")); return; }
        checkOut(room);
        JsonObject g = new JsonObject();
        g.addProperty("name", str(b, "name"));
        g.addProperty("check_in", str(b, "check_in").isEmpty() ? now(zone) : str(b, "check_in"));
        g.addProperty("check_out", str(b, "check_out"));
        g.addProperty("language", str(b, "language").isEmpty() ? "en" : str(b, "language"));
        g.addProperty("preferred_currency", str(b, "currency").isEmpty() ? str(h, "currency") : str(b, "currency"));
        room.add("guest", g);
        if (b.has("active_code")) room.addProperty("active_code", str(b, "active_code"));
        r.json(200, map("ok", true, "room", status(h, num, room)));
        return;
      }
      default: r.json(404, map("ok", false, "error", "unknown control path " + r.method + " " + r.path));
    }
  }
}
