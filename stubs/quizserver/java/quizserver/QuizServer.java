// Replacement of the online-quiz server (not to be had here): the API of RetrofitApiInterface on 127.0.0.1, state in memory, seeded from quizserver/seed.json.
package quizserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Quiz server behind the app's Retrofit interface. Every reply is HTTP 200 with a JSON body whose
 * "responseCode" holds one of the codes of ResponseCodeConstants; unknown paths get HTTP 404.
 */
public class QuizServer {
    static final int SUCCESS = 0, FAILURE = 1, UNAUTHORIZED = 2, QUIZ_NOT_STARTED = 5,
            QUIZ_END_TIME_PASSED = 6, INSUFFICIENT_COINS = 7, QUIZ_START_TIME_PASSED = 8,
            QUIZ_ALREADY_SUBMITTED = 9, QUIZ_NOT_REGISTERED = 10, QUIZ_ALREADY_REGISTERED = 11,
            QUIZ_NOT_OVER_YET = 12;
    static final int RESPONSE_CORRECT = 0, RESPONSE_INCORRECT = 1, RESPONSE_UNATTEMPTED = 2;
    static final int DEFAULT_PORT = 18080;
    private static final long MINUTE = 60_000L;

    static class User {
        String id, account, name, userName, referralCode, contactNumber, referredBy;
        int coins;
    }

    static class Question {
        String id, question, answer, solution;
    }

    static class Submission {
        String userId;
        Map<String, String> answers = new LinkedHashMap<>();
        long time;
        int totalCorrect;
    }

    static class Quiz {
        String id, topic, registerMessage;
        int cost, prizeAmount;
        long startTime, endTime;
        List<Question> questions = new ArrayList<>();
        Set<String> registered = new LinkedHashSet<>();
        Map<String, Submission> submissions = new LinkedHashMap<>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Integer> figures = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user id
    private final Map<String, Quiz> quizzes = new LinkedHashMap<>();
    private HttpServer http;

    public static QuizServer start(int port) throws IOException {
        QuizServer server = new QuizServer();
        server.seed(System.currentTimeMillis());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("quizserver.port", DEFAULT_PORT);
        start(port);
        System.out.println("Quiz server on http://127.0.0.1:" + port + "/");
    }

    // ---- seed ----

