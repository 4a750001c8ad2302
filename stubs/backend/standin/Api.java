// Stand-in for the app's REST backend, which can't be had here: the endpoint handlers.
package standin;

import static standin.StandIn.errors;
import static standin.StandIn.fail;
import static standin.StandIn.json;
import static standin.StandIn.o;
import static standin.StandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn.Checkout;
import standin.StandIn.Member;
import standin.StandIn.Order;
import standin.StandIn.Registration;
import standin.StandIn.Reply;
import standin.StandIn.Req;
import standin.StandIn.Route;
import standin.StandIn.Session;

class Api {
    static final int PAGE = 10;
    static final String NO_MEMBER = "Please log in first";
    final StandIn st;

    Api(StandIn st) { this.st = st; }

    void register(Map<String, Route> r) {
        r.put("POST token/getToken", this::token);
        r.put("GET maintenance", q -> ok(o("android_version", st.androidVersion, "android_maintenance", st.maintenance,
                "message", st.maintenanceMessage, "ios_version", "1.0.8", "ios_maintenance", "0")));
        r.put("POST auth/login", this::login);
        r.put("GET auth/account", this::account);
        r.put("POST auth/change_password", this::changePassword);
        r.put("POST auth/forgot_password", this::forgotPassword);
        r.put("POST auth/logout", q -> { q.s.member = null; q.s.checkout = null; return ok(null); });
        r.put("POST auth/remove", this::remove);
        r.put("POST contact", this::contact);
        r.put("GET common/home", this::home);
        r.put("GET common/packages", q -> ok(o("packages", seed("packages"))));
        r.put("GET common/categories", q -> ok(q.q("type") != null && st.seed.getAsJsonObject("categories").has(q.q("type"))
                ? st.seed.getAsJsonObject("categories").get(q.q("type")) : new JsonArray()));
        r.put("GET dinein", this::dinein);
        r.put("GET event", this::event);
        r.put("POST booking/coupon", this::bookingCoupon);
        r.put("POST register", this::registerMobile);
        r.put("POST register/verify", this::verify);
        r.put("POST register/resend", this::resend);
        r.put("POST register/account", this::registerAccount);
        r.put("POST register/coupon", q -> coupon(q, true));
        r.put("DELETE register/coupon", q -> coupon(q, false));
        r.put("POST register/confirm", this::registerConfirm);
        r.put("GET favourites", this::favourites);
        r.put("POST favourites", this::favourites);
        r.put("DELETE favourites", this::favourites);
        r.put("POST account/update", this::update);
        r.put("POST account/payment", this::payment);
        r.put("POST account/confirm", this::confirm);
        r.put("POST credit", this::credit);
        r.put("GET account/transactions", q -> q.s.member == null ? fail(NO_MEMBER)
                : ok(o("transactions", q.s.member.transactions, "total_points", String.valueOf(q.s.member.points))));
        r.put("GET account/rewards", this::rewards);
        r.put("GET account/vouchers", q -> q.s.member == null ? fail(NO_MEMBER) : ok(o("rewards", q.s.member.vouchers)));
        r.put("POST account/redeem", this::redeem);
        r.put("GET notification", this::notifications);
        r.put("POST notification", this::device);
    }

    // Token

    Reply token(Req q) {
        if (!st.basicOk(q.headers)) return json(401, o("success", 0, "error", errors("Invalid client credentials")));
        Session s = new Session();
        if (!q.body.trim().isEmpty()) {
            JsonElement old = new JsonParser().parse(q.body).getAsJsonObject().get("user_token");
            if (old != null && !old.isJsonNull()) {
                Session prev = st.tokens.remove(old.getAsString().replaceFirst("^(?i)bearer ", "").trim());
                if (prev != null) s = prev;
            }
        }
        String t = st.newToken();
        st.tokens.put(t, s);
        return ok(o("access_token", t));
    }

    // Auth and account

    Reply login(Req q) {
        Member m = st.member(q.f("email"));
        if (m == null || !m.password.equals(q.form.get("password"))) return fail("Invalid email or password");
        if (m.pending) return fail("Thank you for applying. Your Elite membership application is under review.");
        q.s.member = m;
        return json(200, o("success", 1, "error", errors(), "otp_verified", "1", "data",
                o("first_name", m.firstName, "user_id", m.id, "username", m.email, "membership_id", m.membershipId)));
    }

