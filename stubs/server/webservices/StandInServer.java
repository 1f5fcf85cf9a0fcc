// Stand-in for the app's web service (the PHP server at AppTags.abc), written for tests and local runs.
// Follows the web-service reference (webservices.md): every endpoint except tanker_report.php, all state in memory,
// seeded from seed.txt. Not packaged into the app.
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final String BASE = "/webservices/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final String FREQUENT = "Mark as Friquent Visitor";
    private static final Set<String> STATES = Set.of("MH", "MP", "KA", "KL", "MN");
    private static final String[] REPORT = {"Visitor_Name", "Contact_No", "intime", "outtime", "flats",
            "wing_name=wing", "stateabn", "districtabn", "talabn", "lastfourdigit", "date=indate"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Function<Map<String, String>, Object>> handlers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // State; every access holds the lock of this object. Rows are maps of text values.
    private final Map<String, Map<String, String>> societies = new LinkedHashMap<>();
    private final List<Map<String, String>> gates = new ArrayList<>(), flats = new ArrayList<>(),
            users = new ArrayList<>(), visitors = new ArrayList<>(), expected = new ArrayList<>(),
            decisions = new ArrayList<>(), panics = new ArrayList<>(), keys = new ArrayList<>(),
            tankers = new ArrayList<>(), inventory = new ArrayList<>(), vendors = new ArrayList<>(),
            vehicles = new ArrayList<>(), profiles = new ArrayList<>(), family = new ArrayList<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private int nextId = 1, nextPhoto = 1;

    private StandInServer() throws IOException {
        seed(readSeed());
        register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Binds 127.0.0.1 on a free port, seeds from seed.txt and starts serving. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What the newest check-in stored under the field, for tests to read what no endpoint returns. */
    public synchronized String newestVisitor(String field) {
        return visitors.isEmpty() ? "" : g(visitors.get(visitors.size() - 1), field);
    }

    /** Makes the endpoint (name without .php) answer {} from now on, for tests of a reply without its list. */
    public synchronized void replyEmpty(String endpoint) {
        handlers.put(endpoint, p -> obj());
    }

    /** Makes the endpoint answer HTTP 500 from now on, for tests of a failed request. */
    public synchronized void fail(String endpoint) {
        handlers.put(endpoint, p -> {
            throw new IllegalStateException(endpoint + " fails for a test");
        });
    }

    // ---------------------------------------------------------------- seed

    private static String readSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.txt")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
        }
        return Files.readString(Path.of("stubs/server/webservices/seed.txt"), UTF_8);
    }

    private void seed(String text) {
        for (String line : text.split("\\R")) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0].trim()) {
                case "society":
                    societies.put(f[1], row(f, "", "Society_Reg_No", "society_Name", "status",
                            "society_verifide_contact_no", "society_gate", "society_vehical", "society_visitor_id_no"));
                    break;
                case "gate": gates.add(row(f, "", "Society_Reg_No", "Add_gate")); break;
                case "flat": flats.add(row(f, "", "Society_Reg_No", "Wing_Name", "Flat_No")); break;
                case "user":
                    users.add(row(f, "", "Username", "password", "Usertype", "Contact_No",
                            "Society_Reg_No", "Flat_No", "Wing_Name"));
                    break;
                case "vehicle":
                    vehicles.add(row(f, String.valueOf(nextId++), "Society_Registration_Number", "Vehical_No",
                            "member_name1", "Phone_Number1", "Wing_Name", "Flat_No", "vehical_type"));
                    break;
                default: throw new IllegalStateException("seed.txt: unknown record: " + line);
            }
        }
    }

    private static Map<String, String> row(String[] f, String id, String... names) {
        Map<String, String> r = new LinkedHashMap<>();
        if (!id.isEmpty()) r.put("id", id);
        for (int k = 0; k < names.length; k++) r.put(names[k], k + 1 < f.length ? f[k + 1].trim() : "");
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path != null && path.startsWith(BASE) ? path.substring(BASE.length()) : "";
            byte[] jpeg;
            synchronized (this) {
                jpeg = photos.get(name);
            }
            if (jpeg != null) {
                send(ex, 200, "image/jpeg", jpeg);
                return;
            }
            Function<Map<String, String>, Object> h =
                    name.endsWith(".php") ? handlers.get(name.substring(0, name.length() - 4)) : null;
            if (h == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));
                return;
            }
            Map<String, String> p;
            try {
                p = params(ex);
            } catch (IllegalArgumentException e) {
                send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(UTF_8));
                return;
            }
            Object reply;
            synchronized (this) {
                reply = h.apply(p);
            }
            send(ex, 200, JSON, Json.write(reply).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters (percent-decoded, '+' kept) overlaid with the JSON or form body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                p.put(percent(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : percent(pair.substring(eq + 1)));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.contains("json") || (!type.contains("form") && body.trim().startsWith("{"))) {
            p.putAll(Json.readObject(body));
        } else if (!body.isBlank()) {
            for (String pair : body.trim().split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return p;
    }

    private static String percent(String s) {
        StringBuilder b = new StringBuilder();
        ByteArrayOutputStream run = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (s.charAt(i) == '%' && hi >= 0 && lo >= 0) {
                run.write(hi * 16 + lo);
                i += 3;
            } else {
                b.append(run.toString(UTF_8));
                run.reset();
                b.append(s.charAt(i++));
            }
        }
        return b.append(run.toString(UTF_8)).toString();
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, Object> msg(String text) {
        return obj("message", text);
    }

    private static String g(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v;
    }

    private static boolean is(Map<String, String> r, String key, String value) {
        return g(r, key).equals(value == null ? "" : value);
    }

    private static boolean given(String v) {
        return !v.isEmpty() && !v.equals("null");
    }

    /** Picks reply fields; "out=in" renames, missing values become "". */
    private static Map<String, Object> pick(Map<String, String> r, String... specs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String s : specs) {
            int eq = s.indexOf('=');
            m.put(eq < 0 ? s : s.substring(0, eq), g(r, eq < 0 ? s : s.substring(eq + 1)));
        }
        return m;
    }

    private static List<Object> rows(Stream<Map<String, String>> s, String... specs) {
        return s.map(r -> (Object) pick(r, specs)).collect(Collectors.toList());
    }

    private static Stream<Map<String, String>> newest(List<Map<String, String>> table) {
        List<Map<String, String>> copy = new ArrayList<>(table);
        Collections.reverse(copy);
        return copy.stream();
    }

    private Map<String, String> add(List<Map<String, String>> table, Map<String, String> p, String... names) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(nextId++));
        for (String k : names) r.put(k, g(p, k));
        table.add(r);
        return r;
    }

    private static Map<String, String> byId(List<Map<String, String>> table, String id) {
        return table.stream().filter(r -> is(r, "id", id)).findFirst().orElse(null);
    }

    private boolean known(Map<String, String> p, String societyKey) {
        return societies.containsKey(g(p, societyKey));
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim(), DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Inclusive range on parsed d/M/yyyy dates; an absent or unreadable bound is open. */
    private static boolean inRange(String value, String from, String to) {
        LocalDate a = date(from), b = date(to);
        if (a == null && b == null) return true;
        LocalDate d = date(value);
        return d != null && (a == null || !d.isBefore(a)) && (b == null || !d.isAfter(b));
    }

    private static String norm(String s) {
        return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** Stores a Base64 JPEG and returns its path; keeps a path returned earlier; anything else is no photo. */
    private String photo(String v) {
        String t = v == null ? "" : v.trim();
        if (t.isEmpty()) return "";
        if (photos.containsKey(t)) return t;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(t);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (bytes.length < 3 || (bytes[0] & 0xFF) != 0xFF || (bytes[1] & 0xFF) != 0xD8) return "";
        String path = "photos/" + nextPhoto++ + ".jpg";
        photos.put(path, bytes);
        return path;
    }

    /** Latest row (highest id) with that Contact_No among the given tables. */
    @SafeVarargs
    private static Map<String, String> latest(String contact, List<Map<String, String>>... tables) {
        Map<String, String> best = null;
        if (contact.isEmpty()) return null;
        for (List<Map<String, String>> t : tables) {
            for (Map<String, String> r : t) {
                if (is(r, "Contact_No", contact)
                        && (best == null || Integer.parseInt(r.get("id")) > Integer.parseInt(best.get("id")))) best = r;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- endpoints

    private void register() {
        handlers.put("login", this::login);
        handlers.put("society_information_report", this::societyInformation);
        handlers.put("society_gate_information", p -> obj("Society_gate_name",
                rows(gates.stream().filter(r -> is(r, "Society_Reg_No", p.get("Society_No"))), "Add_gate")));
        handlers.put("get_flat_wing", p -> obj("posts",
                rows(flats.stream().filter(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))), "Flat_No", "Wing_Name")));
        handlers.put("send_visitor_otp", p ->
                obj("posts", List.of(obj("vCode", String.valueOf(1000 + random.nextInt(9000))))));
        handlers.put("change_password_member", this::changePassword);
        handlers.put("verifyRegularVisitor", this::verifyRegularVisitor);
        handlers.put("AddVisitor", this::addVisitor);
        handlers.put("checkout", p -> obj("Visitor", rows(newest(visitors)
                        .filter(r -> is(r, "Society_no", p.get("Society_no")) && is(r, "V1status", "IN")),
                "id", "Contact_No", "Visitor_Name", "ID_No", "stateabn", "districtabn", "talabn", "lastfourdigit",
                "flats", "wing_name=wing", "intime", "indate", "outtime", "date=indate", "gate", "category",
                "status", "Security", "Upload_Photo")));
        handlers.put("RemoveVisitorout", this::removeVisitorOut);
        handlers.put("friquentVisitor", this::frequentVisitors);
        handlers.put("expected_visitor_report", p -> obj("expected_visitor_report", rows(newest(expected)
                        .filter(r -> is(r, "Society_no", p.get("Society_Reg_No"))),
                "id", "Visitor_Name", "Contact_No", "category", "Upload_Photo", "wing_name=wing", "flatno=flats",
                "status", "Vstatus", "V1status=V1Status")));
        handlers.put("expected_visitor_chnge_status", this::expectedLookup);
        handlers.put("expected_visitor_registration", this::expectedRegistration);
        handlers.put("member_notification", p -> obj("notification", rows(visitors.stream()
                        .filter(r -> is(r, "Society_no", p.get("Society_No")) && is(r, "wing", p.get("Wing_Name"))
                                && is(r, "flats", p.get("Flat_No")) && is(r, "V1status", "IN") && is(r, "answered", "")),
                "id", "mobile_no=Contact_No", "visitor_name=Visitor_Name", "Flat_No=flats", "wing_name=wing",
                "check_in_time=intime", "enrty_gate=gate", "visitor_photo=Upload_Photo")));
        handlers.put("accept_decline", this::acceptDecline);
        handlers.put("accept_decline_report", p -> obj("accept_decline_report", rows(newest(decisions)
                        .filter(r -> is(r, "society_no", p.get("Society_No"))),
                "id", "member_name", "Flat_No", "Wing_Name", "tag")));
        handlers.put("send_panic", this::sendPanic);
        handlers.put("panic_notification", p -> obj("panic_notification", rows(newest(panics)
                        .filter(r -> is(r, "society_no", p.get("Society_No"))),
                "id", "society_no", "Flat_No", "Wing_Name", "title", "message", "member_name")));
        handlers.put("visitor_report_member", p -> visitorReport(p, false));
        handlers.put("visitor_report_admin", p -> visitorReport(p, true));
        handlers.put("searchVisitor", p -> {
            LocalDate day = date(g(p, "indate"));
            return obj("Visitor", rows(visitors.stream().filter(r -> is(r, "Society_no", p.get("Society_no"))
                    && day != null && day.equals(date(g(r, "indate")))), REPORT));
        });
        handlers.put("add_key", this::addKey);
        handlers.put("change_key_status", this::changeKeyStatus);
        handlers.put("key_report", p -> obj("Key_report", rows(newest(keys)
                        .filter(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))),
                "id", "Contact_no", "intime", "Date", "outtime", "outdate", "status", "hand_over_to", "key_type")));
        handlers.put("key_report_all", p -> obj("key", rows(keys.stream()
                        .filter(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))
                                && inRange(g(r, "Date"), g(p, "start_date"), g(p, "end_date"))),
                "key_type", "hand_over_to", "intime", "outtime", "outdate", "status", "Date")));
        handlers.put("select_vendor", p -> obj("posts", rows(vendors.stream()
                .filter(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))), "Vendor_Name", "vendor_category")));
        handlers.put("vender_list", p -> obj("Visitor", rows(vendors.stream()
                        .filter(r -> is(r, "Society_Reg_No", p.get("Society_no"))),
                "id", "Vendor_Name", "Contact_No", "vendor_category", "Address")));
        handlers.put("add_vendor", this::addVendor);
        handlers.put("delete_vender", this::deleteVendor);
        handlers.put("add_tanker", this::addTanker);
        handlers.put("filter_tanker_report", p -> obj("tanker_report", rows(tankers.stream()
                        .filter(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))
                                && (!given(g(p, "Tanker_Category")) || is(r, "Tanker_Category", p.get("Tanker_Category")))
                                && inRange(g(r, "Date"), g(p, "start_date"), g(p, "end_date"))),
                "id", "Tanker_Category", "Party_Name", "Driver_Name", "Tanker_No", "In_Time", "Out_Time", "Date",
                "Upload_Photo")));
        handlers.put("add_inventory", this::addInventory);
        handlers.put("inventory_report", p -> obj("inventory_report", rows(newest(inventory)
                        .filter(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))),
                "id", "Inventory_Category", "Party_Name", "Material_Name", "Quantity", "Date", "time", "Upload_Photo")));
        handlers.put("vehical_registration", this::vehicleRegistration);
        handlers.put("parking_management", this::parking);
        handlers.put("member_information", this::memberInformation);
        handlers.put("member_profile_update", this::profileUpdate);
        handlers.put("add_family_member", p -> {
            if (!known(p, "Society_No")) return msg("Error: unknown society");
            add(family, p, "member_name", "Phone_Number", "Society_No", "Wing_Name", "Flat_No");
            return msg("success");
        });
        handlers.put("add_security", this::addSecurity);
    }

    private Object login(Map<String, String> p) {
        for (Map<String, String> u : users) {
            if (is(u, "Username", p.get("Username")) && is(u, "password", p.get("password"))) {
                Map<String, String> s = societies.getOrDefault(g(u, "Society_Reg_No"), Map.of());
                return obj("login", obj("Usertype", g(u, "Usertype"), "society_Name", g(s, "society_Name"),
                        "Contact_No", g(u, "Contact_No"), "Society_Reg_No", g(u, "Society_Reg_No"),
                        "Username", g(u, "Username"), "Upload_Photo", g(u, "Upload_Photo"),
                        "Flat_No", g(u, "Flat_No"), "Wing_Name", g(u, "Wing_Name"),
                        "Authentication_status", g(s, "status")));
            }
        }
        return obj("login", "not connected");
    }

    private Object societyInformation(Map<String, String> p) {
        String reg = g(p, "Society_Reg_No");
        Map<String, String> s = societies.get(reg);
        List<Object> info = s == null ? List.of() : List.of(pick(s, "status", "society_verifide_contact_no",
                "society_gate", "society_vehical", "society_visitor_id_no"));
        long waiting = expected.stream().filter(r -> is(r, "Society_no", reg)).count();
        long inside = visitors.stream().filter(r -> is(r, "Society_no", reg) && is(r, "V1status", "IN")).count();
        return List.of(obj("society_information_report", info),
                obj("expected_visitor", List.of(obj("countExpected", String.valueOf(waiting)))),
                obj("visitor_In", List.of(obj("countMember", String.valueOf(inside)))));
    }

    private Object changePassword(Map<String, String> p) {
        String password = g(p, "Confirm_Password"), phone = g(p, "Phone_Number");
        boolean done = false;
        if (!password.isEmpty() && !phone.isEmpty()) {
            for (Map<String, String> u : users) {
                if (is(u, "Society_Reg_No", p.get("society_no")) && is(u, "Contact_No", phone)) {
                    u.put("password", password);
                    done = true;
                }
            }
        }
        return obj("posts", done ? "success" : "failed: no such user");
    }

    private Object verifyRegularVisitor(Map<String, String> p) {
        Map<String, String> v = latest(g(p, "Contact_No"), visitors);
        return obj("posts", v == null ? List.of() : List.of(pick(v, "id", "Mobile=Contact_No", "Visitor_id=ID_No",
                "stateabn", "districtabn", "talabn", "lastfourdigit", "Security", "status", "Vstatus",
                "photo=Upload_Photo", "Name=Visitor_Name")));
    }

    private Object expectedLookup(Map<String, String> p) {
        Map<String, String> v = latest(g(p, "Contact_No"), visitors, expected);
        if (v == null) return obj("posts", List.of());
        Map<String, Object> item = pick(v, "id", "Mobile=Contact_No", "Visitor_id=ID_No", "stateabn", "districtabn",
                "talabn", "lastfourdigit", "status", "Vstatus", "photo=Upload_Photo", "Name=Visitor_Name");
        if (!STATES.contains(g(v, "stateabn"))) item.remove("stateabn");
        return obj("posts", List.of(item));
    }

    private Object addVisitor(Map<String, String> p) {
        if (!known(p, "Society_no")) return msg("Error: unknown society");
        Map<String, String> r = add(visitors, p, "Society_no", "Contact_No", "Visitor_Name", "additional_member",
                "stateabn", "districtabn", "talabn", "lastfourdigit", "flats", "wing", "intime", "indate", "gate",
                "category", "status", "Security", "Vstatus", "V1status", "ID_No", "purpose", "Gender");
        r.put("Upload_Photo", photo(p.get("Upload_Photo")));
        r.put("V1status", "IN");
        r.put("outtime", "");
        r.put("outdate", "");
        return msg("Success");
    }

    private Object removeVisitorOut(Map<String, String> p) {
        Map<String, String> v = byId(visitors, g(p, "id"));
        if (v == null || !is(v, "V1status", "IN")) return msg("Error: no visitor inside with that id");
        v.put("V1status", "OUT");
        v.put("status", "false");
        v.put("outtime", g(p, "outtime"));
        v.put("outdate", g(p, "date"));
        return msg("Record Updatted");
    }

    private Object frequentVisitors(Map<String, String> p) {
        Map<String, Map<String, String>> latest = new LinkedHashMap<>();
        newest(visitors).filter(r -> is(r, "Society_no", p.get("Society_no")) && is(r, "category", FREQUENT))
                .forEach(r -> latest.putIfAbsent(g(r, "Contact_No"), r));
        return obj("Visitor", rows(latest.values().stream(), "id", "Visitor_Name", "Contact_No", "category", "ID_No",
                "Upload_Photo", "stateabn", "districtabn", "talabn", "lastfourdigit", "Security", "Gender", "status",
                "Vstatus", "notification_id", "Society_no", "V1status"));
    }

    private Object expectedRegistration(Map<String, String> p) {
        if (!known(p, "Society_no")) return msg("Error: unknown society");
        Map<String, String> r = add(expected, p, "Society_no", "Contact_No", "Visitor_Name", "additional_member",
                "stateabn", "districtabn", "talabn", "lastfourdigit", "flats", "wing", "status", "Vstatus",
                "V1Status", "ID_No");
        r.put("Upload_Photo", photo(p.get("Upload_Photo")));
        LocalDateTime now = LocalDateTime.now();
        r.put("created", now.format(DATE) + " " + now.getHour() + ":" + now.getMinute());
        return msg("Success");
    }

    private Object acceptDecline(Map<String, String> p) {
        if (!known(p, "society_no")) return obj("error", "unknown society");
        add(decisions, p, "member_name", "society_no", "Flat_No", "Wing_Name", "tag");
        for (Map<String, String> v : visitors) {
            if (is(v, "Society_no", p.get("society_no")) && is(v, "wing", p.get("Wing_Name"))
                    && is(v, "flats", p.get("Flat_No")) && is(v, "Visitor_Name", p.get("member_name"))
                    && is(v, "V1status", "IN")) {
                v.put("answered", "yes");
            }
        }
        return obj("data", "success");
    }

    private Object sendPanic(Map<String, String> p) {
        if (!known(p, "society_no")) return obj("error", "unknown society");
        Map<String, String> r = add(panics, p, "member_name", "society_no", "Flat_No", "Wing_Name");
        r.put("title", "Panic Alert");
        r.put("message", " - Flat " + g(p, "Flat_No") + ": " + g(p, "member_name") + " needs help");
        return obj("data", "success");
    }

    private Object visitorReport(Map<String, String> p, boolean admin) {
        String flat = g(p, "Flat_No"), wing = g(p, "wing");
        return obj("Visitor", rows(visitors.stream().filter(r -> is(r, "Society_no", p.get("society_no"))
                && (admin && !given(flat) || is(r, "flats", flat))
                && (admin && !given(wing) || is(r, "wing", wing))
                && inRange(g(r, "indate"), g(p, "start_date"), g(p, "end_date"))), REPORT));
    }

    private Object addKey(Map<String, String> p) {
        if (!known(p, "Society_Reg_No")) return msg("Error: unknown society");
        Map<String, String> r = add(keys, p, "key_type", "hand_over_to", "society_Name", "Society_Reg_No", "intime",
                "Date", "Contact_no", "Security_Name");
        r.put("status", "taken");
        r.put("outtime", "");
        r.put("outdate", "");
        return msg("Success");
    }

    private Object changeKeyStatus(Map<String, String> p) {
        Map<String, String> k = byId(keys, g(p, "id"));
        if (k == null) return msg("Error: no such key");
        k.put("status", given(g(p, "status")) ? g(p, "status") : "submit");
        k.put("outtime", g(p, "outtime"));
        k.put("outdate", g(p, "outdate"));
        return msg("Record Updated");
    }

    private Object addVendor(Map<String, String> p) {
        if (!known(p, "Society_Reg_No")) return msg("Error: unknown society");
        if (g(p, "Vendor_Name").isBlank()) return msg("Error: no vendor name");
        add(vendors, p, "Society_Reg_No", "Vendor_Name", "vendor_category", "Address", "Contact_No");
        return msg("success");
    }

    private Object deleteVendor(Map<String, String> p) {
        boolean removed = vendors.removeIf(r -> is(r, "Society_Reg_No", p.get("Society_Reg_No"))
                && is(r, "Vendor_Name", p.get("Vendor_Name")) && is(r, "Contact_No", p.get("Contact_No")));
        return msg(removed ? "success" : "Error: no such vendor");
    }

    private Object addTanker(Map<String, String> p) {
        if (!known(p, "Society_Reg_No")) return obj("posts", "Error: unknown society");
        Map<String, String> r = add(tankers, p, "Tanker_Category", "Party_Name", "Tanker_No", "Driver_Name",
                "Society_Reg_No", "In_Time", "Out_Time", "Date");
        r.put("Upload_Photo", photo(p.get("Upload_Photo")));
        return obj("posts", "success");
    }

    private Object addInventory(Map<String, String> p) {
        if (!known(p, "Society_Reg_No")) return obj("posts", "Error: unknown society");
        Map<String, String> r = add(inventory, p, "Inventory_Category", "Material_Name", "Party_Name", "Quantity",
                "Date", "time", "Society_Reg_No");
        r.put("Upload_Photo", photo(p.get("Upload_Photo")));
        return obj("posts", "success");
    }

    private Object vehicleRegistration(Map<String, String> p) {
        String society = g(p, "Society_Registration_Number");
        if (!societies.containsKey(society)) return obj("posts", "Error: unknown society");
        String number = (g(p, "start_no") + " " + g(p, "middel_no") + " " + g(p, "Vehical_No_1")).trim();
        if (norm(number).isEmpty()) return obj("posts", "Error: no vehicle number");
        boolean taken = vehicles.stream().anyMatch(v -> is(v, "Society_Registration_Number", society)
                && norm(g(v, "Vehical_No")).equals(norm(number)));
        if (taken) return obj("posts", "already");
        add(vehicles, p, "start_no", "middel_no", "Vehical_No_1", "vehical_type", "Parking_Level", "parking_no",
                "member_name1", "Phone_Number1", "email", "Society_Registration_Number", "Wing_Name", "Flat_No")
                .put("Vehical_No", number);
        return obj("posts", "success");
    }

    private Object parking(Map<String, String> p) {
        String society = g(p, "Society_Reg_No"), wanted = norm(g(p, "vehical_no"));
        List<Object> found = new ArrayList<>();
        for (Map<String, String> v : vehicles) {
            if (!is(v, "Society_Registration_Number", society) || !norm(g(v, "Vehical_No")).contains(wanted)) continue;
            String type = users.stream().filter(u -> is(u, "Society_Reg_No", society)
                    && is(u, "Contact_No", g(v, "Phone_Number1"))).map(u -> g(u, "Usertype")).findFirst().orElse("Member");
            Map<String, Object> item = pick(v, "Vehical_owner=member_name1", "Contact_No=Phone_Number1", "Vehical_No");
            item.put("User_type", type);
            found.add(item);
        }
        // No match: the app shows "No Records Found" only when the list key is absent.
        return found.isEmpty() ? msg("No Records Found") : obj("vehical_search_report", found);
    }

    private Map<String, String> profile(Map<String, String> p) {
        return profiles.stream().filter(r -> is(r, "Society_No", p.get("Society_No"))
                && is(r, "Wing_Name", p.get("Wing_Name")) && is(r, "Flat_No", p.get("Flat_No"))).findFirst().orElse(null);
    }

    private Object memberInformation(Map<String, String> p) {
        Map<String, String> r = profile(p);
        if (r == null) {
            Map<String, String> u = users.stream().filter(x -> is(x, "Society_Reg_No", p.get("Society_No"))
                    && is(x, "Username", p.get("username"))).findFirst().orElse(Map.of());
            r = new HashMap<>();
            r.put("prefix", "Prefix");
            r.put("member_name", u.isEmpty() ? g(p, "username") : g(u, "Username"));
            r.put("Phone_Number", g(u, "Contact_No"));
            r.put("Wing_Name", g(p, "Wing_Name"));
            r.put("Flat_No", g(p, "Flat_No"));
        }
        return obj("member_information", List.of(pick(r, "id", "prefix", "member_name", "Phone_Number", "Flat_Type",
                "email", "Wing_Name", "Flat_No", "Member_Photo", "Living_Nature", "Emergency_Contact")));
    }

    private Object profileUpdate(Map<String, String> p) {
        if (!known(p, "Society_No")) return msg("Error: unknown society");
        Map<String, String> r = profile(p);
        String[] names = {"prefix", "member_name", "Phone_Number", "Flat_Type", "email", "Emergency_Contact",
                "Living_Nature", "Society_No", "Wing_Name", "Flat_No"};
        if (r == null) r = add(profiles, p, names);
        else for (String k : names) r.put(k, g(p, k));
        r.put("Member_Photo", photo(p.get("Member_Photo")));
        return msg("Success");
    }

    private Object addSecurity(Map<String, String> p) {
        if (!known(p, "Society_Reg_No")) return msg("Error: unknown society");
        if (g(p, "Username").isBlank() || g(p, "password").isEmpty()) return msg("Error: username and password needed");
        if (users.stream().anyMatch(u -> is(u, "Username", p.get("Username")))) return msg("Error: username taken");
        Map<String, String> u = new LinkedHashMap<>();
        u.put("Username", g(p, "Username"));
        u.put("password", g(p, "password"));
        u.put("Usertype", "Security");
        u.put("Contact_No", g(p, "Contact_No"));
        u.put("Society_Reg_No", g(p, "Society_Reg_No"));
        u.put("Flat_No", "");
        u.put("Wing_Name", "");
        users.add(u);
        return msg("success");
    }
}
