/*
 * Stand-in for the vendor's mobile API server, the backend of interfaces.E_TruckingSoft_APIS, which can't be had here.
 * JDK HttpsServer (its own key pair, stubs/server/stub-server.p12) and Gson on 127.0.0.1, serving each operation on the
 * path of its NetworkUtil constant. Every start
 * loads stubs/server/seed.json afresh (or the file named by -Dstubserver.seed) and keeps every change in memory.
 * Login checks identifier and password and issues a token; every other call needs "Authorization: bearer <token>".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final Gson GSON = new Gson();
    /** The body key that carries the caller's record id, and the settlement key that holds it, per role. */
    private static final Map<Integer, String> BODY_ID = Map.of(4, "DriverId", 14, "OwnerOp_Id", 17, "Carrier_Id");
    private static final Map<Integer, String> SETTLEMENT_OWNER = Map.of(4, "driverId", 14, "OwnerOp_Id", 17, "Carrier_Id");

    private interface Route {
        Object answer(JsonObject user, JsonObject body);
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private long nextId = 100001;

    private StubServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json")))) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        route("POST", NetworkUtil.LOGIN, (user, body) -> login(body));
        route("POST", NetworkUtil.DRIVER, (user, body) -> profile("drivers", body));
        route("POST", NetworkUtil.OWNER, (user, body) -> profile("ownerOperators", body));
        route("POST", NetworkUtil.CARRIER, (user, body) -> profile("carriers", body));
        route("POST", NetworkUtil.REGISTERTOKEN, (user, body) -> registerPush(body));
        route("POST", NetworkUtil.APPVERSION, (user, body) -> object("Version", data.get("appVersion"), "Status", "success"));
        route("POST", NetworkUtil.DRIVERTRIPLOADS, this::tripLoads);
        route("POST", NetworkUtil.GETDETAIL, (user, body) -> detail(body));
        route("POST", NetworkUtil.SYNCDO, (user, body) -> syncDo(body));
        route("POST", NetworkUtil.UPLOAD_DOCUMENT, this::addDocument);
        route("DELETE", NetworkUtil.UPLOAD_DOCUMENT, (user, body) -> remove("documents", "id", body));
        route("POST", NetworkUtil.GET_DOCUMENT, (user, body) -> documents(body));
        route("POST", NetworkUtil.GET_Description, (user, body) -> descriptions(body));
        route("POST", NetworkUtil.GET_EXPENSE, (user, body) -> expenses(body));
        route("POST", NetworkUtil.ADD_EXPENSE, (user, body) -> syncExpenses(body));
        route("DELETE", NetworkUtil.DELETE_EXPENSE, (user, body) -> remove("expenses", "Server_Id", body));
        route("POST", NetworkUtil.GET_SETTLEMENT_LOAD, (user, body) -> settlements(4, body));
        route("POST", NetworkUtil.GET_SETTLEMENT_LOAD_OWNER, (user, body) -> settlements(14, body));
        route("POST", NetworkUtil.GET_SETTLEMENT_LOAD_CARRIER, (user, body) -> settlements(17, body));
        route("POST", NetworkUtil.GET_DO_DETAILS, (user, body) -> settlementDetails(4, body));
        route("POST", NetworkUtil.GET_DO_DETAILS_OWNER_OPERATOR, (user, body) -> settlementDetails(14, body));
        route("POST", NetworkUtil.GET_DO_DETAILS_CARRIER, (user, body) -> settlementDetails(17, body));
        route("POST", NetworkUtil.GET_MESSAGES, (user, body) -> messages(body));
        route("POST", NetworkUtil.SEND_MESSAGE, this::sendMessages);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http = https;
        http.createContext("/", this::handle);
    }

    /** TLS with the stand-in's own key pair (stubs/server/stub-server.p12); the tests trust it through stub-trust.p12. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/stub-server.p12"))) {
            char[] password = "stubserver".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts a server on the port with the seed data loaded afresh. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of everything the server holds now, keyed as in seed.json. */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    public static void main(String[] args) {
        start(8800);
        System.out.println("Stand-in API server on https://127.0.0.1:8800/");
    }

    private void route(String method, String path, Route route) {
        routes.put(method + " /" + path.replaceFirst("^/", ""), route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                throw new Refusal(404, "No such operation");
            }
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            synchronized (this) {
                JsonObject user = path.equals("/" + NetworkUtil.LOGIN) ? null : caller(exchange.getRequestHeaders().getFirst(NetworkUtil.AUTHORIZATION));
                answer = route.answer(user, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            answer = object("message", refusal.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            answer = object("message", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject caller(String authorization) {
        JsonObject user = authorization == null || !authorization.regionMatches(true, 0, "bearer ", 0, 7) ? null : tokens.get(authorization.substring(7).trim());
        if (user == null) {
            throw new Refusal(401, "Unauthorized");
        }
        return user;
    }

    private Object login(JsonObject body) {
        JsonObject user = all(data, "users")
                .filter(u -> str(u, "identifier").equalsIgnoreCase(str(body, "identifier")) && str(u, "password").equals(str(body, "password")))
                .findFirst().orElseThrow(() -> new Refusal(401, "Invalid identifier or password"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject shown = user.deepCopy();
        List.of("identifier", "password", "IsAppEnabled").forEach(shown::remove);
        return object("token", token, "IsAppEnabled", user.get("IsAppEnabled"), "user", shown, "message", "Logged in");
    }

    private Object profile(String kind, JsonObject body) {
        return copies(all(data, kind).filter(r -> num(r, "User") == num(body, "User_Id")));
    }

    /** "Login" stores the device token (once, for this user only); "Logout" removes the user's tokens of that Type. */
    private Object registerPush(JsonObject body) {
        boolean login = "Login".equalsIgnoreCase(str(body, "Status"));
        JsonArray devices = data.getAsJsonArray("deviceTokens");
        for (int i = devices.size() - 1; i >= 0; i--) {
            JsonObject device = devices.get(i).getAsJsonObject();
            if (login ? str(device, "Token").equals(str(body, "Token"))
                    : num(device, "User_Id") == num(body, "User_Id") && str(device, "Type").equals(str(body, "Type"))) {
                devices.remove(i);
            }
        }
        if (login && !str(body, "Token").isEmpty()) {
            devices.add(object("User_Id", body.get("User_Id"), "Token", body.get("Token"), "Type", body.get("Type")));
        }
        return object("Status", "success");
    }

    /** The caller's loads: "Loads" are the open ones, "UnPaid" the delivered or invoiced ones no settlement holds yet. */
    private Object tripLoads(JsonObject user, JsonObject body) {
        int role = (int) num(user, "Role_Id");
        long id = num(body, BODY_ID.getOrDefault(role, "DriverId"));
        String type = str(body, "Type");
        Set<String> settled = all(data, "settlements")
                .filter(s -> num(s, "Role_Id") == role && num(s, SETTLEMENT_OWNER.getOrDefault(role, "driverId")) == id)
                .flatMap(s -> all(s.getAsJsonObject("Details"), "Loads")).map(l -> str(l, "Id")).collect(Collectors.toSet());
        JsonArray loads = page(all(data, "loads").filter(l -> role == 14 ? num(l, "OwnerOp_Id") == id : role == 17 ? num(l, "Carrier_Id") == id
                : num(l, "Driver1_Id") == id || num(l, "Driver2_Id") == id).filter(l -> {
                    long status = num(l, "DispatchStatus");
                    boolean delivered = status == 5 || status == 11;
                    return type.equalsIgnoreCase("Loads") ? !delivered && status != 14
                            : type.equalsIgnoreCase("UnPaid") && delivered && !settled.contains(str(l, "Id"));
                }).sorted(newestFirst("PickupDate", "Id")), body);
        loads.forEach(l -> l.getAsJsonObject().addProperty("Type", type));
        return loads;
    }

    private Object detail(JsonObject body) {
        JsonArray loads = copies(load(data.getAsJsonArray("loads"), num(body, "Id"), num(body, "RelayId")).stream());
        loads.forEach(l -> l.getAsJsonObject().addProperty("Type", NetworkUtil.LOADS_LOADS));
        return loads;
    }

    private static Optional<JsonObject> load(JsonArray loads, long id, long relayId) {
        return rows(loads).filter(l -> num(l, "Id") == id && num(l, "RelayId") == relayId).findFirst();
    }

    /** Applies each DO's, DOStop's and DOStopitem's UpdatedFields to the stored load, stop and item: all of them, or none. */
    private Object syncDo(JsonObject body) {
        JsonArray loads = data.getAsJsonArray("loads").deepCopy();
        all(body, "DO").forEach(order -> {
            JsonObject load = load(loads, num(order, "Id"), num(order, "RelayId")).orElseThrow(() -> new Refusal(404, "No load " + str(order, "Id")));
            String accepted = str(load, "AcceptedDate");
            String rejected = str(load, "RejectedDate");
            apply(order, load, "Id", "Server_Id", "RelayId", "Type", "TypeID");
            if (num(order, "IsTrailerNumberUpdated") == 1 && !str(order, "TrailerNumber").isEmpty()) {
                load.add("TrailerNumber", order.get("TrailerNumber"));
            }
            if (!str(load, "AcceptedDate").isEmpty() && !str(load, "AcceptedDate").equals(accepted)) {
                log(load, "Accepted", str(load, "AcceptedDate"), "");
            } else if (!str(load, "RejectedDate").isEmpty() && !str(load, "RejectedDate").equals(rejected)) {
                log(load, "Rejected", str(load, "RejectedDate"), str(load, "RejectReason"));
            }
        });
        all(body, "DOStops").forEach(change -> {
            JsonObject stop = rows(loads).flatMap(l -> all(l, "StopDetails")).filter(s -> num(s, "Id") == num(change, "Id"))
                    .findFirst().orElseThrow(() -> new Refusal(404, "No stop " + str(change, "Id")));
            apply(change, stop, "Id", "Server_Id", "WOStop_Id", "Type", "DOStopitems");
            all(change, "DOStopitems").forEach(itemChange -> apply(itemChange, all(stop, "StopItems")
                    .filter(i -> num(i, "Id") == num(itemChange, "Id")).findFirst()
                    .orElseThrow(() -> new Refusal(404, "No stop item " + str(itemChange, "Id"))), "Id", "Server_Id"));
        });
        data.add("loads", loads);
        return new JsonObject();
    }

    private static void log(JsonObject load, String status, String when, String reason) {
        load.addProperty("IsAccepted", status.equals("Accepted") ? 1 : 0);
        load.addProperty("IsRejected", status.equals("Rejected") ? 1 : 0);
        load.getAsJsonArray("AcceptRejectLog").add(object("Status", status, "LogDateTime", when, "Reason", reason));
    }

    /** Copies to the stored record each field that the change names in its UpdatedFields and carries, but the fixed ones. */
    private static void apply(JsonObject change, JsonObject stored, String... fixed) {
        Set<String> skip = Set.of(fixed);
        JsonElement names = change.get("UpdatedFields");
        for (JsonElement name : names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray()) {
            String key = name.getAsString().trim();
            if (change.has(key) && !change.get(key).isJsonNull() && !skip.contains(key) && !key.equals("UpdatedFields")) {
                stored.add(key, change.get(key).deepCopy());
            }
        }
    }

    private Object addDocument(JsonObject user, JsonObject body) {
        JsonObject document = object("id", String.valueOf(nextId++), "ContainerId", str(body, "ContainerId"), "ContainerName", str(body, "ContainerName"),
                "FileName", str(body, "FileName"), "Url", str(body, "Url"), "UserId", str(user, "Id"));
        data.getAsJsonArray("documents").add(document);
        return document.deepCopy();
    }

    private Object documents(JsonObject body) {
        return copies(all(data, "documents").filter(d -> str(d, "ContainerName").equalsIgnoreCase(str(body, "ContainerName"))
                && str(d, "ContainerId").equals(str(body, "ContainerId"))).sorted(newestFirst("", "id")));
    }

    /** Deletes the record whose key equals the body's id, and answers it; 404 when there is none. */
    private Object remove(String kind, String key, JsonObject body) {
        JsonArray rows = data.getAsJsonArray(kind);
        for (int i = 0; i < rows.size(); i++) {
            if (str(rows.get(i).getAsJsonObject(), key).equals(str(body, "id"))) {
                return rows.remove(i);
            }
        }
        throw new Refusal(404, "No such record " + str(body, "id"));
    }

    private Object descriptions(JsonObject body) {
        JsonArray names = new JsonArray();
        all(data, "descriptions").filter(d -> num(d, "CompanyId") == num(body, "CompanyId") && str(d, "Type").equalsIgnoreCase(str(body, "Type")))
                .forEach(d -> names.add(object("Id", d.get("Id"), "Name", d.get("Name"))));
        return names;
    }

    private Object expenses(JsonObject body) {
        return page(all(data, "expenses").filter(e -> num(e, "Driver") == num(body, "DriverId")).sorted(newestFirst("PaidDate", "Server_Id")), body);
    }

    /** Adds each expense without a Server_Id under a new id; updates the others by their Server_Id with the fields sent. */
    private Object syncExpenses(JsonObject body) {
        JsonArray saved = new JsonArray();
        all(body, "Expenses").forEach(expense -> {
            String id = str(expense, "Server_Id");
            JsonObject stored = id.isEmpty() ? new JsonObject() : all(data, "expenses").filter(e -> str(e, "Server_Id").equals(id))
                    .findFirst().orElseThrow(() -> new Refusal(404, "No expense " + id));
            if (id.isEmpty()) {
                data.getAsJsonArray("expenses").add(stored);
                stored.addProperty("IsReimbursed", false);
            }
            expense.entrySet().stream().filter(e -> !Set.of("id", "Server_Id", "updatedFields").contains(e.getKey()))
                    .forEach(e -> stored.add(e.getKey(), e.getValue().deepCopy()));
            String serverId = id.isEmpty() ? String.valueOf(nextId++) : id;
            stored.addProperty("id", serverId);
            stored.addProperty("Server_Id", serverId);
            saved.add(stored.deepCopy());
        });
        return object("Expenses", saved);
    }

    private Object settlements(int role, JsonObject body) {
        JsonArray list = page(all(data, "settlements").filter(s -> num(s, "Role_Id") == role
                && num(s, SETTLEMENT_OWNER.get(role)) == num(body, BODY_ID.get(role))).sorted(newestFirst("PaidDate", "SettlementId")), body);
        list.forEach(s -> List.of("Details", "Role_Id").forEach(s.getAsJsonObject()::remove));
        return list;
    }

    private Object settlementDetails(int role, JsonObject body) {
        return all(data, "settlements").filter(s -> num(s, "Role_Id") == role && num(s, "SettlementId") == num(body, "SettlementId"))
                .findFirst().map(s -> s.getAsJsonObject("Details").deepCopy()).orElseThrow(() -> new Refusal(404, "No settlement"));
    }

    /** The user's thread, newest page first, each page in time order. */
    private Object messages(JsonObject body) {
        JsonArray page = page(all(data, "messages").filter(m -> str(m, "DriverUser_Id").equals(str(body, "UserId")))
                .sorted(newestFirst("", "Server_Id")), body);
        JsonArray inOrder = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) {
            inOrder.add(page.get(i));
        }
        return inOrder;
    }

    /** Stores new notes from the caller; for known ones (Server_Id) applies their UpdatedFields, such as ReadTime. */
    private Object sendMessages(JsonObject user, JsonObject body) {
        JsonArray saved = new JsonArray();
        all(body, "WONotes").forEach(note -> {
            JsonObject stored;
            if (note.has("Server_Id")) {
                stored = all(data, "messages").filter(m -> num(m, "Server_Id") == num(note, "Server_Id"))
                        .findFirst().orElseThrow(() -> new Refusal(404, "No message " + str(note, "Server_Id")));
                apply(note, stored, "Server_Id");
            } else {
                stored = note.deepCopy();
                stored.remove("UpdatedFields");
                stored.addProperty("Server_Id", nextId++);
                stored.addProperty("DriverUser_Id", str(user, "Id"));
                stored.addProperty("Sender", str(note, "Sender").isEmpty() ? "Driver" : str(note, "Sender"));
                stored.addProperty("Delivered", "1");
                if (str(stored, "SentAt").isEmpty()) {
                    stored.addProperty("SentAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                }
                data.getAsJsonArray("messages").add(stored);
            }
            saved.add(stored.deepCopy());
        });
        return object("WONotes", saved);
    }

    private static Stream<JsonObject> all(JsonObject parent, String key) {
        JsonElement list = parent == null ? null : parent.get(key);
        return list == null || !list.isJsonArray() ? Stream.empty() : rows(list.getAsJsonArray());
    }

    private static Stream<JsonObject> rows(JsonArray list) {
        return StreamSupport.stream(list.spliterator(), false).filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject);
    }

    private static JsonArray copies(Stream<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(r -> list.add(r.deepCopy()));
        return list;
    }

    /** Skips Index rows and keeps OffSet rows, as the app pages. */
    private static JsonArray page(Stream<JsonObject> rows, JsonObject body) {
        long size = num(body, "OffSet");
        return copies(rows.skip(Math.max(0, num(body, "Index"))).limit(size > 0 ? size : Long.MAX_VALUE));
    }

    private static Comparator<JsonObject> newestFirst(String dateKey, String idKey) {
        return Comparator.comparing((JsonObject o) -> str(o, dateKey)).thenComparingLong(o -> num(o, idKey)).reversed();
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return o;
    }
}