    Reply account(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        JsonObject p = pkg(m.packageId);
        boolean expired = m.active && m.expiryDate.compareTo(LocalDate.now().toString()) < 0;
        return ok(o("first_name", m.firstName, "last_name", m.lastName, "email", m.email, "mobile", m.mobile,
                "country_code", m.countryCode, "membership_type", p.get("title"), "membership_id", m.membershipId,
                "membership_package_id", m.packageId, "membership_package_image", p.get("image"),
                "expiry_date", m.expiryDate, "payment_status", m.active ? "0" : "1", "renewal_status", expired ? "1" : "0",
                "header_message", expired ? "Your membership has expired. Renew now to keep your benefits."
                        : m.active ? "" : "Your membership payment is pending. Pay now to activate it.",
                "qr_code", st.baseUrl() + "files/qr-" + m.membershipId + ".png"));
    }

    Reply changePassword(Req q) {
        if (q.s.member == null) return fail(NO_MEMBER);
        String p = q.form.get("password");
        if (p == null || p.isEmpty()) return fail("Please enter a password");
        if (!p.equals(q.form.get("password_confirm"))) return fail("Passwords do not match");
        q.s.member.password = p;
        return ok(null);
    }

    Reply forgotPassword(Req q) {
        Member m = st.member(q.f("email"));
        if (m == null) return fail("This email is not registered");
        m.password = "Q" + st.newToken().substring(0, 7);
        st.lastResetPassword = m.password;
        System.out.println("E-mail to " + m.email + ": Your new Quarry password is " + m.password);
        return ok(null);
    }

    Reply remove(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        st.members.remove(m);
        st.orders.removeIf(x -> m.id.equals(x.memberId));
        for (Session s : st.tokens.values()) if (s.member == m) { s.member = null; s.checkout = null; }
        return ok(null);
    }

    Reply update(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        if (q.f("first_name").isEmpty() || q.f("last_name").isEmpty() || !q.f("email").contains("@"))
            return fail("Please fill in all fields");
        Member other = st.member(q.f("email"));
        if (other != null && other != m) return fail("This email is already registered");
        m.firstName = q.f("first_name");
        m.lastName = q.f("last_name");
        m.email = q.f("email");
        return ok(null);
    }

    Reply contact(Req q) {
        Map<String, String> msg = new LinkedHashMap<>();
        for (String k : new String[]{"first_name", "last_name", "email", "mobile", "message"}) {
            if (q.f(k).isEmpty()) return fail("Please fill in all fields");
            msg.put(k, q.f(k));
        }
        st.contacts.add(msg);
        return ok(null);
    }

    // Content

    JsonArray seed(String key) { return st.seed.getAsJsonArray(key); }

    JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    JsonObject pkg(String id) { return id == null ? null : find(seed("packages"), "id", id); }

