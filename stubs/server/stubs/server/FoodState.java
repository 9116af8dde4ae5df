// Stand-in of the app's REST back end, for the tests and the start: the server's state, kept in
// memory and loaded at start from seed.json (restaurants, categories, areas, news...), plus users,
// addresses, orders, payments and wallets made while it runs. Not part of the app.
package stubs.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FoodState {

    static final ZoneId ZONE = ZoneId.of("Asia/Tehran");

    // ---- seed data (field names map to the snake_case keys of seed.json) ----

    static class Seed {
        AppAccount appAccount;
        Setup setup;
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        List<Type> types = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Restaurant> restaurants = new ArrayList<>();
        List<Advertisement> advertisements = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<DiscountCode> discountCodes = new ArrayList<>();
        Gift gift;
    }

    static class AppAccount { String key1; String key2; }

    static class Setup { int appVersion; String updatePath; String tax; }

    static class PaymentMethod { int id; String name; }

    static class Type { String id; String name; String picture; }

    static class Tag { int id; String name; }

    static class City { String id; String name; }

    static class Area { String id; String name; String cityId; }

    static class AreaPrice { String areaId; int price; }

    static class Restaurant {
        String id; String name; String address; String cityId; String areaId;
        double lat; double lon; String logo;
        List<String> types = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        boolean open; int discount; int minimalOrder; int freeSendAmount; int packagingCost;
        String processingTime;
        List<Integer> payments = new ArrayList<>();
        // seven entries, Saturday first: noon from, noon to, night from, night to ("0" = none)
        List<List<String>> workTimes = new ArrayList<>();
        List<AreaPrice> areas = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<Menu> menus = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Menu { String id; String name; List<Product> products = new ArrayList<>(); }

    static class Product {
        String id; String name; int price; int percent; String compounds; String description;
        int stock; Integer expDays;
        List<String> images = new ArrayList<>();
    }

    static class Comment {
        String id; int customerId; String name; String family; String text; String rank;
        int daysAgo; String date; String time; Reply reply;
    }

    static class Reply { String name; String text; int daysAgo; String date; }

    static class Advertisement { String image; String restaurantId; }

    static class News { String id; String title; String text; int daysAgo; }

    static class DiscountCode {
        int id; String code; String restaurantId; int percent; int maxAmount; int remainCount;
        int expireDays; String expireTime;
    }

    static class Gift { String id; int step; String param2; boolean enabled; int min; int max; }

    // ---- runtime data ----

    static class User {
        int id; String name; String family; String mobile; String email; String password;
        String agentCode; String key; String pendingCode; int money;
    }

    static class Address { int id; int customerId; String address; String lat; String lon; String areaId; }

    static class OrderLine { String productId; String name; int count; int unitPrice; }

    static class Order {
        int id; int customerId; String restaurantId; int addressId; String addressText;
        String description; int paymentType; boolean paid;
        List<OrderLine> lines = new ArrayList<>();
        int sum; int discountPercent; int restaurantDiscount; int packaging; int shipping; int tax; int codeDiscount;
        Integer discountId; int total; int walletPart;
        int statusCode = -1; int minutes; long statusSince;
        String date; String time;
    }

    static class Payment { int id; String kind; int customerId; Integer orderId; int amount; boolean paid; }

    static class Introduction {
        String restaurantName; String restaurantAddress; String restaurantTel; String reporter; String reporterTel;
    }

    final Seed seed;
    final Set<String> tokens = new HashSet<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Payment> payments = new LinkedHashMap<>();
    final Map<String, String> texts = new HashMap<>();          // mobile -> last code texted
    final Map<Integer, Set<Integer>> usedCodes = new HashMap<>(); // customer -> discount ids used
    final List<Introduction> introductions = new ArrayList<>();
    int nextUserId = 1, nextAddressId = 1, nextOrderId = 1001, nextPaymentId = 9001, nextCommentId;
    boolean verbose;
    private final SecureRandom random = new SecureRandom();

    private FoodState(Seed seed) {
        this.seed = seed;
        int maxComment = 0;
        for (Restaurant r : seed.restaurants) {
            for (Comment c : r.comments) {
                c.date = persianDate(LocalDate.now(ZONE).minusDays(c.daysAgo));
                if (c.reply != null) c.reply.date = persianDate(LocalDate.now(ZONE).minusDays(c.reply.daysAgo));
                maxComment = Math.max(maxComment, Integer.parseInt(c.id));
            }
        }
        nextCommentId = maxComment + 1;
    }

    static Gson seedGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    /** Reads the seed: the file named by -Dfoodserver.seed, else seed.json on the class path next to
     *  this class, else stubs/server/stubs/server/seed.json under the working directory. */
    static FoodState load() throws IOException {
        String named = System.getProperty("foodserver.seed");
        if (named != null) return load(Paths.get(named));
        InputStream in = FoodState.class.getResourceAsStream("seed.json");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new FoodState(seedGson().fromJson(reader, Seed.class));
            }
        }
        return load(Paths.get(System.getProperty("user.dir"), "stubs", "server", "stubs", "server", "seed.json"));
    }

    static FoodState load(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new FoodState(seedGson().fromJson(reader, Seed.class));
        }
    }

    // ---- look-ups ----

    Restaurant restaurant(String id) {
        for (Restaurant r : seed.restaurants) if (r.id.equals(id)) return r;
        return null;
    }

    Product product(String id) {
        for (Restaurant r : seed.restaurants)
            for (Menu m : r.menus)
                for (Product p : m.products) if (p.id.equals(id)) return p;
        return null;
    }

    Menu menuOf(Restaurant r, Product p) {
        for (Menu m : r.menus) if (m.products.contains(p)) return m;
        return null;
    }

    Area area(String id) {
        for (Area a : seed.areas) if (a.id.equals(id)) return a;
        return null;
    }

    String areaName(String id) {
        Area a = area(id);
        return a == null ? null : a.name;
    }

    String cityName(String id) {
        for (City c : seed.cities) if (c.id.equals(id)) return c.name;
        return null;
    }

    String typeName(String id) {
        for (Type t : seed.types) if (t.id.equals(id)) return t.name;
        return null;
    }

    String tagName(int id) {
        for (Tag t : seed.tags) if (t.id == id) return t.name;
        return null;
    }

    String paymentName(int id) {
        for (PaymentMethod m : seed.paymentMethods) if (m.id == id) return m.name;
        return id == 4 ? "کیف پول و درگاه بانکی" : String.valueOf(id);
    }

    DiscountCode discountCode(String code) {
        for (DiscountCode d : seed.discountCodes) if (d.code.equalsIgnoreCase(code.trim())) return d;
        return null;
    }

    DiscountCode discountCode(int id) {
        for (DiscountCode d : seed.discountCodes) if (d.id == id) return d;
        return null;
    }

    User userByMobile(String mobile) {
        String m = normalizeMobile(mobile);
        for (User u : users.values()) if (u.mobile.equals(m)) return u;
        return null;
    }

    User userByKey(String key) {
        if (key == null) return null;
        for (User u : users.values()) if (key.equals(u.key)) return u;
        return null;
    }

    /** The user named by customer_id whose auth token is authToken, else null. */
    User authorized(String customerId, String authToken) {
        User u = userByKey(authToken);
        if (u == null) return null;
        if (customerId != null && !customerId.equals(String.valueOf(u.id))) return null;
        return u;
    }

    User user(String customerId) {
        try {
            return users.get(Integer.valueOf(customerId.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    Order order(String orderId) {
        try {
            return orders.get(Integer.valueOf(orderId.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    List<Address> addressesOf(int customerId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses.values()) if (a.customerId == customerId) list.add(a);
        return list;
    }

    // ---- tokens, codes, texts ----

    String newToken() {
        String token = randomHex(24);
        tokens.add(token);
        return token;
    }

    boolean tokenValid(String token) {
        return token != null && tokens.contains(token);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Texting is a service that can't be had here: the code is kept, for server.smsCode(mobile). */
    void text(String mobile, String code) {
        texts.put(mobile, code);
        if (verbose) System.out.println("SMS to " + mobile + ": " + code);
    }

    String newCode() {
        return String.valueOf(10000 + random.nextInt(90000));
    }

    static String normalizeMobile(String mobile) {
        if (mobile == null) return "";
        StringBuilder digits = new StringBuilder();
        for (char c : mobile.toCharArray()) {
            if (c >= '0' && c <= '9') digits.append(c);
            else if (c >= '\u06F0' && c <= '\u06F9') digits.append((char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') digits.append((char) ('0' + c - '\u0660'));
        }
        String m = digits.toString();
        if (m.startsWith("98") && m.length() == 12) m = "0" + m.substring(2);
        if (!m.isEmpty() && !m.startsWith("0")) m = "0" + m;
        return m;
    }

    // ---- computed values ----

    /** Average of the restaurant's comment ranks, one decimal; "0" with no comments. */
    static String ranking(Restaurant r) {
        if (r.comments.isEmpty()) return "0";
        double sum = 0;
        for (Comment c : r.comments) sum += parseDouble(c.rank);
        double avg = Math.round(sum / r.comments.size() * 10) / 10.0;
        return avg == Math.floor(avg) ? String.valueOf((int) avg) : String.valueOf(avg);
    }

    static int productCount(Restaurant r) {
        int n = 0;
        for (Menu m : r.menus) n += m.products.size();
        return n;
    }

    /** Unit price after the product's own discount, as the app's basket computes it. */
    static int unitPrice(Product p) {
        return p.price - p.price * p.percent / 100;
    }

    boolean expired(Product p) {
        return p.expDays != null && p.expDays < 0;
    }

    Integer areaPrice(Restaurant r, String areaId) {
        for (AreaPrice a : r.areas) if (a.areaId.equals(areaId)) return a.price;
        return null;
    }

    int cheapestArea(Restaurant r) {
        int min = Integer.MAX_VALUE;
        for (AreaPrice a : r.areas) min = Math.min(min, a.price);
        return r.areas.isEmpty() ? 0 : min;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Saturday = 1 ... Friday = 7, as the app numbers the week. */
    static int dayNumber() {
        return (ZonedDateTime.now(ZONE).getDayOfWeek().getValue() + 1) % 7 + 1;
    }

    static String today() {
        return persianDate(LocalDate.now(ZONE));
    }

    static String nowTime() {
        ZonedDateTime t = ZonedDateTime.now(ZONE);
        return String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    static String inDays(int days) {
        return persianDate(LocalDate.now(ZONE).plusDays(days));
    }

    /** Gregorian date to the Persian (solar hijri) calendar, as "yyyy-MM-dd". */
    static String persianDate(LocalDate g) {
        int gy = g.getYear(), gm = g.getMonthValue(), gd = g.getDayOfMonth();
        int[] daysBefore = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBefore[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d-%02d-%02d", jy, jm, jd);
    }
}
