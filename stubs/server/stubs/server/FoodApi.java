// Stand-in of the app's REST back end, for the tests and the start: one method per endpoint, each
// answer computed from FoodState and the posted form, with the JSON keys the app's models read.
// Not part of the app.
package stubs.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import stubs.server.FoodState.Address;
import stubs.server.FoodState.Advertisement;
import stubs.server.FoodState.Area;
import stubs.server.FoodState.AreaPrice;
import stubs.server.FoodState.City;
import stubs.server.FoodState.Comment;
import stubs.server.FoodState.DiscountCode;
import stubs.server.FoodState.Introduction;
import stubs.server.FoodState.Menu;
import stubs.server.FoodState.News;
import stubs.server.FoodState.Order;
import stubs.server.FoodState.OrderLine;
import stubs.server.FoodState.Payment;
import stubs.server.FoodState.Product;
import stubs.server.FoodState.Restaurant;
import stubs.server.FoodState.Tag;
import stubs.server.FoodState.Type;
import stubs.server.FoodState.User;

final class FoodApi {

    static final String TOKEN_PATH = "/admin/restaurantws/get-jwt-token";
    static final int LIST_PAGE = 10, IMAGE_PAGE = 10, COMMENT_PAGE = 5, NEWS_PAGE = 10;

    interface Endpoint { Object answer(Map<String, String> form); }

    /** A refused request: answered as {"status": status, "message": message}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The JSON the app posts in the "payment_type" field (models/PaymentInfo). */
    static final class PaymentInfo {
        String restaurant_id, customer_id, address_id, description, payment_type;
        List<Line> product;
    }

    static final class Line { String product_id, product_count; }

    private final FoodState state;
    private final Supplier<String> baseUrl;
    final Map<String, Endpoint> routes = new LinkedHashMap<>();

    FoodApi(FoodState state, Supplier<String> baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
        String r = "/admin/restaurantws/", p = "/admin/paymentws/";
        routes.put(TOKEN_PATH, this::token);
        routes.put(r + "setup", this::setup);
        routes.put(r + "categories", this::categories);
        routes.put(r + "search", this::search);
        routes.put(r + "get-restaurant-by-lat-lon", this::nearby);
        routes.put(r + "advertise-list", this::advertisements);
        routes.put(r + "get-restaurant-info", this::restaurantInfo);
        routes.put(r + "get-more-image", this::moreImages);
        routes.put(r + "get-comments", this::comments);
        routes.put(r + "add-comment", this::addComment);
        routes.put(r + "get-menus", this::menus);
        routes.put(r + "get-all-foods", this::allFoods);
        routes.put(r + "get-cities", this::cities);
        routes.put(r + "search-area", this::searchArea);
        routes.put(r + "news", this::news);
        routes.put(r + "restaurant-introduction", this::introduction);
        routes.put(r + "register-customer", this::register);
        routes.put(r + "resend-password", this::resendPassword);
        routes.put(r + "login", this::login);
        routes.put(r + "profile", this::profile);
        routes.put(r + "change-password", this::changePassword);
        routes.put(r + "all-address", this::allAddresses);
        routes.put(r + "add-address", this::addAddress);
        routes.put(r + "edit-address", this::editAddress);
        routes.put(r + "delete-address", this::deleteAddress);
        routes.put(r + "gift", this::gift);
        routes.put(r + "charge", this::charge);
        routes.put(p + "my-orders", this::myOrders);
        routes.put(p + "factor-details", this::factorDetails);
        routes.put(p + "check-factor-status", this::checkFactorStatus);
        routes.put(p + "received-food", this::foodReceived);
        routes.put(p + "not-received-food", this::foodNotReceived);
        routes.put(p + "increase-inventory", this::increaseCredit);
        routes.put(p + "check-discount", this::checkDiscount);
        routes.put(p + "payment", this::payment);
    }