    private void seed(long now) throws IOException {
        InputStream in = QuizServer.class.getClassLoader().getResourceAsStream("quizserver/seed.json");
        if (in == null) throw new IOException("quizserver/seed.json not on the class path");
        JsonObject root;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("coinFigures").entrySet()) {
            figures.put(e.getKey(), e.getValue().getAsInt());
        }
        for (JsonElement el : root.getAsJsonArray("users")) {
            JsonObject o = el.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.account = str(o, "account");
            u.name = str(o, "name");
            u.userName = str(o, "userName");
            u.coins = o.get("coins").getAsInt();
            u.referralCode = u.userName.toUpperCase(); // the app invites friends with the user name in capitals
            u.contactNumber = str(o, "contactNumber");
            users.put(u.id, u);
        }
        for (JsonElement el : root.getAsJsonArray("quizzes")) {
            JsonObject o = el.getAsJsonObject();
            Quiz q = new Quiz();
            q.id = str(o, "id");
            q.topic = str(o, "topic");
            q.registerMessage = str(o, "registerMessage");
            q.cost = o.get("cost").getAsInt();
            q.prizeAmount = o.get("prizeAmount").getAsInt();
            q.startTime = now + o.get("startMinutes").getAsLong() * MINUTE;
            q.endTime = now + o.get("endMinutes").getAsLong() * MINUTE;
            for (JsonElement qe : o.getAsJsonArray("questions")) {
                JsonObject qo = qe.getAsJsonObject();
                Question question = new Question();
                question.id = str(qo, "id");
                question.question = str(qo, "question");
                question.answer = str(qo, "answer");
                question.solution = str(qo, "solution");
                q.questions.add(question);
            }
            for (JsonElement r : o.getAsJsonArray("registered")) q.registered.add(r.getAsString());
            for (JsonElement se : o.getAsJsonArray("submissions")) {
                JsonObject so = se.getAsJsonObject();
                store(q, str(so, "user"), so.getAsJsonObject("answers"),
                        now + so.get("submittedMinutes").getAsLong() * MINUTE);
            }
            quizzes.put(q.id, q);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] p = path.replaceAll("^/+|/+$", "").split("/");
            JsonObject reply = route(ex.getRequestMethod(), p, ex);
            send(ex, reply == null ? 404 : 200, reply == null ? code(FAILURE) : reply);
        } catch (RuntimeException e) { // a body or query the API cannot read
            send(ex, 200, code(FAILURE));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns null for a path or method the API does not have. */
    private JsonObject route(String method, String[] p, HttpExchange ex) throws IOException {
        if (p.length < 2 || !p[0].equals("api")) return null;
        long now = System.currentTimeMillis();
        switch (p[1]) {
            case "auth":
                if (p.length == 3 && method.equals("POST")) {
                    if (p[2].equals("google")) return signIn("google", body(ex).get("id_token"));
                    if (p[2].equals("facebook")) return signIn("facebook", body(ex).get("access_token"));
                }
                return null;
            case "coins":
                if (p.length != 3) return null;
                if (method.equals("GET")) return authorized(ex, p[2]) ? wallet(SUCCESS, users.get(p[2])) : code(UNAUTHORIZED);
                if (method.equals("PATCH")) return authorized(ex, p[2]) ? addCoins(users.get(p[2]), query(ex).get("coins")) : code(UNAUTHORIZED);
                return null;
            case "referral":
                if (!method.equals("PATCH")) return null;
                if (p.length == 3 && p[2].equals("contact")) {
                    return tokenUser(ex) != null ? contactPresent(body(ex).get("contactNumber")) : code(UNAUTHORIZED);
                }
                if (p.length == 4 && p[2].equals("referrer")) {
                    return authorized(ex, p[3]) ? referrerValidity(users.get(p[3]), body(ex).get("referrerId")) : code(UNAUTHORIZED);
                }
                if (p.length == 3) {
                    Map<String, String> b = body(ex);
                    return authorized(ex, p[2]) ? referral(users.get(p[2]), b.get("referrerId"), b.get("contactNumber")) : code(UNAUTHORIZED);
                }
                return null;
            case "quiz":
                return quizRoute(method, p, ex, now);
            default:
                return null;
        }
    }

    private JsonObject quizRoute(String method, String[] p, HttpExchange ex, long now) throws IOException {
        if (p.length == 2 || (p.length == 3 && p[2].equals("past"))) {
            if (!method.equals("GET")) return null;
            User user = tokenUser(ex);
            if (user == null) return code(UNAUTHORIZED);
            return p.length == 2 ? upcoming(user, now) : past(user, now, limit(ex));
        }
        if (p.length != 5) return null;
        Quiz quiz = quizzes.get(p[2]);
        String action = p[3];
        boolean known = (action.equals("register") && method.equals("PATCH"))
                || (action.equals("user") && method.equals("GET"))
                || (action.equals("submit") && method.equals("POST"))
                || (action.equals("result") && method.equals("GET"));
        if (!known) return null;
        if (!authorized(ex, p[4])) return code(UNAUTHORIZED);
        User user = users.get(p[4]);
        if (quiz == null) return code(FAILURE);
        switch (action) {
            case "register": return register(quiz, user, now);
            case "user": return quizDetails(quiz, user, now);
            case "submit": return submit(quiz, user, bodyJson(ex), now);
            default: return result(quiz, user, now, limit(ex));
        }
    }

    private static int limit(HttpExchange ex) {
        String l = query(ex).get("limit");
        return l == null ? 10 : Integer.parseInt(l.trim());
    }

    private User tokenUser(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String userId = tokens.get(h.substring("Bearer ".length()).trim());
        return userId == null ? null : users.get(userId);
    }

    private boolean authorized(HttpExchange ex, String userId) {
        User u = tokenUser(ex);
        return u != null && u.id.equals(userId);
    }

    private static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The top-level string fields of a form-urlencoded or JSON body. */
    private static Map<String, String> body(HttpExchange ex) throws IOException {
        String text = readBody(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) return form(text);
        if (text.trim().startsWith("{")) {
            Map<String, String> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
            }
            return m;
        }
        return form(text.trim());
    }

    private static JsonObject bodyJson(HttpExchange ex) throws IOException {
        String text = readBody(ex).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject code(int responseCode) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", responseCode);
        return o;
    }

    // ---- accounts, coins, referral ----

    private JsonObject signIn(String provider, String token) {
        if (token == null || !token.startsWith(provider + ":") || token.length() == provider.length() + 1) {
            return code(FAILURE);
        }
        User user = null;
        for (User u : users.values()) {
            if (token.equals(u.account)) user = u;
        }
        boolean firstTimeLogin = user == null;
        if (user == null) user = newUser(token, token.substring(provider.length() + 1));
        String authToken = UUID.randomUUID().toString();
        tokens.put(authToken, user.id);
        JsonObject o = code(SUCCESS);
        o.addProperty("token", authToken);
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("name", user.name);
        u.addProperty("userName", user.userName);
        o.add("user", u);
        o.addProperty("firstTimeLogin", firstTimeLogin);
        return o;
    }

