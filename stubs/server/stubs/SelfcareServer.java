/*
 * Loads config, offerings and subscribers from a JSON reader into memory, turning each event's
 * daysAgo into an absolute timestamp, then serves HTTP on loopback through one handler that counts
 * calls per lowercased path. While an outage is set every call gets 503; otherwise routing runs
 * under one lock: login paths create cookie sessions and renewal tokens, configuration and
 * payment-page calls need no session, and account and API calls act on the logged-in subscriber's
 * JSON. Transactions, kept by reference, are settled by one step that follows the gateway switch,
 * reached from one-click orders and the payment page. Call start before getPort, getOrigin or
 * stop.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the operator's self-care servers (https://selfcare.example and
 * https://samoobsluha.example) and for its payment gateway, which can't be had here. It serves the
 * login, API, account and configuration calls of the app from a small state that it loads from
 * data.json and keeps in memory, so every answer follows from the calls before it. The gateway
 * answers unpaid unless a test sets it paid.
 *
 * Start: SelfcareServer [port] [data.json]; the app reaches it when the system property
 * mobilcz.server is http://127.0.0.1:port.
 */
public class SelfcareServer {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String CREDIT_MERCHANT = "<CREDIT_MERCHANT_ID>";
    static final String BUNDLE_MERCHANT = "<BUNDLE_MERCHANT_ID>";
    static final String GATEWAY = "https://selfcare.example/gateway";
    private static final String OTP_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final JsonObject config;
    private final Map<String, JsonObject> offerings = new LinkedHashMap<>();
    private final Map<String, JsonObject> subscribers = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final int callViewerPageSize;
    private HttpServer http;
    private String outageFrom;
    private String outageTo;
    private boolean gatewayPays;

    /** A browser or app session: who is logged in, or which number waits for its SMS code. */
    static class Session {
        String msisdn;
        String pendingMsisdn;
        String otp;
    }

    public SelfcareServer(Reader data) {
        JsonObject root = gson.fromJson(data, JsonObject.class);
        config = root.getAsJsonObject("config");
        for (JsonElement offering : root.getAsJsonArray("offerings")) {
            offerings.put(offering.getAsJsonObject().get("offeringCode").getAsString(), offering.getAsJsonObject());
        }
        callViewerPageSize = root.get("callViewerPageSize").getAsInt();
        for (JsonElement subscriber : root.getAsJsonArray("subscribers")) {
            subscribers.put(subscriber.getAsJsonObject().get("msisdn").getAsString(), subscriber.getAsJsonObject());
            for (JsonElement event : subscriber.getAsJsonObject().getAsJsonArray("events")) {
                long daysAgo = event.getAsJsonObject().remove("daysAgo").getAsLong();
                event.getAsJsonObject().addProperty("timestamp", System.currentTimeMillis() - daysAgo * 86400000L);
            }
        }
    }

    public static SelfcareServer fromFile(Path data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            return new SelfcareServer(reader);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        SelfcareServer server = fromFile(data);
        server.start(port);
        System.out.println("Self-care stand-in on http://127.0.0.1:" + server.getPort());
    }

    /** Starts on the port, 0 for any free one, and returns at once. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- switches a test or the operator of the start command uses ----

    /** Every call answers 503 with the given period until it is switched off with nulls. */
    public void setOutage(String dateFrom, String dateTo) {
        outageFrom = dateFrom;
        outageTo = dateTo;
    }

    /** Ends every session, as the operator's servers do after a while. */
    public void expireSessions() {
        sessions.clear();
    }

    /** Revokes the renewal tokens of the number, so its next renewal fails with 709. */
    public void revokeTokens(String msisdn) {
        tokens.values().removeIf(msisdn::equals);
    }

    /** The text of the last SMS the server sent to the number. */
    public String getLastSms(String msisdn) {
        return lastSms.get(msisdn);
    }

    /** Whether the payment gateway takes the next payments; unpaid by default. */
    public void setGatewayPays(boolean pays) {
        gatewayPays = pays;
    }

    /** Publishes a newer app version in the configuration, -1 for none. */
    public void setAppVersion(int android) {
        synchronized (lock) {
            config.getAsJsonObject("appVersion").addProperty("android", android);
        }
    }