    Reply home(Req q) {
        JsonObject h = st.seed.getAsJsonObject("home");
        JsonArray events = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : seed("events"))
            if (e.getAsJsonObject().get("event_date").getAsString().compareTo(today) >= 0) events.add(e);
        return ok(o("banners", h.get("banners"), "ctas", h.get("ctas"), "events", events, "popup", h.get("popup")));
    }

    static JsonArray page(JsonArray all, int page) {
        JsonArray a = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < all.size() && a.size() < PAGE; i++) a.add(all.get(i));
        return a;
    }

    static int pageNo(Req q) { return q.q("page") == null ? 1 : Integer.parseInt(q.q("page")); }

    Reply dinein(Req q) {
        if (q.q("id") == null) {
            JsonArray venues = new JsonArray();
            for (JsonElement e : seed("dinein")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.remove("items");
                venues.add(v);
            }
            return ok(o("dinein", page(venues, pageNo(q))));
        }
        JsonObject v = find(seed("dinein"), "id", q.q("id"));
        if (v == null) return fail("Venue not found");
        return ok(o("list", page(v.has("items") ? v.getAsJsonArray("items") : new JsonArray(), pageNo(q))));
    }

    Reply event(Req q) {
        if (q.q("event_id") != null) {
            JsonObject e = find(seed("events"), "event_id", q.q("event_id"));
            return e == null ? fail("Event not found") : ok(o("event", e));
        }
        JsonArray events = new JsonArray();
        for (JsonElement e : seed("events"))
            if (q.q("category") == null || e.getAsJsonObject().get("category_id").getAsString().equals(q.q("category")))
                events.add(e);
        return ok(o("events", q.q("page") == null ? events : page(events, pageNo(q))));
    }

    Reply favourites(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        String id = q.q("event_id");
        if (q.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (String f : m.favourites) {
                JsonObject e = find(seed("events"), "event_id", f);
                if (e != null) a.add(e);
            }
            return ok(o("events", a));
        }
        if (q.method.equals("POST")) {
            if (id == null || find(seed("events"), "event_id", id) == null) return fail("Event not found");
            if (m.favourites.contains(id)) return fail("Event is already in your favourites");
            m.favourites.add(id);
            return ok(null);
        }
        return m.favourites.remove(id) ? ok(null) : fail("Event is not in your favourites");
    }

    // Rewards

    Reply rewards(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        if (q.q("id") == null) return ok(o("rewards", seed("rewards"), "total_points", String.valueOf(m.points)));
        JsonObject r = find(seed("rewards"), "id", q.q("id"));
        return r == null ? fail("Reward not found") : ok(o("reward", r));
    }

    Reply redeem(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        JsonObject r = find(seed("rewards"), "id", q.f("id"));
        if (r == null) return fail("Reward not found");
        int cost = r.get("points_cost").getAsInt();
        if (m.points < cost) return fail("You do not have enough points for this reward");
        m.points -= cost;
        int code = 10000000 + st.random.nextInt(90000000);
        Map<String, String> v = new LinkedHashMap<>(), t = new LinkedHashMap<>();
        v.put("voucher_code", String.valueOf(code));
        v.put("product_name", r.get("title").getAsString());
        v.put("points", String.valueOf(cost));
        v.put("redeemed_date", LocalDate.now().toString());
        v.put("item_code", r.get("item_code").getAsString());
        v.put("expiry_date", LocalDate.now().plusMonths(6).toString());
        m.vouchers.add(v);
        t.put("icon", r.get("image").getAsString());
        t.put("title", "Redeemed " + r.get("title").getAsString());
        t.put("date", LocalDate.now().toString());
        t.put("points", "-" + cost);
        m.transactions.add(t);
        return ok(o("voucher_code", code));
    }

    Reply notifications(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        JsonArray all = StandIn.GSON.toJsonTree(m.notifications).getAsJsonArray();
        Reply r = ok(o("notifications", page(all, pageNo(q))));
        r.headers.put("X-Total-Count", String.valueOf(all.size()));
        r.headers.put("X-Pagination-Limit", String.valueOf(PAGE));
        return r;
    }

    Reply device(Req q) {
        Map<String, String> d = new LinkedHashMap<>();
        for (String k : new String[]{"device_id", "device_type", "language", "is_notification"}) d.put(k, q.f(k));
        if (q.s.member != null) q.s.member.device.putAll(d);
        d.put("email", q.s.member == null ? "" : q.s.member.email);
        st.devices.add(d);
        return ok(null);
    }

    // Registration

    Reply registerMobile(Req q) {
        String mobile = q.f("mobile").replaceAll("\\D", ""), code = q.f("country_code");
        if (mobile.length() < 8 || code.isEmpty()) return fail("Please enter a valid mobile number");
        for (Member m : st.members)
            if ((m.countryCode + m.mobile).replaceAll("\\D", "").equals((code + mobile).replaceAll("\\D", "")))
                return fail("This mobile number is already registered");
        Registration r = new Registration();
        r.mobile = mobile;
        r.countryCode = code;
        q.s.reg = r;
        sendOtp(r);
        return ok(null);
    }

    void sendOtp(Registration r) {
        r.otp = String.valueOf(10000 + st.random.nextInt(90000));
        st.lastOtp = r.otp;
        System.out.println("SMS to " + r.countryCode + r.mobile + ": Your Quarry verification code is " + r.otp);
    }

    Reply verify(Req q) {
        Registration r = q.s.reg;
        if (r == null) return fail("Please enter your mobile number first");
        if (!r.otp.equals(q.f("otp"))) return fail("Invalid verification code");
        r.verified = true;
        return ok(new JsonObject());
    }

    Reply resend(Req q) {
        Registration r = q.s.reg;
        if (r == null) return fail("Please enter your mobile number first");
        sendOtp(r);
        return ok(o("message", "A new code has been sent to " + r.countryCode + r.mobile));
    }

    Reply registerAccount(Req q) {
        Registration r = q.s.reg;
        if (r == null || !r.verified) return fail("Please verify your mobile number first");
        if (q.f("first_name").isEmpty() || q.f("last_name").isEmpty() || !q.f("email").contains("@") || q.f("password").isEmpty())
            return fail("Please fill in all fields");
        if (st.member(q.f("email")) != null) return fail("This email is already registered");
        if (pkg(q.f("package_id")) == null) return fail("Please choose a membership package");
        if (!q.f("package_id").equals(r.packageId)) r.coupon = null;
        r.firstName = q.f("first_name");
        r.lastName = q.f("last_name");
        r.dob = q.f("dob");
        r.email = q.f("email");
        r.password = q.form.get("password");
        r.packageId = q.f("package_id");
        r.paymentMethod = q.f("payment_method");
        r.deviceId = q.f("device_id");
        r.deviceType = q.f("device_type");
        return ok(o("totals", totals(r)));
    }

    Reply registerConfirm(Req q) {
        Registration r = q.s.reg;
        if (r == null || !r.verified || r.email == null) return fail("Please complete your registration first");
        if (st.member(r.email) != null) return fail("This email is already registered");
        Member m = new Member();
        m.id = String.valueOf(st.nextMemberId++);
        m.email = r.email;
        m.password = r.password;
        m.firstName = r.firstName;
        m.lastName = r.lastName;
        m.dob = r.dob;
        m.mobile = r.mobile;
        m.countryCode = r.countryCode;
        m.packageId = r.packageId;
        m.membershipId = "QM" + (100000 + Integer.parseInt(m.id));
        m.expiryDate = LocalDate.now().plusYears(1).toString();
        m.pending = pkg(r.packageId).get("title").getAsString().contains("Elite");
        m.device.put("device_id", r.deviceId);
        m.device.put("device_type", r.deviceType);
        st.members.add(m);
        Order o = order(m, r, q.s);
        q.s.reg = null;
        return ok(o("order_id", o.orderId, "payment_status", o.paid ? 0 : 1));
    }

    // Checkout, coupons and payment

    JsonObject validCoupon(String code) {
        if (code == null) return null;
        for (JsonElement e : seed("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("code").getAsString().equalsIgnoreCase(code.trim())
                    && c.get("expiry_date").getAsString().compareTo(LocalDate.now().toString()) >= 0
                    && c.get("used").getAsInt() < c.get("usage_limit").getAsInt()) return c;
        }
        return null;
    }

    static BigDecimal discount(JsonObject c, BigDecimal sub) {
        if (c == null) return BigDecimal.ZERO.setScale(3);
        BigDecimal v = c.get("value").getAsBigDecimal();
        BigDecimal d = c.get("type").getAsString().equals("percent") ? sub.multiply(v).divide(BigDecimal.valueOf(100)) : v;
        return d.min(sub).setScale(3, RoundingMode.HALF_UP);
    }

    static String bd(BigDecimal v) { return "BD " + v.setScale(3, RoundingMode.HALF_UP).toPlainString(); }

    BigDecimal price(Checkout c) { return pkg(c.packageId).get("price").getAsBigDecimal(); }

    JsonArray totals(Checkout c) {
        BigDecimal sub = price(c), d = discount(validCoupon(c.coupon), sub);
        JsonArray a = new JsonArray();
        a.add(o("title", "Sub Total", "price", bd(sub)));
        if (c.coupon != null) a.add(o("title", "Discount (" + c.coupon + ")", "price", "- " + bd(d)));
        a.add(o("title", "Total", "price", bd(sub.subtract(d))));
        return a;
    }

    Reply bookingCoupon(Req q) {
        JsonObject c = validCoupon(q.f("coupon"));
        if (c == null) return fail("This coupon is invalid, expired or has reached its usage limit");
        String off = c.get("type").getAsString().equals("percent") ? c.get("value").getAsString() + "%" : bd(c.get("value").getAsBigDecimal());
        return ok(o("totals", new JsonArray(), "sub_total", "", "discount", off, "coupon", c.get("code")));
    }

    /** register/coupon: the token's registration, else its member's checkout. */
    Reply coupon(Req q, boolean apply) {
        Checkout c = q.s.reg != null && q.s.reg.packageId != null ? q.s.reg : q.s.member != null ? q.s.checkout : null;
        if (c == null) return fail("There is no checkout in progress");
        if (apply) {
            JsonObject cp = validCoupon(q.f("coupon"));
            if (cp == null) return fail("This coupon is invalid, expired or has reached its usage limit");
            c.coupon = cp.get("code").getAsString();
        } else {
            c.coupon = null;
        }
        BigDecimal sub = price(c);
        return ok(o("totals", totals(c), "sub_total", bd(sub), "discount", bd(discount(validCoupon(c.coupon), sub)),
                "coupon", c.coupon == null ? "" : c.coupon));
    }

    Reply payment(Req q) {
        if (q.s.member == null) return fail(NO_MEMBER);
        if (pkg(q.f("package_id")) == null) return fail("Please choose a membership package");
        Checkout c = q.s.checkout;
        if (c == null || !q.f("package_id").equals(c.packageId)) {
            c = q.s.checkout = new Checkout();
            c.packageId = q.f("package_id");
        }
        if (q.form.containsKey("payment_method")) c.paymentMethod = q.f("payment_method");
        return ok(o("totals", totals(c)));
    }

    Reply confirm(Req q) {
        Member m = q.s.member;
        if (m == null) return fail(NO_MEMBER);
        Checkout c = q.s.checkout;
        if (c == null) {
            c = new Checkout();
            c.packageId = m.packageId;
        }
        Order o = order(m, c, q.s);
        return ok(o("order_id", o.orderId, "payment_status", o.paid ? 0 : 1));
    }

    Order order(Member m, Checkout c, Session s) {
        JsonObject cp = validCoupon(c.coupon);
        BigDecimal total = price(c).subtract(discount(cp, price(c)));
        Order o = new Order();
        o.orderId = String.valueOf(st.nextOrderId++);
        o.memberId = m.id;
        o.email = m.email;
        o.packageId = c.packageId;
        o.total = total.setScale(3, RoundingMode.HALF_UP).toPlainString();
        o.paymentMethod = c.paymentMethod;
        o.session = s;
        o.checkout = c;
        if (cp != null) o.coupon = cp.get("code").getAsString();
        st.orders.add(o);
        if (total.signum() == 0) paid(o);
        return o;
    }

    /** The checkout stays until an order of it is paid; a coupon's use counts then. */
    void paid(Order o) {
        o.paid = true;
        if (o.session.checkout == o.checkout) o.session.checkout = null;
        JsonObject cp = o.coupon == null ? null : find(seed("coupons"), "code", o.coupon);
        if (cp != null) cp.addProperty("used", cp.get("used").getAsInt() + 1);
        for (Member m : st.members) {
            if (m.id.equals(o.memberId)) {
                m.packageId = o.packageId;
                m.active = true;
                m.expiryDate = LocalDate.now().plusYears(1).toString();
            }
        }
    }

    Reply credit(Req q) {
        Order o = null;
        for (Order x : st.orders) if (x.orderId.equals(q.q("order_id"))) o = x;
        Member m = q.s.member;
        if (o == null || !(o.session == q.s || m != null && m.id.equals(o.memberId))) return fail("Order not found");
        if (o.paid) return fail("This order is already paid");
        String number = q.f("cc_number").replaceAll("[ -]", "");
        if (q.f("name").isEmpty() || !number.matches("\\d{12,19}") || !q.f("cvv").matches("\\d{3,4}")
                || !q.f("expiry_month").matches("0?[1-9]|1[0-2]") || !q.f("expiry_year").matches("\\d{2}"))
            return fail("Please check your card details");
        o.cardLast4 = number.substring(number.length() - 4);
        if (st.billingPays) paid(o);
        String url = st.baseUrl() + "order/" + (o.paid ? "success" : "failure") + "?order_id=" + o.orderId;
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + url + "\"></head><body>"
                + "<p>Processing your payment...</p><a id=\"next\" href=\"" + url + "\">Continue</a>"
                + "<script>window.location.href='" + url + "';</script></body></html>";
        return json(200, o("success", 1, "error", errors(), "gateway_response", html));
    }
}