    private User newUser(String account, String email) {
        String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String base = local.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        if (base.isEmpty()) base = "user";
        String userName = base;
        for (int n = 2; userNameTaken(userName); n++) userName = base + n;
        User u = new User();
        u.id = "u" + (users.size() + 1);
        while (users.containsKey(u.id)) u.id = u.id + "x";
        u.account = account;
        u.userName = userName;
        u.name = Character.toUpperCase(base.charAt(0)) + base.substring(1);
        u.coins = figures.get("newUserCoins");
        u.referralCode = userName.toUpperCase();
        users.put(u.id, u);
        return u;
    }

    private boolean userNameTaken(String userName) {
        for (User u : users.values()) if (u.userName.equals(userName)) return true;
        return false;
    }

    private User referralOwner(String code) {
        if (code == null) return null;
        for (User u : users.values()) {
            if (code.trim().equalsIgnoreCase(u.referralCode)) return u;
        }
        return null;
    }

    private JsonObject wallet(int responseCode, User user) {
        JsonObject o = code(responseCode);
        o.addProperty("coins", user.coins);
        for (String key : new String[]{"TenToCoins", "TwentyToCoins", "FiftyToCoins", "adCoins", "referralCoins", "referrerCoins"}) {
            o.addProperty(key, figures.get(key));
        }
        return o;
    }

    private JsonObject addCoins(User user, String coins) {
        int n;
        try {
            n = Integer.parseInt(coins.trim());
        } catch (RuntimeException e) {
            return code(FAILURE);
        }
        user.coins += n;
        return code(SUCCESS);
    }

    private JsonObject contactPresent(String contactNumber) {
        if (contactNumber == null || contactNumber.trim().isEmpty()) return code(FAILURE);
        boolean present = false;
        for (User u : users.values()) {
            if (contactNumber.trim().equals(u.contactNumber)) present = true;
        }
        JsonObject o = code(SUCCESS);
        o.addProperty("isContactAlreadyPresent", present);
        return o;
    }

    private JsonObject referrerValidity(User user, String referrerId) {
        User referrer = referralOwner(referrerId);
        JsonObject o = code(SUCCESS);
        o.addProperty("isValidReferrer", referrer != null && referrer != user);
        o.addProperty("coins", user.coins);
        o.addProperty("referralCoins", figures.get("referralCoins"));
        o.addProperty("referrerCoins", figures.get("referrerCoins"));
        return o;
    }

    private JsonObject referral(User user, String referrerId, String contactNumber) {
        if (contactNumber != null && !contactNumber.trim().isEmpty()) user.contactNumber = contactNumber.trim();
        User referrer = referralOwner(referrerId);
        boolean credited = referrer != null && referrer != user && user.referredBy == null;
        if (credited) {
            user.referredBy = referrer.id;
            user.coins += figures.get("referralCoins");
            referrer.coins += figures.get("referrerCoins");
        }
        JsonObject o = code(SUCCESS);
        o.addProperty("referrer", credited);
        o.addProperty("coins", user.coins);
        return o;
    }

    // ---- quizzes ----

    private JsonObject quizJson(Quiz q, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("topic", q.topic);
        o.addProperty("prizeAmount", q.prizeAmount);
        o.addProperty("cost", q.cost);
        o.addProperty("startTime", q.startTime);
        o.addProperty("endTime", q.endTime);
        o.addProperty("totalQuestions", q.questions.size());
        o.addProperty("totalRegisteredUserFlag", q.registered.size());
        o.addProperty("registerMessage", q.registerMessage);
        o.addProperty("registeredFlag", q.registered.contains(user.id));
        o.addProperty("submitted", q.submissions.containsKey(user.id));
        return o;
    }

    private JsonObject quizList(List<Quiz> list, User user) {
        JsonArray a = new JsonArray();
        for (Quiz q : list) a.add(quizJson(q, user));
        JsonObject o = code(SUCCESS);
        o.add("quiz", a);
        return o;
    }

    private JsonObject upcoming(User user, long now) {
        List<Quiz> list = new ArrayList<>();
        for (Quiz q : quizzes.values()) if (now < q.endTime) list.add(q);
        list.sort(Comparator.comparingLong(q -> q.startTime));
        return quizList(list, user);
    }

    private JsonObject past(User user, long now, int limit) {
        List<Quiz> list = new ArrayList<>();
        for (Quiz q : quizzes.values()) if (now >= q.endTime) list.add(q);
        list.sort(Comparator.comparingLong((Quiz q) -> q.endTime).reversed());
        return quizList(list.subList(0, Math.min(Math.max(limit, 0), list.size())), user);
    }

