// Stand-in replacement of the app's back end, for this machine only; this is NOT the real server.
// All of its state, in memory: users, tokens, e-mail codes, toppings, feedback, tracked events and
// the values an operator sets (privacy-policy time, latest app version). Public getters let a test
// check what the app sent.
package stubs.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackendState {

    /** A registered account. The password is kept as plain text (decrypted from the client's AES). */
    public static final class User {
        public final String id;
        public final String username;
        public String password;
        public final int industry;
        public final String company;
        public final String job;

        User(String id, String username, String password, int industry, String company, String job) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.industry = industry;
            this.company = company;
            this.job = job;
        }
    }

    /** One community/feedback/save form; username is null when no valid token came with it. */
    public record Feedback(String username, String title, String content, String questionType,
                           String feedbackSource) {
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> username
    private final Map<String, String> pendingCodes = new HashMap<>(); // username -> code not yet used
    private final Map<String, String> lastCodes = new HashMap<>(); // username -> last code sent
    private final Set<String> verified = new HashSet<>(); // usernames that passed checkEmailCaptcha
    private final Map<String, List<String>> toppings = new HashMap<>(); // username -> effect ids
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    private String privacyUpdateTime = "2024-01-01 00:00:00";
    private String latestVersion = "2.3.14";
    private String latestDescription = "";
    private int latestNeedForceUpdate = 0;
    private String latestUrl = "";

    // ---- read accessors for tests ----

    public synchronized User user(String username) {
        return users.get(username);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The last 6-digit code "mailed" to this user (kept after it is used), or null. */
    public synchronized String lastEmailCode(String username) {
        return lastCodes.get(username);
    }

    /** Topped effect ids of this user, most recently topped first. */
    public synchronized List<String> toppings(String username) {
        return new ArrayList<>(toppings.getOrDefault(username, List.of()));
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Each api/eventTracking/save body, with every value as a string (eventDetail 2 becomes "2"). */
    public synchronized List<Map<String, String>> events() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> e : events) {
            copy.add(new LinkedHashMap<>(e));
        }
        return copy;
    }

    /** The user a token belongs to, or null when the token is unknown or revoked. */
    public synchronized String usernameForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized List<String> tokensOf(String username) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(username)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    // ---- settings ----

    public synchronized String privacyUpdateTime() {
        return privacyUpdateTime;
    }

    /** Format "yyyy-MM-dd HH:mm:ss", as api/version/last returns it. */
    public synchronized void setPrivacyUpdateTime(String time) {
        privacyUpdateTime = time;
    }

    public synchronized String latestVersion() {
        return latestVersion;
    }

    /** The version checkVersion compares against; needForceUpdate 1 = forced. The client reports "2.3.14". */
    public synchronized void setLatestVersion(String version, String description, int needForceUpdate, String url) {
        latestVersion = version;
        latestDescription = description;
        latestNeedForceUpdate = needForceUpdate;
        latestUrl = url;
    }

    synchronized String latestDescription() {
        return latestDescription;
    }

    synchronized int latestNeedForceUpdate() {
        return latestNeedForceUpdate;
    }

    synchronized String latestUrl() {
        return latestUrl;
    }

    // ---- changes ----

    /** Creates an account directly (test set-up); the password is plain text. */
    public synchronized User addUser(String username, String plainPassword) {
        return addUser(username, plainPassword, 0, null, null);
    }

    synchronized User addUser(String username, String plainPassword, int industry, String company, String job) {
        User user = new User(UUID.randomUUID().toString().replace("-", ""), username, plainPassword,
                industry, company, job);
        users.put(username, user);
        return user;
    }

    synchronized void deleteUser(String username) {
        users.remove(username);
        revokeTokens(username);
        pendingCodes.remove(username);
        verified.remove(username);
        toppings.remove(username);
    }

    synchronized String newToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        tokens.put(token, username);
        return token;
    }

    synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    synchronized void revokeTokens(String username) {
        Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(username)) {
                it.remove();
            }
        }
    }

    synchronized String newEmailCode(String username) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(username, code);
        lastCodes.put(username, code);
        return code;
    }

    /** 200 when right (the code is used up and the user may reset the password), 705 wrong, 706 none pending. */
    synchronized int checkEmailCode(String username, String code) {
        String pending = pendingCodes.get(username);
        if (pending == null) {
            return 706;
        }
        if (!pending.equals(code)) {
            return 705;
        }
        pendingCodes.remove(username);
        verified.add(username);
        return 200;
    }

    /** True once after a successful checkEmailCaptcha for this user. */
    synchronized boolean takeVerified(String username) {
        return verified.remove(username);
    }

    synchronized void setTopping(String username, String effectId, boolean on) {
        List<String> list = toppings.computeIfAbsent(username, k -> new ArrayList<>());
        list.remove(effectId);
        if (on) {
            list.add(0, effectId);
        }
    }

    synchronized void addFeedback(Feedback item) {
        feedback.add(item);
    }

    synchronized void addEvent(Map<String, String> event) {
        events.add(event);
    }
}
