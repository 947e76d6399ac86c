// Stand-in for the app's rewards server, for runs and tests here; not the real service.
// This file holds the state (seeded partners, items, stores and reward cards; users, sessions
// and cards made at run time) and the work of each call. RewardsServer does the HTTP side.
// Every method that touches state is synchronized: requests arrive on several server threads.
package rewards;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Rewards {

    /** The partner list version this server has; a handshake sending less gets the list. */
    static final int PARTNER_VERSION = 2;
    /** Seconds the app's hint logo waits, sent by the handshake. */
    static final int TIPS_TIMEOUT_SECONDS = 5;

    private static final double EARTH_RADIUS_MILES = 3958.8;
    private static final String USER_TYPE = "STANDARD";

    /** A call that did not succeed: its result_type and output. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;
        final Object output;

        Failure(String code, Object output) {
            super(code, null, false, false);
            this.code = code;
            this.output = output;
        }
    }

    /** A failure whose output is {code: message}. */
    private static Failure fail(String code, String message) throws JSONException {
        return new Failure(code, new JSONObject().put(code, message));
    }

    private record Item(int id, int partnerId, int unitPrice, String description) { }

    private record Store(String address, String city, String zip, double latitude, double longitude) { }

    private static final class Partner {
        int id;
        String description;
        String identifier;
        JSONObject data;
        List<String> roles = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        List<Store> stores = new ArrayList<>();
    }

    private static final class RewardCard {
        String number;
        String pin;
        int value;
        boolean redeemed;
    }

    private static final class User {
        int id;
        String email;
        String password;
        String fullName = "";
        String zip = "";
        String optInAlerts = "1";
        String optInNews = "1";
    }

    private static final class Card {
        int id;
        int userId;
        int partnerId;
        String type;
        String number;
        String pin;
        String description;
        String alias;
        int initialValue;
        int currentValue;
        LocalDate inserted;
        LocalDate updated;
        LocalDate valueUpdated; // null: the value was never updated
    }

    private final Map<Integer, Partner> partners = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new TreeMap<>();
    private final List<RewardCard> rewardCards = new ArrayList<>();
    private final Partner issuer;

    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<String, Integer> sessions = new LinkedHashMap<>(); // token -> user id
    private final Map<Integer, Card> cards = new TreeMap<>();
    private int nextUserId = 1001;
    private int nextCardId = 5001;
    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- seed

    Rewards(Path seedFile) throws IOException {
        try {
            JSONObject seed = new JSONObject(Files.readString(seedFile, StandardCharsets.UTF_8));
            JSONArray list = seed.getJSONArray("partners");
            Partner foundIssuer = null;
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Partner p = new Partner();
                p.id = o.getInt("partner_id");
                p.description = o.getString("description");
                p.data = o.getJSONObject("partner_data");
                p.identifier = p.data.getString("IDENTIFIER");
                JSONArray roles = o.getJSONArray("partner_roles");
                for (int j = 0; j < roles.length(); j++) {
                    p.roles.add(roles.getString(j));
                }
                JSONArray its = o.optJSONArray("items");
                for (int j = 0; its != null && j < its.length(); j++) {
                    JSONObject it = its.getJSONObject(j);
                    Item item = new Item(it.getInt("item_id"), p.id, it.getInt("unit_price"),
                            it.getString("description"));
                    items.put(item.id(), item);
                    p.items.add(item);
                }
                JSONArray sts = o.optJSONArray("stores");
                for (int j = 0; sts != null && j < sts.length(); j++) {
                    JSONObject s = sts.getJSONObject(j);
                    p.stores.add(new Store(s.getString("address"), s.getString("city"), s.getString("zip"),
                            s.getDouble("latitude"), s.getDouble("longitude")));
                }
                if (p.roles.contains("ISSUER")) {
                    foundIssuer = p;
                }
                partners.put(p.id, p);
            }
            issuer = foundIssuer;
            JSONArray rcs = seed.getJSONArray("reward_cards");
            for (int i = 0; i < rcs.length(); i++) {
                JSONObject o = rcs.getJSONObject(i);
                RewardCard rc = new RewardCard();
                rc.number = o.getString("card_number");
                rc.pin = o.getString("card_pin");
                rc.value = o.getInt("value");
                rewardCards.add(rc);
            }
        } catch (JSONException e) {
            throw new IOException("seed: " + seedFile + ": " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- sessions

    /** The id of the user that user_id:token (HTTP Basic) names, else INV_CREDENTIAL. */
    synchronized int authenticate(String userId, String token) throws Failure, JSONException {
        Integer owner = token == null ? null : sessions.get(token);
        if (owner == null || userId == null || !userId.trim().equals(Integer.toString(owner))) {
            throw fail("INV_CREDENTIAL", "missing or wrong user_id:token");
        }
        return owner;
    }

    // ---------------------------------------------------------------- calls without a session

    synchronized JSONObject handshake(Map<String, String> p) throws Failure, JSONException {
        if (blank(p.get("app_version")) || blank(p.get("app_platform")) || blank(p.get("partner_version"))) {
            throw fail("INV_FIELD_DATA", "app_version, app_platform and partner_version are required");
        }
        int sent = integer(p, "partner_version");
        JSONObject out = new JSONObject().put("tips_timeout", TIPS_TIMEOUT_SECONDS);
        if (sent < PARTNER_VERSION) {
            JSONArray list = new JSONArray();
            for (Partner partner : partners.values()) {
                list.put(new JSONObject()
                        .put("partner_id", partner.id)
                        .put("description", partner.description)
                        .put("partner_data", new JSONObject(partner.data.toString()))
                        .put("partner_roles", new JSONArray(partner.roles)));
            }
            out.put("partner_version", PARTNER_VERSION).put("partner_list", list);
        }
        return out;
    }

    synchronized JSONObject authenticateUser(Map<String, String> p) throws Failure, JSONException {
        User user = userByEmail(p.get("username"));
        if (user == null || !user.password.equals(p.get("password"))) {
            throw fail("INV_CREDENTIAL", "wrong username or password");
        }
        return sessionOutput(user);
    }

    synchronized JSONObject lostPassword(Map<String, String> p) throws Failure, JSONException {
        User user = userByEmail(p.get("username"));
        if (user == null) {
            throw fail("DB_ERROR", "no account for that username");
        }
        // The real service mails the user here; the stand-in sends nothing.
        return new JSONObject().put("username", user.email).put("mail_sent", false);
    }

    synchronized JSONObject createUser(Map<String, String> p) throws Failure, JSONException {
        String email = trim(p.get("username"));
        String password = p.get("password");
        List<String> codes = new ArrayList<>();
        if (!isEmail(email)) {
            codes.add("USERNAME");
        } else if (userByEmail(email) != null) {
            codes.add("INV_USERNAME_CONFLICT");
        }
        if (password == null || password.length() < 6) {
            codes.add("PASSWORD");
        }
        JSONObject data = userData(p.get("user_data"), codes);
        if (!codes.isEmpty()) {
            throw new Failure("INV_USER_DATA", new JSONObject().put("INV_USER_DATA", new JSONArray(codes)));
        }
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        applyUserData(user, data);
        users.put(user.id, user);
        return sessionOutput(user);
    }

    /** Stores of the named partners within the distance; username/password are not checked. */
    synchronized JSONArray location(Map<String, String> p) throws Failure, JSONException {
        double miles = decimal(p, "distance");
        double lat = decimal(p, "latitude");
        double lon = decimal(p, "longitude");
        Set<String> wanted = new HashSet<>();
        for (String id : String.valueOf(p.get("retailerIDs")).split(",")) {
            String clean = id.replace("\"", "").trim();
            if (!clean.isEmpty()) {
                wanted.add(clean);
            }
        }
        record Hit(double miles, JSONObject json) { }
        List<Hit> hits = new ArrayList<>();
        for (Partner partner : partners.values()) {
            if (!wanted.contains(partner.identifier)) {
                continue;
            }
            for (Store s : partner.stores) {
                double d = greatCircleMiles(lat, lon, s.latitude(), s.longitude());
                if (d <= miles) {
                    hits.add(new Hit(d, new JSONObject()
                            .put("retailer-id", partner.identifier)
                            .put("address", s.address())
                            .put("city", s.city())
                            .put("zip-code", s.zip())
                            .put("latitude", s.latitude())
                            .put("longitude", s.longitude())));
                }
            }
        }
        hits.sort(Comparator.comparingDouble(Hit::miles));
        JSONArray out = new JSONArray();
        hits.forEach(h -> out.put(h.json()));
        return out;
    }

    /** Haversine distance in miles. */
    static double greatCircleMiles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- calls with a session

    synchronized JSONArray cardsGetAllForUser(int userId, Map<String, String> p) throws Failure, JSONException {
        checkUserIdParam(userId, p);
        JSONArray out = new JSONArray();
        for (Card c : cards.values()) {
            if (c.userId == userId) {
                out.put(cardJson(c));
            }
        }
        return out;
    }

    synchronized JSONObject unbind(int userId, Map<String, String> p) throws Failure, JSONException {
        Card c = ownCard(userId, p);
        cards.remove(c.id);
        return new JSONObject().put("card_id", c.id);
    }

    synchronized JSONObject cardAddOTH(int userId, Map<String, String> p) throws Failure, JSONException {
        checkUserIdParam(userId, p);
        Partner partner = partners.get(integer(p, "partner_id"));
        if (partner == null) {
            throw fail("INV_FIELD_DATA", "unknown partner_id");
        }
        if (!partner.roles.contains("CARD_MANAGEMENT") || partner == issuer) {
            throw fail("INV_FIELD_DATA", "cards of " + partner.identifier + " cannot be added here"
                    + (partner == issuer ? " (reward cards are redeemed with Card/validate)" : ""));
        }
        String number = trim(p.get("card_number"));
        if (blank(number)) {
            throw fail("INV_FIELD_DATA", "card_number is required");
        }
        int value = p.containsKey("current_value") ? cents(p, "current_value") : 0;
        JSONObject extra = jsonText(p.get("card_data"), "card_data");
        Card c = newCard(userId, partner.id, "OTH", number, emptyToNull(p.get("card_pin")), value);
        c.description = extra.has("DESCRIPTION") ? extra.getString("DESCRIPTION") : null;
        c.alias = extra.has("ALIAS") ? extra.getString("ALIAS") : null;
        // A card added with a balance has a value known as of today; with none (the app sends
        // "0" then) the value was never updated and the meter shows white.
        c.valueUpdated = value > 0 ? LocalDate.now() : null;
        return cardJson(c);
    }

    synchronized JSONObject cardUpdate(int userId, Map<String, String> p) throws Failure, JSONException {
        Card c = ownCard(userId, p);
        boolean changesValue = p.containsKey("card_number") || p.containsKey("card_pin")
                || p.containsKey("initial_value") || p.containsKey("current_value");
        if ("SV".equals(c.type) && changesValue) {
            throw fail("INV_FIELD_DATA", "only description and alias of a reward (SV) card can change");
        }
        // Check everything before changing anything.
        String number = p.containsKey("card_number") ? trim(p.get("card_number")) : c.number;
        if (blank(number)) {
            throw fail("INV_FIELD_DATA", "card_number cannot be empty");
        }
        int initial = p.containsKey("initial_value") ? cents(p, "initial_value") : c.initialValue;
        int current = p.containsKey("current_value") ? cents(p, "current_value") : c.currentValue;
        LocalDate today = LocalDate.now();
        c.number = number;
        if (p.containsKey("card_pin")) {
            c.pin = emptyToNull(p.get("card_pin"));
        }
        if (p.containsKey("description")) {
            c.description = p.get("description");
        }
        if (p.containsKey("alias")) {
            c.alias = p.get("alias");
        }
        c.initialValue = initial;
        if (p.containsKey("current_value")) {
            c.currentValue = current;
            c.valueUpdated = today;
        }
        c.updated = today;
        return cardJson(c);
    }

    /** Redeems a seeded reward card into the user's cards. */
    synchronized JSONObject validate(int userId, Map<String, String> p) throws Failure, JSONException {
        if (!issuer.identifier.equals(trim(p.get("partner_identifier")))) {
            throw fail("INV_FIELD_DATA", "partner_identifier must be " + issuer.identifier);
        }
        String number = trim(p.get("card_number"));
        String pin = trim(p.get("card_pin"));
        RewardCard found = null;
        for (RewardCard rc : rewardCards) {
            if (rc.number.equals(number)) {
                found = rc;
                break;
            }
        }
        if (found == null || !found.pin.equals(pin)) {
            throw fail("INV_CREDENTIAL", "wrong card number or PIN");
        }
        if (found.redeemed) {
            throw fail("CARD_INVALID", "card already bound");
        }
        found.redeemed = true;
        Card c = newCard(userId, issuer.id, "SV", found.number, found.pin, found.value);
        c.description = issuer.description;
        c.valueUpdated = LocalDate.now();
        return cardJson(c);
    }

    synchronized JSONObject availableItems(int userId, Map<String, String> p) throws Failure, JSONException {
        checkUserIdParam(userId, p);
        List<Partner> which = new ArrayList<>();
        if (blank(p.get("partner_id"))) {
            for (Partner partner : partners.values()) {
                if (partner.roles.contains("RETAILER") || partner.roles.contains("RETAILER_ELECTRONIC")) {
                    which.add(partner);
                }
            }
        } else {
            Partner partner = partners.get(integer(p, "partner_id"));
            if (partner == null) {
                throw fail("INV_FIELD_DATA", "unknown partner_id");
            }
            which.add(partner);
        }
        JSONArray partnerItems = new JSONArray();
        for (Partner partner : which) {
            JSONArray its = new JSONArray();
            for (Item item : partner.items) {
                its.put(new JSONObject().put("item_id", item.id()).put("unit_price", item.unitPrice())
                        .put("description", item.description()));
            }
            partnerItems.put(new JSONObject().put("partner_id", partner.id).put("items", its));
        }
        return new JSONObject().put("total_credit_available", credit(userId)).put("partner_items", partnerItems);
    }

    synchronized JSONObject purchaseCard(int userId, Map<String, String> p) throws Failure, JSONException {
        checkUserIdParam(userId, p);
        Item item = items.get(integer(p, "item_id"));
        if (item == null) {
            throw fail("INV_FIELD_DATA", "unknown item_id");
        }
        int expected = integer(p, "expected_cc_charge");
        String deliverTo = trim(p.get("deliver_to_email_address"));
        if (blank(deliverTo)) {
            throw fail("INV_FIELD_DATA", "deliver_to_email_address is required");
        }
        int credit = credit(userId);
        int charge = Math.max(0, item.unitPrice() - credit);
        if (expected != charge) {
            throw fail("INV_FIELD_DATA", "expected_cc_charge " + expected + " but the charge is " + charge
                    + " (price " + item.unitPrice() + ", credit " + credit + ")");
        }
        if (charge > 0) {
            // No card processor here: a charge is never made, whatever card is given.
            throw fail("PAYMENT_ERROR", "the stand-in has no card processor; nothing was charged");
        }
        LocalDate today = LocalDate.now();
        int left = item.unitPrice();
        for (Card c : cards.values()) {
            if (left > 0 && c.userId == userId && "SV".equals(c.type) && c.currentValue > 0) {
                int take = Math.min(left, c.currentValue);
                c.currentValue -= take;
                c.valueUpdated = today;
                c.updated = today;
                left -= take;
            }
        }
        JSONObject out = new JSONObject().put("item_id", item.id()).put("unit_price", item.unitPrice())
                .put("credit_used", item.unitPrice()).put("cc_charge", 0)
                .put("total_credit_available", credit(userId));
        User recipient = userByEmail(deliverTo);
        if (recipient != null) {
            Card gift = newCard(recipient.id, item.partnerId(), "OTH", freshNumber(item.partnerId()),
                    digits(4), item.unitPrice());
            gift.description = item.description();
            gift.valueUpdated = today;
            out.put("delivered_card_id", gift.id);
        }
        return out.put("delivered", recipient != null);
    }

    synchronized JSONObject userUpdate(int userId, Map<String, String> p) throws Failure, JSONException {
        checkUserIdParam(userId, p);
        User user = users.get(userId);
        String email = trim(p.get("username"));
        String password = p.get("credential");
        List<String> codes = new ArrayList<>();
        if (!blank(email)) {
            User other = userByEmail(email);
            if (!isEmail(email)) {
                codes.add("USERNAME");
            } else if (other != null && other != user) {
                codes.add("INV_USERNAME_CONFLICT");
            }
        }
        if (password != null && !password.isEmpty() && password.length() < 6) {
            codes.add("PASSWORD");
        }
        JSONObject data = userData(p.get("user_data"), codes);
        if (!codes.isEmpty()) {
            throw new Failure("INV_USER_DATA", new JSONObject().put("INV_USER_DATA", new JSONArray(codes)));
        }
        if (!blank(email)) {
            user.email = email;
        }
        if (password != null && !password.isEmpty()) {
            user.password = password;
        }
        applyUserData(user, data);
        return new JSONObject().put("user_id", user.id).put("user_type", USER_TYPE).put("user_data", userJson(user));
    }

    /** The number of the user's card with that id, or null when the user has no such card. */
    synchronized String cardNumberFor(int userId, String cardId) {
        try {
            Card c = cards.get(Integer.parseInt(trim(cardId)));
            return c != null && c.userId == userId ? c.number : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject sessionOutput(User user) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), user.id);
        return new JSONObject().put("user_id", user.id).put("token", token.toString())
                .put("user_type", USER_TYPE).put("user_data", userJson(user));
    }

    private static JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("EMAIL_ADDRESS", u.email).put("FULL_NAME", u.fullName).put("ZIP", u.zip)
                .put("EMAIL_OPTIN_ALERTS", u.optInAlerts).put("EMAIL_OPTIN_NEWS", u.optInNews);
    }

    /** Parses user_data; bad JSON adds INV_FIELD_DATA to the codes. */
    private static JSONObject userData(String text, List<String> codes) {
        try {
            return blank(text) ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            codes.add("INV_FIELD_DATA");
            return new JSONObject();
        }
    }

    private static void applyUserData(User u, JSONObject d) {
        if (d.has("FULL_NAME")) {
            u.fullName = d.optString("FULL_NAME");
        }
        if (d.has("ZIP")) {
            u.zip = d.optString("ZIP");
        }
        if (d.has("EMAIL_OPTIN_ALERTS")) {
            u.optInAlerts = flag(d.optString("EMAIL_OPTIN_ALERTS"));
        }
        if (d.has("EMAIL_OPTIN_NEWS")) {
            u.optInNews = flag(d.optString("EMAIL_OPTIN_NEWS"));
        }
    }

    private static String flag(String v) {
        return "1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim()) ? "1" : "0";
    }

    private User userByEmail(String email) {
        if (blank(email)) {
            return null;
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** A user_id parameter, when sent, must be the authenticated user's. */
    private static void checkUserIdParam(int userId, Map<String, String> p) throws Failure, JSONException {
        String sent = p.get("user_id");
        if (sent != null && !sent.trim().equals(Integer.toString(userId))) {
            throw fail("INV_CREDENTIAL", "user_id does not match the credentials");
        }
    }

    private Card ownCard(int userId, Map<String, String> p) throws Failure, JSONException {
        Card c = cards.get(integer(p, "card_id"));
        if (c == null || c.userId != userId) {
            throw fail("INV_FIELD_DATA", "no such card for this user");
        }
        return c;
    }

    private Card newCard(int userId, int partnerId, String type, String number, String pin, int value) {
        Card c = new Card();
        c.id = nextCardId++;
        c.userId = userId;
        c.partnerId = partnerId;
        c.type = type;
        c.number = number;
        c.pin = pin;
        c.initialValue = value;
        c.currentValue = value;
        c.inserted = LocalDate.now();
        c.updated = c.inserted;
        cards.put(c.id, c);
        return c;
    }

    private int credit(int userId) {
        int sum = 0;
        for (Card c : cards.values()) {
            if (c.userId == userId && "SV".equals(c.type)) {
                sum += c.currentValue;
            }
        }
        return sum;
    }

    private String freshNumber(int partnerId) {
        while (true) {
            String number = digits(16);
            boolean taken = cards.values().stream()
                    .anyMatch(c -> c.partnerId == partnerId && c.number.equals(number));
            if (!taken && rewardCards.stream().noneMatch(rc -> rc.number.equals(number))) {
                return number;
            }
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static JSONObject cardJson(Card c) throws JSONException {
        // put(key, null) leaves the key out, as the app's Card expects for missing values.
        return new JSONObject()
                .put("card_id", c.id)
                .put("partner_id", c.partnerId)
                .put("initial_value", c.initialValue)
                .put("current_value", c.currentValue)
                .put("insert_date", c.inserted.toString())
                .put("update_date", c.updated.toString())
                .put("value_update_date", c.valueUpdated == null ? null : c.valueUpdated.toString())
                .put("tango_meter", tangoMeter(c.valueUpdated))
                .put("card_number", c.number)
                .put("card_pin", c.pin)
                .put("description", c.description)
                .put("alias", c.alias)
                .put("card_type", c.type);
    }

    /** Colour by the age of the last value update: white when never updated. */
    static String tangoMeter(LocalDate valueUpdated) {
        if (valueUpdated == null) {
            return "white";
        }
        long days = ChronoUnit.DAYS.between(valueUpdated, LocalDate.now());
        return days < 7 ? "green" : days < 30 ? "yellow" : days < 90 ? "orange" : "red";
    }

    private static boolean isEmail(String s) {
        if (s == null || s.isEmpty() || s.chars().anyMatch(Character::isWhitespace)) {
            return false;
        }
        int at = s.indexOf('@');
        if (at <= 0 || at != s.lastIndexOf('@')) {
            return false;
        }
        String domain = s.substring(at + 1);
        int dot = domain.lastIndexOf('.');
        return dot > 0 && dot < domain.length() - 1 && !domain.startsWith(".") && !domain.contains("..");
    }

    private static JSONObject jsonText(String text, String name) throws Failure, JSONException {
        if (blank(text)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw fail("INV_FIELD_DATA", name + " is not a JSON object");
        }
    }

    private static int integer(Map<String, String> p, String name) throws Failure, JSONException {
        try {
            return Integer.parseInt(trim(p.get(name)));
        } catch (NumberFormatException | NullPointerException e) {
            throw fail("INV_FIELD_DATA", name + " must be a whole number");
        }
    }

    /** A money amount in whole cents, not negative. */
    private static int cents(Map<String, String> p, String name) throws Failure, JSONException {
        int v = integer(p, name);
        if (v < 0) {
            throw fail("INV_FIELD_DATA", name + " cannot be negative");
        }
        return v;
    }

    private static double decimal(Map<String, String> p, String name) throws Failure, JSONException {
        try {
            double v = Double.parseDouble(trim(p.get(name)));
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                throw new NumberFormatException();
            }
            return v;
        } catch (NumberFormatException | NullPointerException e) {
            throw fail("INV_FIELD_DATA", name + " must be a number");
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String emptyToNull(String s) {
        return blank(s) ? null : s.trim();
    }
}
