// Stand-in servers for the hotel TV app's network (hotel CMS, Q-HD IPTV panel + CDN, Promax API,
// wttr.in, TMDB, OMDb and the image/media hosts). One HttpsServer on 127.0.0.1:443 and one
// HttpServer on 127.0.0.1:80 route by the Host header; all state lives in memory, seeded from
// stubs/data.json (system property stubs.data overrides the path). The app JVM maps the host
// names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts.
//
// TLS keystore (also the app JVM's trust store), made at build time with:
//   keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs -ext SAN=dns:hotelcms.example,dns:qhd.example,dns:cdn.qhd.example,dns:promax.example,dns:wttr.in,dns:api.themoviedb.org,dns:image.tmdb.org,dns:www.omdbapi.com,dns:media.example,dns:hotel.example -storetype PKCS12 -keystore target/stubs/keystore.p12 -storepass changeit -keypass changeit
// Path: system property stubs.keystore (default target/stubs/keystore.p12), password changeit.
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;

public final class Stubs {
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  static final Object LOCK = new Object();
  /** Live state: the parsed data.json, mutated in place by the stand-ins. */
  static JsonObject data;

  private Stubs() {}

  /** Starts the servers once per JVM (guarded by system property stubs.started across class loaders). */
  public static synchronized void start() {
    synchronized (System.getProperties()) {
      if (System.getProperty("stubs.started") != null) return;
      reset();
      ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubs-http");
        t.setDaemon(true);
        return t;
      });
      // The servers' dispatcher threads inherit daemon status from the thread that starts them.
      Throwable[] err = new Throwable[1];
      Thread starter = new Thread(() -> { try { listen(pool); } catch (Throwable t) { err[0] = t; } }, "stubs-start");
      starter.setDaemon(true);
      starter.start();
      try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
      if (err[0] != null) throw new IllegalStateException("stubs: cannot start HTTPS server: " + err[0], err[0]);
      System.setProperty("stubs.started", "true");
    }
  }

  private static void listen(ExecutorService pool) throws Exception {
    HttpHandler handler = Stubs::dispatch;
    {
      HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
          Integer.getInteger("stubs.https.port", 443)), 64);
      https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
      https.createContext("/", handler);
      https.setExecutor(pool);
      https.start();
    }
    try {
      HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
          Integer.getInteger("stubs.http.port", 80)), 64);
      http.createContext("/", handler);
      http.setExecutor(pool);
      http.start();
    } catch (IOException e) {
      System.err.println("stubs: plain HTTP server not started: " + e);
    }
  }

  public static void main(String[] args) throws InterruptedException {
    start();
    System.err.println("stubs: listening on 127.0.0.1:443 (https) and :80 (http)");
    new CountDownLatch(1).await();
  }

  private static SSLContext sslContext() throws Exception {
    String path = System.getProperty("stubs.keystore", "target/stubs/keystore.p12");
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(Paths.get(path))) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }

  /** Reloads the seed data and forgets every issued token. */
  static void reset() {
    synchronized (LOCK) {
      data = JsonParser.parseString(readSeed()).getAsJsonObject();
      QhdStub.TOKENS.clear();
      PromaxStub.reset();
    }
  }

  private static String readSeed() {
    try {
      String p = System.getProperty("stubs.data");
      for (String c : p != null ? List.of(p) : List.of("stubs/data.json", "../stubs/data.json")) {
        Path f = Paths.get(c);
        if (Files.isRegularFile(f)) return Files.readString(f, StandardCharsets.UTF_8);
      }
      try (InputStream in = Stubs.class.getResourceAsStream("/stubs/data.json")) {
        if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    throw new IllegalStateException("stubs: data.json not found (set -Dstubs.data=...)");
  }

  private static void dispatch(HttpExchange x) {
    Req r = new Req(x);
    try {
      // Every request on every host is handled under one lock, one at a time, unlike the real
      // services, which answer in parallel.
      synchronized (LOCK) {
        if (Boolean.getBoolean("stubs.verbose")) System.err.println("stubs: " + r.method + " " + r.host + x.getRequestURI());
        // The reset path answers on any host name, before routing by host.
        if (r.path.equals("/_stub/reset") && r.method.equals("POST")) { reset(); r.json(200, map("ok", true)); return; }
        switch (r.host) {
          case "hotelcms.example": CmsStub.handle(r); break;
          case "qhd.example": if (r.path.endsWith(".php") || r.path.startsWith("/_stub/")) QhdStub.handle(r); else media(r); break;
          case "promax.example": if (r.path.startsWith("/api/") || r.path.startsWith("/_stub/")) PromaxStub.handle(r); else media(r); break;
          case "wttr.in": case "api.themoviedb.org": case "www.omdbapi.com": WebStub.handle(r); break;
          case "cdn.qhd.example": case "media.example": case "hotel.example": case "image.tmdb.org": media(r); break;
          // A host name not routed here gets a JSON 404, where an unknown name would otherwise
          // fail to resolve.
          default: r.json(404, map("error", "unknown host " + r.host));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      try { r.json(500, map("error", String.valueOf(e))); } catch (Exception ignored) { }
    } finally {
      x.close();
    }
  }

  // ── Media: HLS playlists, TS segments, subtitles, placeholder images / video / apk ──

  static void media(Req r) throws IOException {
    String p = r.path, low = p.toLowerCase(Locale.ROOT);
    if (low.endsWith(".m3u8")) { r.bytes(200, "application/vnd.apple.mpegurl", hls(p).getBytes(StandardCharsets.UTF_8)); return; }
    if (low.endsWith(".ts")) {                       // seg-N.ts, in a variant's <height>p/ folder or audio-only
      Matcher m = Pattern.compile("(?:/(\\d+)p)?/seg-(\\d+)\\.ts$").matcher(low);
      if (!m.find()) { r.json(404, map("error", "no such segment")); return; }
      r.bytes(200, "video/mp2t", ts(Long.parseLong(m.group(2)), m.group(1) == null ? 0 : Integer.parseInt(m.group(1)))); return;
    }
    if (low.endsWith(".srt") || low.endsWith(".vtt")) { r.bytes(200, "text/plain; charset=utf-8", subtitleText(p, low.endsWith(".vtt"))); return; }
    if (low.endsWith(".mp4")) { r.bytes(200, "video/mp2t", ts(0, HEIGHTS[0])); return; }   // a 6 s TS clip; players sniff the format
    if (low.endsWith(".apk")) { r.bytes(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); return; }
    if (p.equals("/") || p.isEmpty()) { r.json(404, map("error", "not found")); return; }
    String q = r.x.getRequestURI().getRawQuery();      // logo.php?l=x: colour by the whole name
    // Any other path answers 200 with a generated 64×64 PNG, so a missing image or file never
    // gives 404 here as it would on a real host.
    r.bytes(200, "image/png", png(r.host + p + (q == null ? "" : "?" + q)));
  }

  static final int[] HEIGHTS = {360, 720, 1080};

  /**
   * A stream's playlist (index.m3u8, timeshift_abs-…, archive-…): a master playlist of 16:9 H.264 + AAC variants, each
   * at <height>p/<same name>. A variant's (or a radio's audio-only) playlist: live (.../live/..., .../radio/...
   * index.m3u8) a sliding window of 6 s segments; anything else a finished 3-segment VOD.
   */
  static String hls(String path) {
    StringBuilder sb = new StringBuilder("#EXTM3U\n");
    if (!path.contains("/radio/") && !path.matches(".*/\\d+p/[^/]*")) {
      for (int h : HEIGHTS) sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(h * 4000).append(",RESOLUTION=").append(h * 16 / 9)
          .append('x').append(h).append(",CODECS=\"avc1.42c028,mp4a.40.2\"\n").append(h).append("p/").append(path.substring(path.lastIndexOf('/') + 1)).append('\n');
      return sb.toString();
    }
    sb.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n");
    boolean live = path.endsWith("/index.m3u8") && (path.contains("/live/") || path.contains("/radio/"));
    long seq = live ? System.currentTimeMillis() / 6000 : 0;
    sb.append("#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
    if (!live) sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
    for (long i = seq; i < seq + 3; i++) sb.append("#EXTINF:6.0,\nseg-").append(i).append(".ts\n");
    if (!live) sb.append("#EXT-X-ENDLIST\n");
    return sb.toString();
  }

  // MPEG-TS: PAT → PMT (program 1 on PID 0x1000) → H.264 on PID 0x100 (video variants only), ADTS AAC on PID 0x101 (also the PCR).
  static final byte[] SILENT_AAC = {0x21, 0x00, 0x49, (byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80};   // one AAC-LC stereo frame of silence

  /** Segment n: 6 s from n × 6 s (90 kHz PTS, wrapping at 33 bits) of ADTS frames (48 kHz: 1920 ticks each); height > 0 adds a picture. */
  static byte[] ts(long n, int height) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Map<Integer, Integer> cc = new HashMap<>();
    long t0 = n * 6 * 90_000;
    packets(out, cc, 0, section(0, new byte[]{0, 1, (byte) 0xF0, 0}), true, -1);
    byte[] video = {0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0};
    packets(out, cc, 0x1000, section(2, concat(new byte[]{(byte) 0xE1, 0x01, (byte) 0xF0, 0}, height > 0 ? video : new byte[0],
        new byte[]{0x0F, (byte) 0xE1, 0x01, (byte) 0xF0, 0})), true, -1);
    if (height > 0) packets(out, cc, 0x100, pes(0xE0, t0, h264(height)), false, -1);
    int len = 7 + SILENT_AAC.length;                // ADTS header: MPEG-4, no CRC, AAC LC, 48 kHz, 2 channels
    byte[] frame = concat(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x4C, (byte) (0x80 | len >> 11), (byte) (len >> 3), (byte) (len << 5 | 0x1F), (byte) 0xFC}, SILENT_AAC);
    for (long t = t0; t < t0 + 540_000; t += 1920) packets(out, cc, 0x101, pes(0xC0, t, frame), false, t & 0x1FFFFFFFFL);
    return out.toByteArray();
  }

  /** 188-byte packets of a PSI section (pointer field, 0xFF padding) or a PES (adaptation-field stuffing; a PCR first if pcr >= 0). */
  static void packets(ByteArrayOutputStream out, Map<Integer, Integer> cc, int pid, byte[] payload, boolean psi, long pcr) {
    byte[] p = psi ? concat(new byte[1], payload) : payload;
    for (int i = 0; i == 0 || i < p.length; ) {
      byte[] a = i == 0 && pcr >= 0 ? new byte[]{0x10, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) (pcr << 7 | 0x7E), 0} : new byte[1];
      int k = Math.min(p.length - i, 184 - (pcr >= 0 && i == 0 ? a.length + 1 : 0)), af = psi ? 0 : 184 - k;   // af: adaptation field bytes incl. its length
      out.writeBytes(new byte[]{0x47, (byte) ((i == 0 ? 0x40 : 0) | pid >> 8), (byte) pid, (byte) ((af > 0 ? 0x30 : 0x10) | cc.merge(pid, 1, Integer::sum) - 1 & 0xF)});
      if (af > 0) { out.write(af - 1); byte[] f = Arrays.copyOf(a, af - 1); Arrays.fill(f, Math.min(a.length, af - 1), af - 1, (byte) 0xFF); out.writeBytes(f); }
      out.write(p, i, k);
      for (int j = 184 - af - k; j > 0; j--) out.write(0xFF);
      i += k;
    }
  }

  /** A PSI section with id extension 1 (the transport stream id, or program number) and its CRC-32/MPEG-2. */
  static byte[] section(int table, byte[] body) {
    int len = 9 + body.length, crc = -1;
    byte[] s = concat(new byte[]{(byte) table, (byte) (0xB0 | len >> 8), (byte) len, 0, 1, (byte) 0xC1, 0, 0}, body);
    for (byte b : s) { crc ^= (b & 0xFF) << 24; for (int j = 0; j < 8; j++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1; }
    return concat(s, new byte[]{(byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc});
  }

  static byte[] pes(int streamId, long t, byte[] data) {
    long p = t & 0x1FFFFFFFFL; int len = data.length + 8 > 0xFFFF ? 0 : data.length + 8;
    return concat(new byte[]{0, 0, 1, (byte) streamId, (byte) (len >> 8), (byte) len, (byte) 0x80, (byte) 0x80, 5, (byte) (0x21 | p >> 29 & 0x0E),
        (byte) (p >> 22), (byte) (0x01 | p >> 14 & 0xFE), (byte) (p >> 7), (byte) (0x01 | p << 1 & 0xFE)}, data);
  }

  /** One access unit: delimiter, Baseline SPS for height × 16/9 (cropped to height), PPS, IDR slice header (no picture data). */
  static byte[] h264(int height) {
    int mbs = (height + 15) / 16, crop = (mbs * 16 - height) / 2;   // crop units of 2 lines (4:2:0)
    String sps = u(8, 66) + u(8, 0xC0) + u(8, 40) + ue(0) + ue(0) + ue(2) + ue(1) + "0" + ue(height * 16 / 9 / 16 - 1) + ue(mbs - 1) + "11"
        + (crop > 0 ? "1" + ue(0) + ue(0) + ue(0) + ue(crop) : "0") + "0";
    return concat(nal(0x09, "111"), nal(0x67, sps), nal(0x68, ue(0) + ue(0) + "00" + ue(0) + ue(0) + ue(0) + "000" + ue(0) + ue(0) + ue(0) + "000"),
        nal(0x65, ue(0) + ue(7) + ue(0) + "0000" + ue(0) + "00" + ue(0)));
  }

  static String u(int bits, int v) { return Integer.toBinaryString(v | 1 << bits).substring(1); }
  static String ue(int v) { String b = Integer.toBinaryString(v + 1); return "0".repeat(b.length() - 1) + b; }

  /** A NAL unit with a start code: the RBSP bits, a stop bit, byte-aligned, with emulation-prevention bytes. */
  static byte[] nal(int header, String rbsp) {
    String bits = rbsp + "1" + "0".repeat(7 - rbsp.length() % 8);
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    o.writeBytes(new byte[]{0, 0, 0, 1, (byte) header});
    for (int i = 0, zeros = 0; i < bits.length(); i += 8) {
      int b = Integer.parseInt(bits.substring(i, i + 8), 2);
      if (zeros >= 2 && b <= 3) { o.write(3); zeros = 0; }
      o.write(b); zeros = b == 0 ? zeros + 1 : 0;
    }
    return o.toByteArray();
  }

  static byte[] concat(byte[]... parts) {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    for (byte[] b : parts) o.writeBytes(b);
    return o.toByteArray();
  }

  static byte[] subtitleText(String path, boolean vtt) {
    String name = path.substring(path.lastIndexOf('/') + 1);
    StringBuilder sb = new StringBuilder(vtt ? "WEBVTT\n\n" : "");
    for (int i = 0; i < 3; i++) {
      if (!vtt) sb.append(i + 1).append('\n');
      String sep = vtt ? "." : ",";
      sb.append(String.format("00:00:%02d%s000 --> 00:00:%02d%s000%n", i * 5 + 1, sep, i * 5 + 4, sep));
      sb.append("[").append(name).append("] line ").append(i + 1).append("\n\n");
    }
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }

  /** A 64x64 PNG: solid background with a contrasting disc; the colour follows the name. */
  static byte[] png(String name) {
    int w = 64, h = 64, hc = name.hashCode();
    int[] bg = {(hc >> 16 & 0xFF) | 0x40, (hc >> 8 & 0xFF) | 0x40, (hc & 0xFF) | 0x40};
    int[] fg = {255 - bg[0], 255 - bg[1], 255 - bg[2]};
    byte[] raw = new byte[h * (1 + w * 3)];
    int i = 0;
    for (int y = 0; y < h; y++) {
      raw[i++] = 0;
      for (int x = 0; x < w; x++) {
        int[] c = (x - 32) * (x - 32) + (y - 32) * (y - 32) < 400 ? fg : bg;
        raw[i++] = (byte) c[0]; raw[i++] = (byte) c[1]; raw[i++] = (byte) c[2];
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
    chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
    ByteArrayOutputStream z = new ByteArrayOutputStream();
    try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); } catch (IOException e) { throw new UncheckedIOException(e); }
    chunk(out, "IDAT", z.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
    byte[] t = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32(); crc.update(t); crc.update(body);
    int n = body.length; long c = crc.getValue();
    out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
    out.writeBytes(t); out.writeBytes(body);
    out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
  }

  // ── Small helpers shared by the stand-ins ──

  static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
  static int num(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }
  static double dbl(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
  static JsonObject obj(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && e.isJsonObject() ? e.getAsJsonObject() : null; }
  static JsonArray arr(JsonObject o, String k) {
    JsonElement e = o.get(k);
    if (e == null || !e.isJsonArray()) { e = new JsonArray(); o.add(k, e); }
    return e.getAsJsonArray();
  }
  static List<JsonObject> list(JsonObject o, String k) {
    List<JsonObject> l = new ArrayList<>();
    if (o != null) for (JsonElement e : arr(o, k)) l.add(e.getAsJsonObject());
    return l;
  }
  static List<String> strings(JsonObject o, String k) {
    List<String> l = new ArrayList<>();
    for (JsonElement e : arr(o, k)) l.add(e.getAsString());
    return l;
  }

  /** Next id for orders, messages, commands and wake-ups (kept in the state so reset restarts it). */
  static int nextId() {
    int n = Math.max(num(data, "_seq"), 1000) + 1;
    data.addProperty("_seq", n);
    return n;
  }

  static String now(String zone) {
    ZoneId z;
    try { z = zone.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(zone); } catch (Exception e) { z = ZoneId.systemDefault(); }
    return LocalDateTime.now(z).withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
  }

  static String token(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", ""); }

  /** One request: method, host (port stripped), decoded path, query + form parameters, body. */
  static final class Req {
    final HttpExchange x;
    final String method, host, path, body;
    final Map<String, String> params = new HashMap<>();

    Req(HttpExchange x) {
      this.x = x;
      method = x.getRequestMethod().toUpperCase(Locale.ROOT);
      String h = Optional.ofNullable(x.getRequestHeaders().getFirst("Host")).orElse("").toLowerCase(Locale.ROOT);
      host = h.contains(":") ? h.substring(0, h.lastIndexOf(':')) : h;
      path = x.getRequestURI().getPath();
      String b;
      try { b = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8); } catch (IOException e) { b = ""; }
      body = b;
      parse(x.getRequestURI().getRawQuery());
      String ct = Optional.ofNullable(x.getRequestHeaders().getFirst("Content-Type")).orElse("");
      if (ct.startsWith("application/x-www-form-urlencoded")) parse(body);
    }

    private void parse(String s) {
      if (s == null || s.isEmpty()) return;
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
        params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
      }
    }

    String p(String k) { return params.getOrDefault(k, ""); }

    /** The JSON body as an object; an empty or non-object body gives an empty object. */
    JsonObject json() {
      try {
        JsonElement e = JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
      } catch (Exception e) {
        return new JsonObject();
      }
    }

    String header(String k) { return Optional.ofNullable(x.getRequestHeaders().getFirst(k)).orElse(""); }

    void json(int code, Object o) throws IOException {
      bytes(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    void text(int code, String s) throws IOException { bytes(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    void bytes(int code, String type, byte[] b) throws IOException {
      x.getResponseHeaders().set("Content-Type", type);
      // Every answer carries no-store, whatever the real service would send, so the app refetches
      // each time.
      x.getResponseHeaders().set("Cache-Control", "no-store");
      if (method.equals("HEAD")) { x.getResponseHeaders().set("Content-Length", String.valueOf(b.length)); x.sendResponseHeaders(code, -1); return; }
      x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
      if (b.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }
  }
}