    /** How many calls reached the path, such as "/app-aktualizace". */
    public int getCalls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** A copy of the subscriber's state, for checks. */
    public JsonObject getSubscriber(String msisdn) {
        synchronized (lock) {
            return subscribers.get(msisdn).deepCopy();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            calls.merge(exchange.getRequestURI().getPath().toLowerCase(), 1, Integer::sum);
            if (outageFrom != null) {
                JsonObject period = new JsonObject();
                period.addProperty("dateFrom", outageFrom);
                period.addProperty("dateTo", outageTo);
                reply = new Reply(503, period);
            } else {
                synchronized (lock) {
                    reply = route(exchange);
                }
            }
            reply.send(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            new Reply(500, new JsonObject()).send(exchange);
        }
    }

    /** One answer: status, JSON or HTML body, extra headers. */
    static class Reply {
        final int status;
        final String body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, JsonElement json) {
            this(status, json.toString(), "application/json; charset=UTF-8");
        }

        Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange exchange) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase();
        String body = read(exchange.getRequestBody());
        String sessionId = cookie(exchange, "SESSION");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (path.startsWith("/.gang/")) {
            return gang(exchange, path.substring("/.gang".length()), form(body), session);
        }
        if (path.equals("/app-aktualizace")) {
            return new Reply(200, config);
        }
        if (path.startsWith("/gateway/")) {
            return gateway(path, form(body));
        }
        if (session == null || session.msisdn == null) {
            return new Reply(200, errors("900", "SESSION_EXPIRED", "Přihlášení vypršelo."));
        }
        JsonObject subscriber = subscribers.get(session.msisdn);
        if (path.equals("/registration-proxy/account")) {
            return account(subscriber, exchange.getRequestMethod(), query(exchange.getRequestURI().getRawQuery()));
        }
        if (path.startsWith("/selfcare-api/")) {
            JsonObject request = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            return new Reply(200, api(path.substring("/selfcare-api".length()), request, subscriber));
        }
        return new Reply(404, errors("404", "NOT_FOUND", path));
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(name)) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    static Map<String, String> form(String body) {
        return query(body);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static JsonObject errors(String code, String techname, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("techname", techname);
        error.addProperty("text", text);
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", list);
        return body;
    }

    private String newId(int length, String alphabet) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return id.toString();
    }

    private Reply newSession(Session session, JsonObject body) {
        String id = newId(24, "abcdefghijklmnopqrstuvwxyz0123456789");
        sessions.put(id, session);
        return new Reply(200, body).header("Set-Cookie", "SESSION=" + id + "; Path=/");
    }

    // ---- login: password, SMS code, token ----

    private Reply gang(HttpExchange exchange, String path, Map<String, String> form, Session session) {
        switch (path) {
            case "/login/native-app":
                String tokenMsisdn = exchange.getRequestHeaders().getFirst("X-IN-GANG-MSISDN");
                if ("TOKEN".equals(exchange.getRequestHeaders().getFirst("X-GANG-LOGIN-METHOD"))) {
                    String token = exchange.getRequestHeaders().getFirst("X-IN-GANG-TOKEN");
                    if (token == null || tokenMsisdn == null || !tokenMsisdn.equals(tokens.get(token))) {
                        return new Reply(200, errors("709", "TOKEN_INVALID", "Přihlášení už neplatí, přihlaste se znovu."));
                    }
                    return loggedIn(tokenMsisdn, token);
                }
                JsonObject subscriber = findSubscriber(form.get("username"));
                if (subscriber == null || !subscriber.get("password").getAsString().equals(form.get("password"))) {
                    return new Reply(200, errors("703", "BAD_CREDENTIALS", "Nesprávné číslo nebo heslo."));
                }
                return loggedIn(subscriber.get("msisdn").getAsString(), null);
            case "/msisdn/native-app":
                JsonObject target = findSubscriber(form.get("msisdn"));
                if (target == null) {
                    return new Reply(200, errors("704", "UNKNOWN_MSISDN", "Číslo nepatří do sítě Mobil.cz."));
                }
                Session pending = new Session();
                pending.pendingMsisdn = target.get("msisdn").getAsString();
                pending.otp = newId(6, OTP_CHARS);
                String sms = "<#> Mobil.cz: Váš přihlašovací kód je " + pending.otp + " FA+9qCX9VSu";
                lastSms.put(pending.pendingMsisdn, sms);
                System.out.println("SMS to " + pending.pendingMsisdn + ": " + sms);
                return newSession(pending, new JsonObject());
            case "/otp/native-app":
                if (session == null || session.otp == null || !session.otp.equalsIgnoreCase(form.get("otp"))) {
                    return new Reply(200, errors("701", "OTP_INVALID", "Kód není správný nebo už vypršel."));
                }
                return loggedIn(session.pendingMsisdn, null);
            default:
                return new Reply(404, errors("404", "NOT_FOUND", path));
        }
    }

    private JsonObject findSubscriber(String login) {
        if (login == null) {
            return null;
        }
        String msisdn = login.replace(" ", "").replaceFirst("^\\+?420(?=\\d{9}$)", "");
        if (subscribers.containsKey(msisdn)) {
            return subscribers.get(msisdn);
        }
        for (JsonObject subscriber : subscribers.values()) {
            String userName = subscriber.getAsJsonObject("account").get("userName").getAsString();
            if (!userName.isEmpty() && userName.equals(login)) {
                return subscriber;
            }
        }
        return null;
    }

    private Reply loggedIn(String msisdn, String token) {
        if (token == null) {
            token = newId(32, "abcdef0123456789");
            tokens.put(token, msisdn);
        }
        Session session = new Session();
        session.msisdn = msisdn;
        return newSession(session, new JsonObject()).header("X-IN-GANG-MSISDN", msisdn).header("X-IN-GANG-TOKEN", token);
    }

    // ---- selfcare API ----

    private JsonObject api(String path, JsonObject request, JsonObject subscriber) {
        JsonObject serviceData = request.has("serviceData") && request.get("serviceData").isJsonObject()
                ? request.getAsJsonObject("serviceData") : new JsonObject();
        boolean validateOnly = request.has("validateOnly") && request.get("validateOnly").getAsBoolean();
        switch (path) {
            case "/customer/subscriptionprofilelist":
                return serviceData(subscriptionList(subscriber), 600000L);
            case "/customer/customerprofile":
                return serviceData(customerProfile(subscriber), 600000L);
            case "/prepaidcredit/getprepaidcredit":
                return serviceData(credit(subscriber), 30000L);
            case "/wholesalebundles/getstatus":
                JsonObject status = serviceData(bundleStatus(subscriber), 60000L);
                status.add("allowedActions", allowedActions(subscriber));
                return status;
            case "/dashboard/getusage2":
                return serviceData(usage(subscriber), 60000L);
            case "/dataroaminglimit/getstatus":
                JsonObject roaming = new JsonObject();
                roaming.addProperty("serviceStatus", active(subscriber).has("ROAM1") ? "A" : "D");
                roaming.addProperty("limitReached", subscriber.get("roamingLimitReached").getAsBoolean());
                return serviceData(roaming, 60000L);
            case "/dataroaminglimit/reset":
                if (!validateOnly) {
                    subscriber.addProperty("roamingLimitReached", false);
                }
                return written(validateOnly, null, "Datový limit v roamingu je obnoven.");
            case "/expresspayment/ocp/getstatus":
                JsonObject ocp = new JsonObject();
                ocp.addProperty("status", ocp(subscriber).has(serviceData.get("merchantId").getAsString()) ? "ACTIVE" : "NOT_ACTIVE");
                return serviceData(ocp, 60000L);
            case "/expresspayment/ocp/deactivate":
                subscriber.add("ocp", new JsonObject());
                return written(false, null, null);
            case "/internetbundles/activateinternetbundles":
                return activate(subscriber, serviceData.get("offeringCode").getAsString(), validateOnly);
            case "/internetbundles/deactivateinternetbundles":
                return deactivate(subscriber, serviceData.get("offeringCode").getAsString(),
                        serviceData.has("immediateTermination") && serviceData.get("immediateTermination").getAsBoolean(), validateOnly);
            case "/callviewerint/chargeditemsquery":
                return serviceData(chargedItems(subscriber, serviceData), 60000L);
            case "/expresspayment/createtopuptransaction":
                return serviceData(topUpTransaction(subscriber, serviceData), null);
            case "/expresspayment/gettransactionstatus":
                JsonObject transaction = new JsonObject();
                JsonObject known = transactions.get(serviceData.get("merchantRef").getAsString());
                transaction.addProperty("transactionStatus", known == null ? "ERROR" : known.get("status").getAsString());
                JsonObject statusData = new JsonObject();
                statusData.add("transaction", transaction);
                return serviceData(statusData, null);
            case "/expresspayment/createtopuporder":
                return serviceData(order(subscriber, serviceData, CREDIT_MERCHANT, null), null);
            case "/expresspayment/wholesaledataaddon":
                return serviceData(order(subscriber, serviceData, BUNDLE_MERCHANT, serviceData.get("offeringCode").getAsString()), null);
            default:
                return errors("404", "NOT_FOUND", path);
        }
    }

    private static JsonObject active(JsonObject subscriber) {
        return subscriber.getAsJsonObject("active");
    }

    private static JsonObject ocp(JsonObject subscriber) {
        if (!subscriber.has("ocp")) {
            subscriber.add("ocp", new JsonObject());
        }
        return subscriber.getAsJsonObject("ocp");
    }

    private static JsonArray ending(JsonObject subscriber) {
        if (!subscriber.has("ending")) {
            subscriber.add("ending", new JsonArray());
        }
        return subscriber.getAsJsonArray("ending");
    }

    /** A write call's answer: validated, or done with the result message. */
    private JsonObject written(boolean validateOnly, String confirmation, String resultMessage) {
        JsonObject body = serviceData(new JsonObject(), null);
        body.remove("serviceData");
        body.addProperty("omsStatus", validateOnly ? "VALIDATED" : "COMPLETED");
        if (validateOnly && confirmation != null) {
            JsonObject warning = new JsonObject();
            warning.addProperty("code", 1);
            warning.addProperty("techname", "CONFIRMATION");
            warning.addProperty("text", confirmation);
            body.getAsJsonArray("warnings").add(warning);
        }
        if (!validateOnly && resultMessage != null) {
            body.addProperty("resultMessage", resultMessage);
        }
        return body;
    }

    private JsonObject credit(JsonObject subscriber) {
        JsonObject credit = new JsonObject();
        credit.addProperty("amount", subscriber.get("credit").getAsDouble());
        credit.addProperty("expiryDate", subscriber.get("creditExpiry").getAsString());
        JsonObject prepaid = new JsonObject();
        prepaid.add("credit", credit);
        if (subscriber.has("bonusCredit")) {
            JsonObject bonus = new JsonObject();
            bonus.addProperty("amount", subscriber.get("bonusCredit").getAsDouble());
            bonus.addProperty("expiryDate", subscriber.get("bonusExpiry").getAsString());
            prepaid.add("bonusCredit", bonus);
        }
        JsonObject data = new JsonObject();
        data.add("prepaidCredit", prepaid);
        return data;
    }

    private boolean isData(JsonObject offering) {
        return offering.get("unit").getAsString().equals("DATA");
    }

    /** The active offering of the same exclusive kind (data package or benefit), or null. */
    private String exclusiveWith(JsonObject subscriber, JsonObject offering) {
        for (String code : active(subscriber).keySet()) {
            JsonObject other = offerings.get(code);
            if (!code.equals(offering.get("offeringCode").getAsString())
                    && (isData(other) && isData(offering) || sameCategory(other, offering, "rechargingBenefit"))) {
                return code;
            }
        }
        return null;
    }

    private static boolean sameCategory(JsonObject a, JsonObject b, String category) {
        return a.get("category").getAsString().equals(category) && b.get("category").getAsString().equals(category);
    }

    private JsonObject bundleStatus(JsonObject subscriber) {
        JsonArray overviews = new JsonArray();
        for (JsonObject offering : offerings.values()) {
            String code = offering.get("offeringCode").getAsString();
            boolean isActive = active(subscriber).has(code);
            boolean isEnding = ending(subscriber).contains(offering.get("offeringCode"));
            JsonObject overview = new JsonObject();
            overview.addProperty("offeringCode", code);
            overview.addProperty("serviceStatus", isActive ? (isEnding ? "AD" : "A") : "D");
            overview.addProperty("price", offering.get("price").getAsDouble());
            overview.addProperty("currency", "Kč");
            for (String key : new String[] {"category", "name", "amount", "durationDescription"}) {
                overview.add(key, offering.get(key));
            }
            overview.add("duration", offering.get("duration"));
            overview.addProperty("isRoaming", offering.has("isRoaming") && offering.get("isRoaming").getAsBoolean());
            overview.addProperty("recurrent", offering.get("recurrent").getAsBoolean() && !isEnding);
            overview.addProperty("canPayByCard", offering.has("canPayByCard") && offering.get("canPayByCard").getAsBoolean());
            overview.addProperty("confirmationText", isActive ? "Balíček " + offering.get("name").getAsString() + " skončí na konci období."
                    : "Aktivací balíčku " + offering.get("name").getAsString() + " zaplatíte " + offering.get("price").getAsInt() + " Kč z kreditu.");
            if (isEnding) {
                overview.addProperty("plannedAction", "DEACTIVATE");
            }
            JsonObject type = new JsonObject();
            type.add("singleShotCategory", offering.get("category"));
            JsonArray types = new JsonArray();
            types.add(type);
            overview.add("productOfferingTypes", types);
            overview.add("singleShotCategory", offering.get("category"));
            JsonArray blockedBy = new JsonArray();
            String blocking = isActive ? null : exclusiveWith(subscriber, offering);
            if (blocking != null && isData(offering)) {
                JsonObject block = new JsonObject();
                block.add("blockingOfferingNameCZ", offerings.get(blocking).get("name"));
                block.add("blockingOfferingNameEN", offerings.get(blocking).get("name"));
                blockedBy.add(block);
            }
            overview.add("blockedBy", blockedBy);
            overview.add("assetInstances", new JsonArray());
            overviews.add(overview);
        }
        JsonObject data = new JsonObject();
        data.add("servicesOverview", overviews);
        return data;
    }

    private JsonArray allowedActions(JsonObject subscriber) {
        JsonArray actions = new JsonArray();
        for (JsonObject offering : offerings.values()) {
            String code = offering.get("offeringCode").getAsString();
            String name;
            if (active(subscriber).has(code)) {
                name = "deactivate." + code;
            } else if (!isData(offering) || exclusiveWith(subscriber, offering) == null) {
                name = "activate." + code;
            } else {
                continue;
            }
            JsonObject action = new JsonObject();
            action.addProperty("name", name);
            action.addProperty("allowed", true);
            actions.add(action);
        }
        return actions;
    }

    private JsonObject usage(JsonObject subscriber) {
        JsonArray usages = new JsonArray();
        for (String code : active(subscriber).keySet()) {
            JsonObject offering = offerings.get(code);
            String unit = offering.get("unit").getAsString();
            if (unit.equals("NONE")) {
                continue;
            }
            boolean unlimited = offering.has("unlimited") && offering.get("unlimited").getAsBoolean();
            long total = unlimited ? 0 : offering.get("units").getAsLong();
            long used = active(subscriber).get(code).getAsLong();
            if (unit.equals("DATA")) {
                usages.add(dataUsage(code, offering, "DATA", total, used));
                if (offering.has("euUnits")) {
                    usages.add(dataUsage(code, offering, "DATA_ROAM_1", offering.get("euUnits").getAsLong(), 0));
                }
            } else {
                usages.add(usageEntry(code, offering, "MIN_ALL_NET_MOBILE", "min:s", unlimited, total, used, ":00"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("usage", usages);
        data.addProperty("dataAvailability", "ALL");
        data.addProperty("showSpending", false);
        return data;
    }

    /** One usage of a package in the units of its category; amounts are written with the suffix, such as ":00" for minutes. */
    private static JsonObject usageEntry(String code, JsonObject offering, String category, String unitsName, boolean unlimited,
                                         long total, long used, String suffix) {
        long remaining = Math.max(0, total - used);
        JsonObject usage = new JsonObject();
        usage.addProperty("productOffering", code);
        usage.addProperty("unlimited", unlimited);
        usage.addProperty("recurent", offering.get("recurrent").getAsBoolean());
        usage.addProperty("renewDate", now(30));
        usage.addProperty("percent", total == 0 ? 0 : (int) (remaining * 100 / total));
        usage.addProperty("category", category);
        usage.addProperty("inputUnitsName", unitsName);
        usage.addProperty("total", total + suffix);
        usage.addProperty("remaining", remaining + suffix);
        usage.addProperty("utilized", used + suffix);
        return usage;
    }

    /** A data package's usage at home (DATA) or in the EU (DATA_ROAM_1), with its one instance. */
    private static JsonObject dataUsage(String code, JsonObject offering, String category, long total, long used) {
        JsonObject usage = usageEntry(code, offering, category, "DATA", false, total, used, "");
        JsonObject product = new JsonObject();
        product.addProperty("productOfferingCode", code);
        product.add("productOfferingNameCz", offering.get("name"));
        product.add("productOfferingNameEng", offering.get("name"));
        JsonObject instance = new JsonObject();
        instance.addProperty("instanceId", code + "-" + category);
        instance.addProperty("instanceStatus", "ACTIVE");
        instance.addProperty("remainingLimit", Math.max(0, total - used));
        instance.addProperty("effectiveLimit", total);
        instance.addProperty("priority", 1);
        instance.addProperty("validTo", now(30));
        instance.add("crmProduct", product);
        JsonObject details = new JsonObject();
        for (String flag : new String[] {"unlimited", "adjustment", "shared", "magentaBenefit", "tariff"}) {
            details.addProperty(flag, false);
        }
        instance.add("instanceDetails", details);
        JsonArray instances = new JsonArray();
        instances.add(instance);
        usage.add("usageInstances", instances);
        return usage;
    }

    private JsonObject activate(JsonObject subscriber, String code, boolean validateOnly) {
        JsonObject offering = offerings.get(code);
        if (offering == null || active(subscriber).has(code)) {
            return errors("ORD01", "NOT_AVAILABLE", "Balíček nelze aktivovat.");
        }
        double price = offering.get("price").getAsDouble();
        if (subscriber.get("credit").getAsDouble() < price) {
            return errors("ORD02", "LOW_CREDIT", "Na aktivaci balíčku nemáte dost kreditu.");
        }
        String name = offering.get("name").getAsString();
        if (!validateOnly) {
            String replaced = exclusiveWith(subscriber, offering);
            if (replaced != null) {
                active(subscriber).remove(replaced);
            }
            active(subscriber).addProperty(code, 0);
            subscriber.addProperty("credit", subscriber.get("credit").getAsDouble() - price);
            addEvent(subscriber, "OTHER", "Aktivace " + name, price);
        }
        return written(validateOnly, "Aktivací balíčku " + name + " zaplatíte " + (int) price + " Kč z kreditu.", "Balíček " + name + " je aktivní.");
    }

    private JsonObject deactivate(JsonObject subscriber, String code, boolean immediate, boolean validateOnly) {
        JsonObject offering = offerings.get(code);
        if (offering == null || !active(subscriber).has(code)) {
            return errors("ORD03", "NOT_ACTIVE", "Balíček není aktivní.");
        }
        String name = offering.get("name").getAsString();
        if (!validateOnly) {
            if (immediate) {
                active(subscriber).remove(code);
                ending(subscriber).remove(offering.get("offeringCode"));
            } else if (!ending(subscriber).contains(offering.get("offeringCode"))) {
                ending(subscriber).add(code);
            }
        }
        return written(validateOnly, immediate ? "Balíček " + name + " skončí ihned." : "Balíček " + name + " skončí na konci období.",
                immediate ? "Balíček " + name + " je deaktivován." : "Balíček " + name + " skončí na konci období.");
    }

    // ---- call history ----

    private JsonObject chargedItems(JsonObject subscriber, JsonObject query) {
        long from = toMillis(query.get("dateFrom").getAsString());
        long to = toMillis(query.get("dateTo").getAsString());
        JsonArray filter = query.has("eventFilter") ? query.getAsJsonArray("eventFilter") : null;
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject event : list(subscriber.getAsJsonArray("events"))) {
            long time = event.get("timestamp").getAsLong();
            if (time >= from && time <= to && (filter == null || filter.contains(event.get("eventType")))) {
                matching.add(event);
            }
        }
        matching.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        int offset = query.has("continueString") && !query.get("continueString").getAsString().isEmpty()
                ? Integer.parseInt(query.get("continueString").getAsString()) : 0;
        int size = Math.min(callViewerPageSize, query.get("maxRecords").getAsInt());
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(matching.size(), offset + size); i++) {
            JsonObject record = matching.get(i).deepCopy();
            record.addProperty("logRecId", subscriber.get("msisdn").getAsString() + "-" + record.get("timestamp").getAsLong());
            page.add(record);
        }
        JsonObject cursor = new JsonObject();
        cursor.addProperty("continueString", offset + size < matching.size() ? String.valueOf(offset + size) : null);
        JsonObject data = new JsonObject();
        data.add("cursor", cursor);
        data.add("responseVec", page);
        return data;
    }

    private static long toMillis(String iso) {
        return LocalDateTime.parse(iso, ISO).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
    }

    // ---- payments ----

    private JsonObject newTransaction(JsonObject subscriber, String kind, double amount, String merchant) {
        JsonObject transaction = new JsonObject();
        String reference = newId(12, "0123456789");
        transaction.addProperty("reference", reference);
        transaction.addProperty("kind", kind);
        transaction.addProperty("msisdn", subscriber.get("msisdn").getAsString());
        transaction.addProperty("amount", amount);
        transaction.addProperty("merchant", merchant);
        transaction.addProperty("status", "PENDING");
        transactions.put(reference, transaction);
        return transaction;
    }

    private JsonObject topUpTransaction(JsonObject subscriber, JsonObject order) {
        JsonObject transaction = newTransaction(subscriber, "TOPUP", order.get("amount").getAsDouble(), CREDIT_MERCHANT);
        transaction.addProperty("returnUrl", "https://selfcare.example/topup");
        JsonObject form = new JsonObject();
        form.add("merchantref", transaction.get("reference"));
        form.addProperty("amount", order.get("amount").getAsString());
        form.addProperty("email", order.has("email") ? order.get("email").getAsString() : "");
        JsonObject payment = new JsonObject();
        payment.addProperty("csUrl", GATEWAY + "/card");
        payment.addProperty("refererUrl", "https://selfcare.example/dobiti");
        payment.add("redirectForm", form);
        return payment;
    }

    /**
     * A credit or bundle order: paid at once with the saved card when one-click payment is on and
     * asked for, otherwise sent to the gateway's page.
     */
    private JsonObject order(JsonObject subscriber, JsonObject order, String merchant, String offeringCode) {
        double amount = order.get("amount").getAsDouble();
        boolean ocp = order.has("ocp") && order.get("ocp").getAsBoolean();
        JsonObject transaction = newTransaction(subscriber, offeringCode == null ? "CREDIT" : "BUNDLE", amount, merchant);
        transaction.addProperty("ocp", ocp);
        transaction.add("returnUrl", order.get("redirectUrl"));
        if (offeringCode != null) {
            transaction.addProperty("offeringCode", offeringCode);
        }
        JsonObject data = new JsonObject();
        if (ocp && ocp(subscriber).has(merchant)) {
            data.addProperty("action", "CONFIRMATION");
            boolean paid = pay(transaction);
            if (offeringCode == null) {
                data.addProperty("paymentStatus", paid ? "PAYMENT_OK" : "PAYMENT_ERROR");
            } else {
                data.addProperty("orderStatus", paid ? "PAID" : "ERROR");
            }
        } else {
            JsonObject parameters = new JsonObject();
            parameters.add("orderId", transaction.get("reference"));
            parameters.addProperty("amount", String.valueOf(amount));
            data.addProperty("action", "REDIRECT");
            if (offeringCode == null) {
                data.addProperty("paymentUrl", GATEWAY + "/order");
            } else {
                parameters.addProperty("targetUrl", GATEWAY + "/order");
                data.addProperty("orderStatus", "CREATED");
            }
            data.add("paymentParameters", parameters);
        }
        data.add("transactionID", transaction.get("reference"));
        return data;
    }


    /**
     * The gateway's verdict on a transaction: unpaid unless a test set it paid. A paid one raises
     * the credit, or activates the ordered bundle, and with one-click payment saves the card.
     */
    private boolean pay(JsonObject transaction) {
        JsonObject subscriber = subscribers.get(transaction.get("msisdn").getAsString());
        boolean paid = gatewayPays;
        transaction.addProperty("status", paid ? "OK" : "ERROR");
        if (paid) {
            double amount = transaction.get("amount").getAsDouble();
            if (transaction.has("offeringCode")) {
                active(subscriber).addProperty(transaction.get("offeringCode").getAsString(), 0);
                addEvent(subscriber, "OTHER", "Platba kartou: " + offerings.get(transaction.get("offeringCode").getAsString()).get("name").getAsString(), 0);
            } else {
                subscriber.addProperty("credit", subscriber.get("credit").getAsDouble() + amount);
                addEvent(subscriber, "RECHARGING", "Dobití kartou", -amount);
            }
            if (transaction.has("ocp") && transaction.get("ocp").getAsBoolean()) {
                ocp(subscriber).addProperty(transaction.get("merchant").getAsString(), true);
            }
        }
        return paid;
    }

    void addEvent(JsonObject subscriber, String type, String description, double charge) {
        JsonObject event = new JsonObject();
        event.addProperty("eventType", type);
        event.addProperty("eventDesc", description);
        event.addProperty("chargeAmountVat", charge);
        event.addProperty("timestamp", System.currentTimeMillis());
        subscriber.getAsJsonArray("events").add(event);
    }

    private JsonObject serviceData(JsonObject data, Long validity) {
        JsonObject body = new JsonObject();
        body.add("errors", new JsonArray());
        body.add("warnings", new JsonArray());
        body.add("allowedActions", new JsonArray());
        if (validity != null) {
            body.addProperty("validity", validity);
        }
        body.add("serviceData", data);
        return body;
    }

    private JsonObject subscriptionList(JsonObject subscriber) {
        JsonObject profile = new JsonObject();
        profile.addProperty("subscriberId", subscriber.get("subscriberId").getAsString());
        profile.addProperty("msisdn", subscriber.get("msisdn").getAsString());
        JsonArray list = new JsonArray();
        list.add(profile);
        JsonObject data = new JsonObject();
        data.addProperty("emptySUList", false);
        data.add("subscriptionProfileList", list);
        data.addProperty("tooManySUs", false);
        return data;
    }

    private JsonObject customerProfile(JsonObject subscriber) {
        JsonObject profile = new JsonObject();
        profile.addProperty("subscriberId", subscriber.get("subscriberId").getAsString());
        profile.addProperty("msisdn", subscriber.get("msisdn").getAsString());
        profile.addProperty("tariffName", "Mobil.cz Předplacená karta");
        profile.addProperty("typeOfService", "PREPAID");
        JsonObject data = new JsonObject();
        data.add("customerProfile", profile);
        return data;
    }

    // ---- account values ----

    private Reply account(JsonObject subscriber, String method, Map<String, String> query) {
        JsonObject account = subscriber.getAsJsonObject("account");
        if (method.equals("GET")) {
            JsonObject body = new JsonObject();
            body.addProperty("code", "OK");
            body.addProperty("contactPhone", account.get("contactPhone").getAsString());
            body.addProperty("email", account.get("email").getAsString());
            body.addProperty("userName", account.get("userName").getAsString());
            body.addProperty("questionCode", account.get("questionCode").getAsString());
            body.addProperty("questionanswer", account.get("answer").getAsString());
            body.addProperty("emptyPassword", subscriber.get("password").getAsString().isEmpty());
            body.addProperty("passedFirstLogin", account.get("passedFirstLogin").getAsBoolean());
            body.addProperty("disabledFirstLogin", account.get("disabledFirstLogin").getAsBoolean());
            return new Reply(200, body);
        }
        // Only a saved change carries the code OK; a refused one carries its reason alone.
        JsonObject body = new JsonObject();
        if (query.containsKey("disable-first-login")) {
            account.addProperty("disabledFirstLogin", true);
            body.addProperty("code", "OK");
            return new Reply(200, body);
        }
        String password = subscriber.get("password").getAsString();
        String invalid = null;
        String param = null;
        if (query.containsKey("password-new") && !password.isEmpty() && !query.containsKey("password-cur")) {
            body.addProperty("errorCode", "ERR_CURRENT_PASSWORD_IS_MANDATORY");
            return new Reply(200, body);
        } else if (query.containsKey("password-new") && !password.isEmpty() && !password.equals(query.get("password-cur"))) {
            param = "CURRENT_PASSWORD";
            invalid = "CURRENT_PASSWORD_WRONG";
        } else if (query.containsKey("password-new") && query.get("password-new").length() < 8) {
            param = "NEW_PASSWORD";
        } else if (query.containsKey("email") && !query.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            param = "EMAIL";
        } else if (query.containsKey("contact-phone") && !query.get("contact-phone").matches("\\+?\\d{9,12}")) {
            param = "CONTACT_PHONE";
        } else if (query.containsKey("user-name")) {
            for (JsonObject other : subscribers.values()) {
                if (other != subscriber && other.getAsJsonObject("account").get("userName").getAsString().equalsIgnoreCase(query.get("user-name"))) {
                    param = "USERNAME";
                    invalid = "USENAME_NOT_AVAILABLE";
                }
            }
        }
        if (param != null) {
            JsonObject error = new JsonObject();
            error.addProperty("param", param);
            error.addProperty("errorCode", invalid == null ? "INVALID" : invalid);
            JsonArray list = new JsonArray();
            list.add(error);
            body.add("validationErrors", list);
            return new Reply(200, body);
        }
        String[][] fields = {{"email", "email"}, {"user-name", "userName"}, {"contact-phone", "contactPhone"}, {"qcode", "questionCode"}, {"answer", "answer"}};
        for (String[] field : fields) {
            if (query.containsKey(field[0])) {
                account.addProperty(field[1], query.get(field[0]));
            }
        }
        if (query.containsKey("password-new")) {
            subscriber.addProperty("password", query.get("password-new"));
        }
        if (query.containsKey("user-name") && query.containsKey("password-new")) {
            account.addProperty("passedFirstLogin", true);
        }
        body.addProperty("code", "OK");
        return new Reply(200, body);
    }

    // ---- payment gateway ----

    /**
     * The payment page. It takes the payment as the gateway decides and links back to the address
     * the order returns to.
     */
    private Reply gateway(String path, Map<String, String> form) {
        String reference = form.containsKey("merchantref") ? form.get("merchantref") : form.get("orderId");
        JsonObject transaction = reference == null ? null : transactions.get(reference);
        if (transaction == null) {
            return new Reply(404, "<html><body>Neznámá platba</body></html>", "text/html; charset=UTF-8");
        }
        boolean paid = transaction.get("status").getAsString().equals("PENDING") ? pay(transaction) : transaction.get("status").getAsString().equals("OK");
        String back = transaction.get("returnUrl").getAsString();
        if (!transaction.get("kind").getAsString().equals("TOPUP")) {
            back += "?status=" + (paid ? "PAID" : "ERROR");
        }
        String html = "<html><body><h1>Platební brána</h1><p>" + (paid ? "Platba proběhla." : "Platba nebyla provedena.")
                + "</p><a id=\"return\" href=\"" + back + "\">Zpět do aplikace</a></body></html>";
        return new Reply(200, html, "text/html; charset=UTF-8");
    }

    static String now(int plusDays) {
        return LocalDateTime.now().plusDays(plusDays).format(ISO);
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }
}