    /** The answer to a POST on path, or null for an unknown path. Every call but the token call
     *  must carry a live token, else status 700. */
    Object answer(String path, Map<String, String> form) {
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) return null;
        if (!path.equals(TOKEN_PATH) && !state.tokenValid(form.get("token")))
            return obj("status", 700, "message", "توکن نامعتبر است");
        try {
            return endpoint.answer(form);
        } catch (Refusal refusal) {
            return obj("status", refusal.status, "message", refusal.getMessage());
        }
    }

    // ---- token and settings ----

    private Object token(Map<String, String> f) {
        FoodState.AppAccount account = state.seed.appAccount;
        if (account.key1.equals(f.get("key1")) && account.key2.equals(f.get("key2")))
            return obj("status", 1, "data", state.newToken());
        return obj("status", 0, "message", "نام کاربری یا رمز عبور برنامه اشتباه است");
    }

    private Object setup(Map<String, String> f) {
        FoodState.Setup s = state.seed.setup;
        List<Object> menus = new ArrayList<>();
        for (Type t : state.seed.types) menus.add(obj("type_id", t.id, "type_name", t.name));
        List<Object> tags = new ArrayList<>();
        for (Tag t : state.seed.tags) tags.add(obj("tag_id", t.id, "tag_name", t.name));
        return obj("status", 1, "data", obj(
                "setup_app_version", String.valueOf(s.appVersion),
                "setup_app_update_url", baseUrl.get() + s.updatePath,
                "setup_tax", s.tax,
                "menus", menus,
                "tags", tags,
                "time", (int) (System.currentTimeMillis() / 1000)));
    }

    private Object categories(Map<String, String> f) {
        List<Object> data = new ArrayList<>();
        for (Type t : state.seed.types)
            data.add(obj("type_id", t.id, "type_name", t.name, "type_picture", t.picture));
        return obj("status", 1, "data", data, "totalItems", data.size());
    }

    // ---- restaurant lists ----

    private boolean matches(Restaurant r, Map<String, String> f) {
        String type = blankToNull(f.get("type_id")), menu = blankToNull(f.get("menu_id"));
        String city = blankToNull(f.get("city_id")), area = blankToNull(f.get("area_id"));
        String tagIds = blankToNull(f.get("tag_ids"));
        if (type != null && !type.equals("-1") && !r.types.contains(type)) return false;
        if (city != null && !city.equals(r.cityId)) return false;
        if (area != null && state.areaPrice(r, area) == null) return false;
        if (menu != null) {
            boolean found = false;
            for (Menu m : r.menus) found |= m.id.equals(menu);
            if (!found) return false;
        }
        if (tagIds != null) {
            boolean found = false;
            for (String id : tagIds.split(",")) found |= r.tags.contains(FoodState.parseInt(id));
            if (!found) return false;
        }
        return true;
    }

    /** Fields: token, city_id, area_id, type_id, menu_id, km, page (and optional tag_ids, comma separated). */
    private Object search(Map<String, String> f) {
        List<Object> found = new ArrayList<>();
        for (Restaurant r : state.seed.restaurants) if (matches(r, f)) found.add(listItem(r, null));
        return obj("status", 1, "data", page(found, f.get("page"), LIST_PAGE), "totalItems", String.valueOf(found.size()));
    }

    /** Fields: token, lat, lon, type_id, menu_id, km, page. Nearest first, each with its distance in km. */
    private Object nearby(Map<String, String> f) {
        Double lat = parseCoordinate(f.get("lat")), lon = parseCoordinate(f.get("lon"));
        if (lat == null || lon == null) throw new Refusal(0, "موقعیت نامعتبر است");
        Double km = parseCoordinate(f.get("km"));
        List<Restaurant> found = new ArrayList<>();
        for (Restaurant r : state.seed.restaurants)
            if (matches(r, f) && (km == null || km <= 0 || FoodState.distanceKm(lat, lon, r.lat, r.lon) <= km))
                found.add(r);
        found.sort(Comparator.comparingDouble(r -> FoodState.distanceKm(lat, lon, r.lat, r.lon)));
        List<Object> data = new ArrayList<>();
        for (Restaurant r : found) data.add(listItem(r, FoodState.distanceKm(lat, lon, r.lat, r.lon)));
        return obj("status", 1, "data", page(data, f.get("page"), LIST_PAGE), "totalItems", String.valueOf(data.size()));
    }

    /** One row of GlobListPojo. */
    private Map<String, Object> listItem(Restaurant r, Double distance) {
        List<String> tagNames = new ArrayList<>();
        for (int id : r.tags) tagNames.add(state.tagName(id));
        Map<String, Object> item = obj(
                "res_id", r.id, "res_name", r.name,
                "res_address", r.address, "address", r.address,
                "res_lat", String.valueOf(r.lat), "res_lon", String.valueOf(r.lon),
                "res_logo", r.logo,
                "res_discount", String.valueOf(r.discount),
                "res_is_open", r.open ? 1 : 0,
                "city_name", state.cityName(r.cityId), "area_name", state.areaName(r.areaId),
                "ranking", FoodState.ranking(r),
                "product_count", String.valueOf(FoodState.productCount(r)),
                "tags", String.join("، ", tagNames),
                "types", r.types,
                "minimal_order", String.valueOf(r.minimalOrder),
                "free_send_amount", String.valueOf(r.freeSendAmount),
                "res_discounts", discountsOf(r));
        if (distance != null) item.put("distance", String.format(Locale.ROOT, "%.1f", distance));
        return item;
    }

    private List<Object> discountsOf(Restaurant r) {
        List<Object> list = new ArrayList<>();
        for (DiscountCode d : state.seed.discountCodes)
            if (r.id.equals(d.restaurantId) && d.expireDays >= 0 && d.remainCount > 0)
                list.add(obj("code", d.code, "percent", String.valueOf(d.percent),
                        "expire_date", FoodState.inDays(d.expireDays), "expire_time", d.expireTime,
                        "max_amount", String.valueOf(d.maxAmount), "remain_count", String.valueOf(d.remainCount)));
        return list;
    }

    /** Fields: token. */
    private Object advertisements(Map<String, String> f) {
        List<Object> data = new ArrayList<>();
        for (Advertisement a : state.seed.advertisements)
            if (state.restaurant(a.restaurantId) != null)
                data.add(obj("res_advertise", a.image, "res_id", a.restaurantId));
        return obj("status", 1, "data", data, "totalItems", data.size());
    }

    // ---- one restaurant ----

    /** Fields: token, id. An unknown id gives an empty data list. */
    private Object restaurantInfo(Map<String, String> f) {
        Restaurant r = state.restaurant(f.get("id"));
        List<Object> data = new ArrayList<>();
        if (r != null) data.add(restaurantDetails(r));
        return obj("status", 1, "data", data, "totalItems", String.valueOf(data.size()));
    }

    /** One models/Datum. */
    private Map<String, Object> restaurantDetails(Restaurant r) {
        List<Object> workTimes = new ArrayList<>();
        for (int day = 0; day < r.workTimes.size(); day++) {
            List<String> w = r.workTimes.get(day);
            workTimes.add(obj("w_day_id", String.valueOf(day + 1), "w_noon_from", w.get(0), "w_noon_to", w.get(1),
                    "w_night_from", w.get(2), "w_night_to", w.get(3)));
        }
        List<Object> payments = new ArrayList<>();
        for (int id : r.payments) payments.add(obj("pm_id", String.valueOf(id), "pm_name", state.paymentName(id)));
        List<Object> menus = new ArrayList<>();
        for (Menu m : r.menus) {
            List<Object> products = new ArrayList<>();
            for (Product p : m.products) products.add(productItem(m, p));
            menus.add(obj("menu_id", m.id, "menu_name", m.name, "sub_menu", products));
        }
        List<Object> areas = new ArrayList<>();
        for (AreaPrice a : r.areas)
            areas.add(obj("area_id", a.areaId, "area_name", state.areaName(a.areaId), "area_amount", String.valueOf(a.price)));
        List<Object> images = new ArrayList<>();
        for (Object path : page(new ArrayList<>(r.images), "1", IMAGE_PAGE))
            images.add(obj("image_path", path, "image_uploader", 0));
        List<Object> comments = new ArrayList<>();
        for (Object c : page(new ArrayList<>(r.comments), "1", COMMENT_PAGE)) comments.add(commentItem((Comment) c));
        return obj(
                "res_id", r.id, "res_name", r.name, "res_address", r.address,
                "res_lat", String.valueOf(r.lat), "res_lon", String.valueOf(r.lon), "res_logo", r.logo,
                "res_discount", String.valueOf(r.discount),
                "res_minimal_order", String.valueOf(r.minimalOrder),
                "res_packaging_cost", String.valueOf(r.packagingCost),
                "res_shipping_cost", String.valueOf(state.cheapestArea(r)),
                "res_free_send_amount", String.valueOf(r.freeSendAmount),
                "city_name", state.cityName(r.cityId), "area_name", state.areaName(r.areaId),
                "ranking", FoodState.ranking(r), "rankingCount", String.valueOf(r.comments.size()),
                "res_processing_time", r.processingTime,
                "res_is_open", r.open ? 1 : 0,
                "res_dayNumber", FoodState.dayNumber(),
                "comments", comments,
                "resturanImages", images,
                "weekWorkTimes", workTimes,
                "payments", payments,
                "menus", menus,
                "areas", areas,
                "res_discounts", discountsOf(r));
    }

    /** One models/SubMenu. */
    private Map<String, Object> productItem(Menu m, Product p) {
        List<Object> images = new ArrayList<>();
        for (Object path : page(new ArrayList<>(p.images), "1", IMAGE_PAGE))
            images.add(obj("prodimg_image", path, "prodimg_uploader", 0));
        return obj("prod_id", p.id, "prod_name", p.name,
                "prod_price", String.valueOf(p.price), "prod_percent", String.valueOf(p.percent),
                "nightFinished", 0, "noonFinished", 0,
                "prod_exp_date", p.expDays == null ? null : FoodState.inDays(p.expDays),
                "prod_menu_id", m.id, "prod_compounds", p.compounds, "prod_description", p.description,
                "prod_is_exists", p.stock > 0 ? "1" : "0",
                "productImages", images);
    }

    private Map<String, Object> commentItem(Comment c) {
        // A comment with no reply carries no com_sub_comments: the app shows the first reply of any list it gets.
        List<Object> replies = c.reply == null ? null : new ArrayList<>();
        if (c.reply != null)
            replies.add(obj("com_id", c.id + "-1", "com_text", c.reply.text, "com_rank", "", "com_time", "",
                    "com_name", c.reply.name, "com_family", "", "com_date", c.reply.date));
        return obj("com_id", c.id, "com_text", c.text, "com_rank", c.rank, "com_time", c.time,
                "com_name", c.name, "com_family", c.family, "com_date", c.date, "com_sub_comments", replies);
    }

    /** Fields: token, image_type ("restaurant" or "product"), restaurant_id, product_id, page. */
    private Object moreImages(Map<String, String> f) {
        List<Object> data = new ArrayList<>();
        int total;
        if ("product".equals(f.get("image_type"))) {
            Product p = state.product(f.get("product_id"));
            if (p == null) throw new Refusal(0, "محصول یافت نشد");
            total = p.images.size();
            for (Object path : page(new ArrayList<>(p.images), f.get("page"), IMAGE_PAGE))
                data.add(obj("prodimg_image", path, "prodimg_uploader", 0));
        } else {
            Restaurant r = state.restaurant(f.get("restaurant_id"));
            if (r == null) throw new Refusal(0, "رستوران یافت نشد");
            total = r.images.size();
            for (Object path : page(new ArrayList<>(r.images), f.get("page"), IMAGE_PAGE))
                data.add(obj("image_path", path, "image_uploader", 0));
        }
        return obj("status", 1, "data", data, "totalItems", total);
    }

    /** Fields: token, restaurant_id, page (newest first, five a page). */
    private Object comments(Map<String, String> f) {
        Restaurant r = state.restaurant(f.get("restaurant_id"));
        if (r == null) throw new Refusal(0, "رستوران یافت نشد");
        List<Object> data = new ArrayList<>();
        for (Object c : page(new ArrayList<>(r.comments), f.get("page"), COMMENT_PAGE)) data.add(commentItem((Comment) c));
        return obj("status", 1, "data", data, "totalItems", r.comments.size());
    }

    /** Fields: token, customer_id, text, rank, restaurant_id. */
    private Object addComment(Map<String, String> f) {
        User u = state.user(f.get("customer_id"));
        if (u == null) throw new Refusal(0, "کاربر یافت نشد");
        Restaurant r = state.restaurant(f.get("restaurant_id"));
        if (r == null) throw new Refusal(0, "رستوران یافت نشد");
        String text = blankToNull(f.get("text"));
        if (text == null) throw new Refusal(0, "لطفاً نظر خود را وارد نمایید");
        double rank = FoodState.parseDouble(f.get("rank"));
        if (rank <= 0 || rank > 5) throw new Refusal(0, "امتیاز نامعتبر است");
        Comment c = new Comment();
        c.id = String.valueOf(state.nextCommentId++);
        c.customerId = u.id;
        c.name = u.name;
        c.family = u.family;
        c.text = text.trim();
        c.rank = f.get("rank").trim();
        c.date = FoodState.today();
        c.time = FoodState.nowTime();
        r.comments.add(0, c);
        return obj("status", 1, "message", "نظر شما ثبت شد");
    }

    /** Fields: token, menu_type (a category id): the menus of the restaurants of that category. */
    private Object menus(Map<String, String> f) {
        String type = blankToNull(f.get("menu_type"));
        List<Object> data = new ArrayList<>();
        for (Restaurant r : state.seed.restaurants)
            if (type == null || r.types.contains(type))
                for (Menu m : r.menus) data.add(obj("menu_id", m.id, "menu_name", m.name));
        return obj("status", 1, "data", data, "totalItems", String.valueOf(data.size()));
    }

    /** Fields: token, page, lat, lon, area_id, km, menu_id: products of every restaurant, nearest first when lat/lon are given. */
    private Object allFoods(Map<String, String> f) {
        Double lat = parseCoordinate(f.get("lat")), lon = parseCoordinate(f.get("lon")), km = parseCoordinate(f.get("km"));
        String area = blankToNull(f.get("area_id")), menu = blankToNull(f.get("menu_id"));
        List<Restaurant> found = new ArrayList<>();
        for (Restaurant r : state.seed.restaurants) {
            if (area != null && state.areaPrice(r, area) == null) continue;
            if (lat != null && lon != null && km != null && km > 0 && FoodState.distanceKm(lat, lon, r.lat, r.lon) > km) continue;
            found.add(r);
        }
        if (lat != null && lon != null)
            found.sort(Comparator.comparingDouble(r -> FoodState.distanceKm(lat, lon, r.lat, r.lon)));
        List<Object> data = new ArrayList<>();
        for (Restaurant r : found)
            for (Menu m : r.menus)
                if (menu == null || m.id.equals(menu))
                    for (Product p : m.products)
                        data.add(obj("menu_id", m.id, "menu_name", m.name, "res_id", r.id, "res_name", r.name,
                                "prod_id", p.id, "prod_compounds", p.compounds, "prod_description", p.description,
                                "prod_name", p.name, "discount", String.valueOf(r.discount),
                                "prod_percent", String.valueOf(p.percent), "prod_price", String.valueOf(p.price),
                                "image", p.images.isEmpty() ? null : p.images.get(0)));
        return obj("status", 1, "data", page(data, f.get("page"), LIST_PAGE), "totalItems", String.valueOf(data.size()));
    }

    // ---- places ----

    private Object cities(Map<String, String> f) {
        List<Object> data = new ArrayList<>();
        for (City c : state.seed.cities) data.add(obj("city_id", c.id, "city_name", c.name));
        return obj("status", 1, "data", data, "totalItems", String.valueOf(data.size()));
    }

    /** Fields: token, city_id. */
    private Object searchArea(Map<String, String> f) {
        String city = blankToNull(f.get("city_id"));
        List<Object> data = new ArrayList<>();
        for (Area a : state.seed.areas)
            if (city == null || city.equals(a.cityId)) data.add(obj("area_name", a.name, "area_id", a.id));
        return obj("status", 1, "data", data, "totalItems", String.valueOf(data.size()));
    }

    // ---- news and introductions ----

    /** Fields: token, page, last_id. Newest first; with last_id > 0 the items older than it. Each item is [id, title, text, date]. */
    private Object news(Map<String, String> f) {
        List<News> all = new ArrayList<>(state.seed.news);
        all.sort((a, b) -> Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        Integer lastId = FoodState.parseInt(f.get("last_id"));
        List<Object> items = new ArrayList<>();
        for (News n : all)
            if (lastId == null || lastId <= 0 || Integer.parseInt(n.id) < lastId)
                items.add(List.of(n.id, n.title, n.text, FoodState.inDays(-n.daysAgo)));
        String page = lastId != null && lastId > 0 ? "1" : f.get("page");
        return obj("status", 1, "data", page(items, page, NEWS_PAGE), "totalItems", String.valueOf(all.size()));
    }

    /** Fields: token, restaurant_name, restaurant_address, restaurant_tel, reporter, reporter_tel. */
    private Object introduction(Map<String, String> f) {
        Introduction i = new Introduction();
        i.restaurantName = blankToNull(f.get("restaurant_name"));
        i.restaurantAddress = blankToNull(f.get("restaurant_address"));
        i.restaurantTel = blankToNull(f.get("restaurant_tel"));
        i.reporter = blankToNull(f.get("reporter"));
        i.reporterTel = blankToNull(f.get("reporter_tel"));
        if (i.restaurantName == null || i.restaurantAddress == null || i.restaurantTel == null
                || i.reporter == null || i.reporterTel == null)
            throw new Refusal(0, "لطفاً همه موارد را تکمیل کنید");
        state.introductions.add(i);
        return obj("status", 1, "message", "با موفقیت ثبت شد");
    }

    // ---- account ----

    /** Fields: token, name, family, mobile, password, email, agent_code. Texts a code to the mobile. */
    private Object register(Map<String, String> f) {
        String name = blankToNull(f.get("name")), family = blankToNull(f.get("family"));
        String mobile = FoodState.normalizeMobile(f.get("mobile"));
        if (name == null || family == null || mobile.length() < 10) throw new Refusal(0, "لطفاً همه ی موارد را تکمیل کنید");
        if (state.userByMobile(mobile) != null) throw new Refusal(600, "شماره همراه وارد شده قبلاً در سیستم ثبت شده است");
        User u = new User();
        u.id = state.nextUserId++;
        u.name = name.trim();
        u.family = family.trim();
        u.mobile = mobile;
        u.email = blankToNull(f.get("email"));
        u.password = f.get("password");
        u.agentCode = blankToNull(f.get("agent_code"));
        u.pendingCode = state.newCode();
        state.users.put(u.id, u);
        state.text(mobile, u.pendingCode);
        return obj("status", 1, "message", "کد تأیید ارسال شد", "data", userData(u, false));
    }

    /** Fields: token, mobile. Texts a new code to a registered mobile; status 0 for an unknown one. */
    private Object resendPassword(Map<String, String> f) {
        User u = state.userByMobile(f.get("mobile"));
        if (u == null) throw new Refusal(0, "شماره همراه وارد شده ثبت نشده است");
        u.pendingCode = state.newCode();
        state.text(u.mobile, u.pendingCode);
        return obj("status", 1, "message", "کد تأیید ارسال شد");
    }

    /** Fields: token, mobile, password (the texted code, or the account's password). Wrong: status 300. */
    private Object login(Map<String, String> f) {
        User u = state.userByMobile(f.get("mobile"));
        String password = f.get("password");
        boolean codeOk = u != null && password != null && password.trim().equals(u.pendingCode);
        boolean passwordOk = u != null && password != null && password.equals(u.password);
        if (!codeOk && !passwordOk) throw new Refusal(300, "کلمه کاربری یا رمز عبور اشتباه است");
        if (codeOk) u.pendingCode = null;
        if (u.key == null) u.key = state.randomHex(16);
        return obj("status", 1, "data", userData(u, true));
    }

    private Map<String, Object> userData(User u, boolean withKey) {
        List<Object> list = new ArrayList<>();
        for (Address a : state.addressesOf(u.id)) list.add(obj("addr_address", a.address, "addr_id", String.valueOf(a.id)));
        Map<String, Object> data = obj("id", u.id, "name", u.name, "family", u.family, "mobile", u.mobile,
                "email", u.email, "money", u.money, "address", list);
        if (withKey) data.put("key", u.key);
        return data;
    }

    /** Two calls share this path: (token, mobile) reads the profile; (token, auth_token, name,
     *  family, email, mobile) edits it. */
    private Object profile(Map<String, String> f) {
        if (!f.containsKey("auth_token") && !f.containsKey("name")) {
            User u = state.userByMobile(f.get("mobile"));
            if (u == null) throw new Refusal(0, "اطلاعات شما در سرور وجود ندارد");
            return obj("status", 1, "message", "", "data", userData(u, false));
        }
        User u = state.userByKey(f.get("auth_token"));
        if (u == null) throw new Refusal(0, "لطفاً دوباره وارد حساب کاربری خود شوید");
        String mobile = blankToNull(f.get("mobile")) == null ? u.mobile : FoodState.normalizeMobile(f.get("mobile"));
        User other = state.userByMobile(mobile);
        if (other != null && other != u) throw new Refusal(600, "شماره همراه وارد شده قبلاً در سیستم ثبت شده است");
        if (blankToNull(f.get("name")) != null) u.name = f.get("name").trim();
        if (blankToNull(f.get("family")) != null) u.family = f.get("family").trim();
        u.email = blankToNull(f.get("email"));
        u.mobile = mobile;
        return obj("status", 1, "message", "ویرایش شد", "data", userData(u, false));
    }

    /** Fields: token, auth_token, old_password, new_password, mobile. */
    private Object changePassword(Map<String, String> f) {
        User u = state.userByKey(f.get("auth_token"));
        if (u == null || (f.get("mobile") != null && !u.mobile.equals(FoodState.normalizeMobile(f.get("mobile")))))
            throw new Refusal(0, "لطفاً دوباره وارد حساب کاربری خود شوید");
        if (f.get("old_password") == null || !f.get("old_password").equals(u.password))
            throw new Refusal(0, "رمز عبور فعلی اشتباه است");
        if (blankToNull(f.get("new_password")) == null) throw new Refusal(0, "رمز عبور جدید را وارد کنید");
        u.password = f.get("new_password");
        return obj("status", 1, "message", "رمز عبور تغییر یافت");
    }

    // ---- addresses ----

    private Object addressList(User u) {
        List<Object> data = new ArrayList<>();
        for (Address a : state.addressesOf(u.id))
            data.add(obj("addr_id", String.valueOf(a.id), "addr_address", a.address, "addr_area", state.areaName(a.areaId),
                    "area_id", a.areaId, "lat", a.lat, "lon", a.lon));
        return obj("status", 1, "data", data, "totalItems", String.valueOf(data.size()));
    }

    /** Fields: token, customer_id. */
    private Object allAddresses(Map<String, String> f) {
        User u = state.user(f.get("customer_id"));
        if (u == null) throw new Refusal(0, "کاربر یافت نشد");
        return addressList(u);
    }

    /** Fields: token, customer_id, address, lat, lon, area_id. */
    private Object addAddress(Map<String, String> f) {
        User u = state.user(f.get("customer_id"));
        if (u == null) throw new Refusal(0, "کاربر یافت نشد");
        Address a = new Address();
        fillAddress(a, f);
        a.id = state.nextAddressId++;
        a.customerId = u.id;
        state.addresses.put(a.id, a);
        return addressList(u);
    }

    /** Fields: token, address_id, customer_id, address, lat, lon, area_id. */
    private Object editAddress(Map<String, String> f) {
        Address a = address(f.get("address_id"));
        User u = state.user(f.get("customer_id"));
        if (a == null || u == null || a.customerId != u.id) throw new Refusal(0, "آدرس یافت نشد");
        Address changed = new Address();
        fillAddress(changed, f);
        a.address = changed.address;
        a.lat = changed.lat;
        a.lon = changed.lon;
        a.areaId = changed.areaId;
        return addressList(u);
    }

    /** Fields: token, address_id. */
    private Object deleteAddress(Map<String, String> f) {
        Address a = address(f.get("address_id"));
        if (a == null) throw new Refusal(0, "آدرس یافت نشد");
        state.addresses.remove(a.id);
        return addressList(state.users.get(a.customerId));
    }

    private Address address(String id) {
        Integer n = FoodState.parseInt(id);
        return n == null ? null : state.addresses.get(n);
    }

    private void fillAddress(Address a, Map<String, String> f) {
        a.address = blankToNull(f.get("address"));
        if (a.address == null) throw new Refusal(0, "لطفاً آدرس دقیق خود را وارد نمایید");
        a.address = a.address.trim();
        if (state.area(f.get("area_id")) == null)
            throw new Refusal(0, "لطفاً نزدیکترین محدوده به خود را انتخاب کنید");
        a.areaId = f.get("area_id");
        a.lat = f.get("lat");
        a.lon = f.get("lon");
    }

    // ---- orders ----

    /** Fields: token, customer_id, auth_token. Newest first. */
    private Object myOrders(Map<String, String> f) {
        User u = state.authorized(f.get("customer_id"), f.get("auth_token"));
        if (u == null) throw new Refusal(0, "لطفاً دوباره وارد حساب کاربری خود شوید");
        List<Object> data = new ArrayList<>();
        for (Order o : state.orders.values()) if (o.customerId == u.id && o.paid) data.add(0, orderItem(o, false));
        return obj("status", 1, "data", data, "totalItems", data.size());
    }

    /** Fields: token, customer_id, auth_token, order_id. */
    private Object factorDetails(Map<String, String> f) {
        User u = state.authorized(f.get("customer_id"), f.get("auth_token"));
        Order o = state.order(f.get("order_id"));
        if (u == null || o == null || o.customerId != u.id || !o.paid) throw new Refusal(0, "سفارشی یافت نشد");
        return obj("status", 1, "data", List.of(orderItem(o, true)));
    }

    /** DatumOrders (my-orders) or OrderDetailsPojo.Datum (factor-details). */
    private Map<String, Object> orderItem(Order o, boolean details) {
        List<Object> lines = new ArrayList<>();
        for (OrderLine l : o.lines)
            lines.add(obj("product_name", l.name, "product_count", String.valueOf(l.count),
                    "product_price", String.valueOf(l.unitPrice), "product_id", l.productId));
        Restaurant r = state.restaurant(o.restaurantId);
        Map<String, Object> item = obj("ord_id", String.valueOf(o.id), "ord_description", o.description,
                "ord_price", String.valueOf(o.total), "ord_packaging_cost", String.valueOf(o.packaging),
                "ord_shipping_cost", String.valueOf(o.shipping), "ord_discount", String.valueOf(o.discountPercent),
                "ord_tax", String.valueOf(o.tax), "ord_time", o.time, "ord_date", o.date,
                "ord_payment_type", state.paymentName(o.paymentType), "ord_status", statusText(o.statusCode),
                "ord_restaurant", r == null ? "" : r.name, "ord_address", o.addressText, "ord_details", lines);
        if (details) item.put("ord_takhfif", String.valueOf(o.codeDiscount));
        return item;
    }

    static String statusText(int code) {
        switch (code) {
            case -1: return "در حال بررسی";
            case -2: return "در حال آماده سازی";
            case -3: return "لغو شده";
            case -4: return "در حال پیگیری";
            case 1: return "تحویل داده شده";
            default: return String.valueOf(code);
        }
    }

    /** Fields: token, customer_id, order_id. Codes: -1 reviewing, -2 preparing (time = minutes
     *  left), -3 the restaurant cannot serve it, -4 being followed up, 1 delivered. An unpaid or
     *  unknown order: status 0. */
    private Object checkFactorStatus(Map<String, String> f) {
        Order o = ownOrder(f);
        int minutes = 0;
        if (o.statusCode == -2) {
            long passed = (System.currentTimeMillis() - o.statusSince) / 60000;
            minutes = (int) Math.max(0, o.minutes - passed);
        }
        return obj("status", 1, "data", obj("order_id", o.id, "order_status_code", o.statusCode, "time", minutes));
    }

    /** Fields: token, customer_id, order_id. */
    private Object foodReceived(Map<String, String> f) {
        Order o = ownOrder(f);
        o.statusCode = 1;
        o.statusSince = System.currentTimeMillis();
        return obj("status", 1, "data", obj("order_id", o.id, "order_status_code", o.statusCode));
    }

    /** Fields: token, customer_id, order_id. */
    private Object foodNotReceived(Map<String, String> f) {
        Order o = ownOrder(f);
        o.statusCode = -4;
        o.statusSince = System.currentTimeMillis();
        return obj("status", 1, "message", "پیگیری سفارش شما ثبت شد");
    }

    private Order ownOrder(Map<String, String> f) {
        Order o = state.order(f.get("order_id"));
        String customer = blankToNull(f.get("customer_id"));
        if (o == null || !o.paid || (customer != null && !customer.equals(String.valueOf(o.customerId))))
            throw new Refusal(0, "سفارشی یافت نشد");
        return o;
    }

    // ---- gift and wallet ----

    /** Fields: token. gift_param1 = step, gift_param3 = 0 when the gift is off. */
    private Object gift(Map<String, String> f) {
        FoodState.Gift g = state.seed.gift;
        return obj("status", 1, "data", obj("gift_id", g.id, "gift_param1", String.valueOf(g.step),
                "gift_param2", g.param2, "gift_param3", g.enabled ? "1" : "0",
                "gift_min_value", String.valueOf(g.min), "gift_max_value", String.valueOf(g.max)));
    }

    /** Fields: token, id (customer id), amount: a lucky-wheel prize into the wallet. */
    private Object charge(Map<String, String> f) {
        User u = state.user(f.get("id"));
        if (u == null) throw new Refusal(0, "کاربر یافت نشد");
        FoodState.Gift g = state.seed.gift;
        Integer amount = FoodState.parseInt(f.get("amount"));
        if (!g.enabled) throw new Refusal(0, "جایزه غیرفعال شده است");
        if (amount == null || amount < g.min || amount > g.max || (amount - g.min) % g.step != 0)
            throw new Refusal(0, "مبلغ جایزه نامعتبر است");
        u.money += amount;
        return obj("status", 1, "message", "با موفقیت به کیف پول شما افزوده شد.");
    }

    /** Fields: token, auth_token, customer_id, amount, payment_type (5, 6 or 7): a top-up through the gateway. */
    private Object increaseCredit(Map<String, String> f) {
        User u = state.authorized(f.get("customer_id"), f.get("auth_token"));
        if (u == null) throw new Refusal(0, "لطفاً دوباره وارد حساب کاربری خود شوید");
        Integer amount = FoodState.parseInt(f.get("amount"));
        if (amount == null || amount <= 0) throw new Refusal(0, "مبلغ وارد شده نامعتبر است");
        Integer type = FoodState.parseInt(f.get("payment_type"));
        if (type == null || type < 5 || type > 7) throw new Refusal(0, "درگاه پرداخت نامعتبر است");
        Payment p = newPayment("topup", u.id, null, amount);
        return obj("status", 1, "message", gatewayUrl(p));
    }

    // ---- checkout ----

    /** Fields: token, payment_type (the PaymentInfo JSON), auth_token, code. 100 = valid
     *  (discount_id, price = the new total), 101 = already used by this customer, 102 = invalid. */
    private Object checkDiscount(Map<String, String> f) {
        Order o = price(f.get("payment_type"), f.get("auth_token"), false);
        DiscountCode d = f.get("code") == null ? null : state.discountCode(f.get("code"));
        if (d == null || !usable(d, o)) return obj("status", 102, "message", "کد تخفیف وارد شده نا معتبر است");
        if (used(d, o.customerId)) return obj("status", 101, "message", "شما از این کد تخفیف قبلاً استفاده نموده اید");
        applyCode(o, d);
        return obj("status", 100, "discount_id", d.id, "price", o.total);
    }

    /** Fields: token, payment_type (the PaymentInfo JSON), auth_token, discount_id. Cash (2) and
     *  wallet (3): message = the order id. Gateways (5, 6, 7) and wallet plus gateway (4): message
     *  = the gateway address; the order counts once the payment is marked paid. */
    private Object payment(Map<String, String> f) {
        Order o = price(f.get("payment_type"), f.get("auth_token"), true);
        Integer discountId = FoodState.parseInt(f.get("discount_id"));
        if (discountId != null && discountId > 0) {
            DiscountCode d = state.discountCode(discountId);
            if (d == null || !usable(d, o)) throw new Refusal(0, "کد تخفیف وارد شده نا معتبر است");
            if (used(d, o.customerId)) throw new Refusal(0, "شما از این کد تخفیف قبلاً استفاده نموده اید");
            applyCode(o, d);
        }
        User u = state.users.get(o.customerId);
        if (o.paymentType == 3 && u.money < o.total) throw new Refusal(0, "موجودی کیف پول کافی نیست");
        o.id = state.nextOrderId++;
        o.date = FoodState.today();
        o.time = FoodState.nowTime();
        state.orders.put(o.id, o);
        if (o.paymentType == 2) {
            place(o);
            return obj("status", 1, "message", String.valueOf(o.id));
        }
        if (o.paymentType == 3) {
            u.money -= o.total;
            o.walletPart = o.total;
            place(o);
            return obj("status", 1, "message", String.valueOf(o.id));
        }
        if (o.paymentType == 4) o.walletPart = Math.min(u.money, o.total);
        Payment p = newPayment("order", u.id, o.id, o.total - o.walletPart);
        return obj("status", 1, "message", gatewayUrl(p));
    }

    /** Prices the app's PaymentInfo JSON for the user of authToken; the order is not stored. The
     *  app checks a discount code before the payment method is chosen (its JSON then holds a
     *  placeholder type), so only the payment itself checks the method. */
    private Order price(String paymentInfoJson, String authToken, boolean checkPaymentType) {
        PaymentInfo info;
        try {
            info = new Gson().fromJson(paymentInfoJson, PaymentInfo.class);
        } catch (Exception e) {
            info = null;
        }
        if (info == null) throw new Refusal(0, "اطلاعات سفارش نامعتبر است");
        User u = state.userByKey(authToken);
        if (u == null || (info.customer_id != null && !info.customer_id.equals(String.valueOf(u.id))))
            throw new Refusal(0, "لطفاً دوباره وارد حساب کاربری خود شوید");
        Restaurant r = state.restaurant(info.restaurant_id);
        if (r == null) throw new Refusal(0, "رستوران یافت نشد");
        if (!r.open) throw new Refusal(0, "رستوران در حال حاضر سفارش نمی پذیرد");
        Integer type = FoodState.parseInt(info.payment_type);
        boolean allowed = type != null && (type == 4
                ? r.payments.contains(3) && (r.payments.contains(5) || r.payments.contains(6) || r.payments.contains(7))
                : r.payments.contains(type));
        if (checkPaymentType && !allowed) throw new Refusal(0, "روش پرداخت انتخاب شده برای این رستوران فعال نیست");
        Address a = address(info.address_id);
        if (a == null || a.customerId != u.id) throw new Refusal(0, "لطفاً یکی از آدرسها را انتخاب کنید");
        Integer areaPrice = state.areaPrice(r, a.areaId);
        if (areaPrice == null) throw new Refusal(0, "آدرس انتخاب شده خارج از محدوده سرویس دهی این رستوران است");

        Order o = new Order();
        o.customerId = u.id;
        o.restaurantId = r.id;
        o.addressId = a.id;
        o.addressText = a.address;
        o.description = info.description;
        o.paymentType = type;
        for (Line line : info.product == null ? List.<Line>of() : info.product) {
            Product p = state.product(line.product_id);
            Integer count = FoodState.parseInt(line.product_count);
            if (p == null || state.menuOf(r, p) == null) throw new Refusal(0, "محصول یافت نشد");
            if (count == null || count <= 0) continue;
            if (p.stock < count) throw new Refusal(0, "موجودی «" + p.name + "» کافی نیست");
            if (state.expired(p)) throw new Refusal(0, "تاریخ انقضای «" + p.name + "» گذشته است");
            OrderLine l = new OrderLine();
            l.productId = p.id;
            l.name = p.name;
            l.count = count;
            l.unitPrice = FoodState.unitPrice(p);
            o.lines.add(l);
            o.sum += l.unitPrice * l.count;
        }
        if (o.lines.isEmpty()) throw new Refusal(0, "سبد خرید خالی است");
        if (o.sum < r.minimalOrder) throw new Refusal(0, "حداقل سفارش " + r.minimalOrder + " تومان است");
        o.discountPercent = r.discount;
        o.restaurantDiscount = o.sum * r.discount / 100;
        o.packaging = r.packagingCost;
        o.shipping = r.freeSendAmount > 0 && o.sum >= r.freeSendAmount ? 0 : areaPrice;
        Integer tax = FoodState.parseInt(state.seed.setup.tax);
        o.tax = (o.sum - o.restaurantDiscount) * (tax == null ? 0 : tax) / 100;
        total(o);
        return o;
    }

    private static void total(Order o) {
        o.total = o.sum - o.restaurantDiscount + o.packaging + o.shipping + o.tax - o.codeDiscount;
    }

    private boolean usable(DiscountCode d, Order o) {
        return d.expireDays >= 0 && d.remainCount > 0 && (d.restaurantId == null || d.restaurantId.equals(o.restaurantId));
    }

    private boolean used(DiscountCode d, int customerId) {
        return state.usedCodes.getOrDefault(customerId, new HashSet<>()).contains(d.id);
    }

    private static void applyCode(Order o, DiscountCode d) {
        int food = o.sum - o.restaurantDiscount;
        o.codeDiscount = Math.min(food * d.percent / 100, d.maxAmount > 0 ? d.maxAmount : Integer.MAX_VALUE);
        o.discountId = d.id;
        total(o);
    }

    /** The order counts from now on: stock and the discount code are used, tracking starts at -1. */
    void place(Order o) {
        o.paid = true;
        o.statusCode = -1;
        o.statusSince = System.currentTimeMillis();
        for (OrderLine l : o.lines) state.product(l.productId).stock -= l.count;
        if (o.discountId != null) {
            state.discountCode(o.discountId).remainCount--;
            state.usedCodes.computeIfAbsent(o.customerId, k -> new HashSet<>()).add(o.discountId);
        }
    }

    /** Marks a gateway payment paid (by payment id, else by order id): a top-up raises the wallet,
     *  an order is placed. False when there is no such unpaid payment. */
    boolean markPaid(String id) {
        Integer n = FoodState.parseInt(id);
        if (n == null) return false;
        Payment p = state.payments.get(n);
        if (p == null)
            for (Payment q : state.payments.values()) if (n.equals(q.orderId)) p = q;
        if (p == null || p.paid) return false;
        p.paid = true;
        User u = state.users.get(p.customerId);
        if (p.kind.equals("topup")) {
            u.money += p.amount;
        } else {
            Order o = state.orders.get(p.orderId);
            u.money = Math.max(0, u.money - o.walletPart);
            place(o);
        }
        return true;
    }

    /** Sets an order's tracking state; -3 (the restaurant cannot serve it) refunds what was paid
     *  other than cash into the wallet and puts the stock back. */
    void setOrderStatus(String orderId, int code, int minutes) {
        Order o = state.order(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (code == -3 && o.statusCode != -3 && o.paid) {
            if (o.paymentType != 2) state.users.get(o.customerId).money += o.total;
            for (OrderLine l : o.lines) state.product(l.productId).stock += l.count;
        }
        o.statusCode = code;
        o.minutes = minutes;
        o.statusSince = System.currentTimeMillis();
    }

    private Payment newPayment(String kind, int customerId, Integer orderId, int amount) {
        Payment p = new Payment();
        p.id = state.nextPaymentId++;
        p.kind = kind;
        p.customerId = customerId;
        p.orderId = orderId;
        p.amount = amount;
        state.payments.put(p.id, p);
        return p;
    }

    String gatewayUrl(Payment p) {
        return baseUrl.get() + "/gateway/pay?id=" + p.id;
    }

    /** Where the bank sends the user back after an order's payment: the app's return link, whose
     *  second path segment is the order id. */
    static String returnUrl(Payment p) {
        return "zanjanfood://payment/return/" + p.orderId;
    }

    // ---- helpers ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Page n (1-based; null or bad = 1) of size items. */
    static List<Object> page(List<Object> all, String page, int size) {
        Integer n = FoodState.parseInt(page);
        int from = ((n == null || n < 1) ? 0 : n - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null") ? null : s;
    }

    static Double parseCoordinate(String s) {
        if (blankToNull(s) == null) return null;
        double d = FoodState.parseDouble(s);
        return d == 0 && !s.trim().startsWith("0") ? null : d;
    }
}