    private JsonObject register(Quiz q, User user, long now) {
        int result;
        if (now >= q.endTime) result = QUIZ_END_TIME_PASSED;
        else if (now >= q.startTime) result = QUIZ_START_TIME_PASSED;
        else if (q.registered.contains(user.id)) result = QUIZ_ALREADY_REGISTERED;
        else if (user.coins < q.cost) result = INSUFFICIENT_COINS;
        else {
            user.coins -= q.cost;
            q.registered.add(user.id);
            result = SUCCESS;
        }
        return wallet(result, user);
    }

    private JsonObject quizDetails(Quiz q, User user, long now) {
        if (now < q.startTime) return code(QUIZ_NOT_STARTED);
        boolean over = now >= q.endTime;
        boolean registered = q.registered.contains(user.id);
        if (!registered && (!over || q.cost > 0)) return code(QUIZ_NOT_REGISTERED);
        Submission s = q.submissions.get(user.id);
        JsonArray questions = new JsonArray();
        for (Question question : q.questions) {
            JsonObject qo = new JsonObject();
            qo.addProperty("id", question.id);
            qo.addProperty("question", question.question);
            if (over) {
                String response = s == null ? null : s.answers.get(question.id);
                qo.addProperty("answer", question.answer);
                qo.addProperty("solution", question.solution);
                qo.addProperty("response", response);
                qo.addProperty("responseStatus", status(question, response));
            }
            questions.add(qo);
        }
        JsonObject quiz = quizJson(q, user);
        quiz.add("questions", questions);
        JsonObject o = code(SUCCESS);
        o.add("quiz", quiz);
        return o;
    }

    private static int status(Question question, String response) {
        if (response == null || response.trim().isEmpty()) return RESPONSE_UNATTEMPTED;
        return response.trim().equalsIgnoreCase(question.answer.trim()) ? RESPONSE_CORRECT : RESPONSE_INCORRECT;
    }

    private JsonObject submit(Quiz q, User user, JsonObject body, long now) {
        if (now < q.startTime) return code(QUIZ_NOT_STARTED);
        if (now >= q.endTime) return code(QUIZ_END_TIME_PASSED);
        if (!q.registered.contains(user.id)) return code(QUIZ_NOT_REGISTERED);
        if (q.submissions.containsKey(user.id)) return code(QUIZ_ALREADY_SUBMITTED);
        JsonElement answers = body.get("questions");
        if (answers == null || !answers.isJsonObject()) return code(FAILURE);
        store(q, user.id, answers.getAsJsonObject(), now);
        return code(SUCCESS);
    }

    /** Keeps the answers to the quiz's own questions and counts the correct ones. */
    private static void store(Quiz q, String userId, JsonObject answers, long time) {
        Submission s = new Submission();
        s.userId = userId;
        s.time = time;
        for (Question question : q.questions) {
            JsonElement a = answers.get(question.id);
            String response = a == null || a.isJsonNull() ? null : a.getAsString();
            s.answers.put(question.id, response);
            if (status(question, response) == RESPONSE_CORRECT) s.totalCorrect++;
        }
        q.submissions.put(userId, s);
    }

    private JsonObject result(Quiz q, User user, long now, int limit) {
        if (now < q.endTime) return code(QUIZ_NOT_OVER_YET);
        List<Submission> ranked = new ArrayList<>(q.submissions.values());
        ranked.sort(Comparator.comparingInt((Submission s) -> -s.totalCorrect)
                .thenComparingLong(s -> s.time).thenComparing(s -> s.userId));
        JsonArray rankList = new JsonArray();
        JsonElement cur = JsonNull.INSTANCE;
        for (int i = 0; i < ranked.size(); i++) {
            Submission s = ranked.get(i);
            if (i < limit) {
                JsonObject r = new JsonObject();
                r.addProperty("username", users.get(s.userId).userName);
                r.addProperty("score", s.totalCorrect);
                r.addProperty("submissionTime", s.time);
                rankList.add(r);
            }
            if (s.userId.equals(user.id)) {
                JsonObject c = new JsonObject();
                c.addProperty("score", s.totalCorrect);
                c.addProperty("rank", i + 1);
                c.addProperty("totalCorrect", s.totalCorrect);
                c.addProperty("submissionTime", s.time);
                cur = c;
            }
        }
        JsonObject o = code(SUCCESS);
        o.add("rankList", rankList);
        o.add("curUserData", cur);
        o.addProperty("totalUsers", ranked.size());
        return o;
    }
}
