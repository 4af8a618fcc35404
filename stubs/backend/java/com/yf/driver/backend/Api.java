package com.yf.driver.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.yf.driver.backend.Backend.*;

/** The endpoints of the server stand-in, each computed from the stand-in's state. */
class Api {
    /** order_state texts by cur_state; "7" and "前往目的地" (state 4, all waypoints passed) are compared by the app with its strings. */
    static final Map<String, String> STATE = new HashMap<>();
    static {
        String[] st = {"2", "等待发车", "3", "已发车", "12", "装货中", "4", "运输中", "6", "已到达目的地", "20", "卸货中",
                "7", "等待完成订单", "8", "已完成", "9", "已取消"};
        for (int i = 0; i < st.length; i += 2) STATE.put(st[i], st[i + 1]);
    }
    static final String PHOTO_FIELDS = "ID_picture:IDPhoto,ID_opposite_picture:IDPhoto_opposite,driver_head:driverHead,"
            + "driver_picture:driverPhoto,travel_picture:travePhoto,driver_car:perCarPhoto,car_head:carPhoto";

    final Backend b;

    Api(Backend b) { this.b = b; }

    void on(String path, H h) { b.api.put(path, h); }

    // ---- seed preparation (relative times become real ones) ----

    void prepare() {
        long now = now();
        for (Map<String, Object> d : b.list("drivers")) {
            for (String k : new String[]{"bills", "comments", "feedback", "lines", "read", "recharges"})
                if (!d.containsKey(k)) d.put(k, new ArrayList<>());
            if (!d.containsKey("photos")) d.put("photos", obj());
            d.put("shares", 0L);
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(d.get("bills")))
                x.put("create_time", now - days(x) * 86400);
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(d.get("comments")))
                x.put("comment_date", time(now - days(x) * 86400, "yyyy-MM-dd HH:mm:ss"));
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(d.get("feedback"))) {
                x.put("id", b.next());
                x.put("pick_time", String.valueOf(now - days(x) * 86400));
            }
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(d.get("lines"))) x.put("id", b.next());
        }
        for (Map<String, Object> o : b.list("orders")) {
            long t = now - ((Number) o.get("_age_min")).longValue() * 60;
            o.put("order_time", time(t, "yyyy-MM-dd HH:mm"));
            o.put("use_car_time", time(t + ((Number) o.get("_use_in_hours")).longValue() * 3600, "yyyy-MM-dd HH:mm"));
            for (String kv : ("cur_state:,is_back:1,way_cur:0,loadTimeSe:0,loadTimeBackSe:0,unloadTimeSe:0,is_toll:0,"
                    + "isDriverCom:1,origin_time:,end_time:,order_accept:,end_driver:,parkingMoney:0,toll:0").split(",")) {
                String[] p = kv.split(":", 2);
                o.putIfAbsent(p[0], p[1]);
            }
            o.putIfAbsent("driverCom", obj("content", ""));
            o.put("_track", new ArrayList<>());
            if (!s(o, "_uid").isEmpty()) {
                o.put("_grab", t);
                o.put("_finish", t + 7200);
                o.put("order_accept", time(t + 600, "yyyy-MM-dd HH:mm:ss"));
                o.put("origin_time", time(t + 3600, "yyyy-MM-dd HH:mm:ss"));
                o.put("end_time", time(t + 7000, "yyyy-MM-dd HH:mm:ss"));
                state(o, s(o, "cur_state"));
            }
        }
        for (Map<String, Object> m : b.list("messages")) {
            m.put("_sec", now - days(m) * 86400);
            m.put("push_time", time((Long) m.get("_sec"), "yyyy-MM-dd HH:mm"));
        }
    }

    static long days(Map<String, Object> m) { return ((Number) m.get("days_ago")).longValue(); }

    static void state(Map<String, Object> o, String st) {
        o.put("cur_state", st);
        o.put("order_state", STATE.containsKey(st) ? STATE.get(st) : "");
    }

    Map<String, Object> driverByPhone(String phone) { return find(b.list("drivers"), "phone", phone); }

    /** Checks and uses up the SMS code sent to phone for this purpose. */
    void checkCode(String phone, String type, String code) {
        String k = phone + "|" + type;
        if (code.isEmpty() || !code.equals(b.sms.get(k))) throw fail("验证码错误");
        b.sms.remove(k);
    }

    static void password(String pwd, String again) {
        if (pwd.isEmpty()) throw fail("密码不能为空");
        if (!pwd.equals(again)) throw fail("两次输入的密码不一致");
    }

    List<Map<String, Object>> orders(Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> o : b.list("orders")) if (p.test(o)) r.add(o);
        return r;
    }

    List<Map<String, Object>> mine(Map<String, Object> d, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> r = orders(o -> s(o, "_uid").equals(s(d, "uid")) && p.test(o));
        r.sort(Comparator.comparingLong(o -> -((Number) o.get("_grab")).longValue()));
        return r;
    }

    static boolean done(Map<String, Object> o) { return "8 19 9 10".contains(s(o, "cur_state")); }

    static boolean in(Map<String, Object> o, String... states) {
        for (String st : states) if (s(o, "cur_state").equals(st)) return true;
        return false;
    }

    /** The driver's own order named by orderId. */
    Map<String, Object> myOrder(Backend.Req q) {
        Map<String, Object> d = q.me(), o = find(b.list("orders"), "orderId", q.g("orderId"));
        if (o == null) throw fail("订单不存在");
        if (!s(o, "_uid").equals(s(d, "uid"))) throw fail("该订单不属于您");
        return o;
    }

    Map<String, Object> carType(String id) { return find(b.list("carTypes"), "id", id); }

    static List<Map<String, Object>> ways(Map<String, Object> o) { return cast(o.get("order_way")); }

    String lever(Map<String, Object> d) {
        List<Map<String, Object>> cs = cast(d.get("comments"));
        double sum = 0;
        for (Map<String, Object> c : cs) sum += Double.parseDouble(s(c, "level"));
        return String.format(java.util.Locale.US, "%.1f", cs.isEmpty() ? 0 : sum / cs.size());
    }

    /** [provinceId, province, cityId, city, areaId, area] for a region id at any level. */
    String[] chain(String id) {
        for (Map<String, Object> p : b.list("regions")) {
            if (s(p, "id").equals(id)) return new String[]{id, s(p, "name"), "", "", "", ""};
            for (Map<String, Object> c : Backend.<Map<String, Object>>cast(p.get("cities"))) {
                if (s(c, "id").equals(id)) return new String[]{s(p, "id"), s(p, "name"), id, s(c, "name"), "", ""};
                for (Map<String, Object> a : Backend.<Map<String, Object>>cast(c.get("areas")))
                    if (s(a, "id").equals(id)) return new String[]{s(p, "id"), s(p, "name"), s(c, "id"), s(c, "name"), id, s(a, "name")};
            }
        }
        return new String[]{"", "", "", "", "", ""};
    }

    Map<String, Object> line(Map<String, Object> l) {
        String[] o = chain(s(l, "origin")), e = chain(s(l, "end"));
        return obj("id", s(l, "id"), "origin", names(o), "end", names(e), "origin_id", s(l, "origin"), "end_id", s(l, "end"),
                "origin_province_id", o[0], "origin_city_id", o[2], "end_province_id", e[0], "end_city_id", e[2]);
    }

    static String names(String[] c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < 6; i += 2) if (!c[i].isEmpty()) sb.append(sb.length() > 0 ? "-" : "").append(c[i]);
        return sb.toString();
    }

    Map<String, Object> region(Map<String, Object> r) { return obj("id", s(r, "id"), "name", s(r, "name")); }

    Map<String, Object> car(String id) {
        Map<String, Object> c = carType(id);
        return c == null ? obj("id", id, "type", "", "size", "", "maximum_load", "", "pic_url", "")
                : obj("id", id, "type", s(c, "type"), "size", s(c, "size"), "maximum_load", s(c, "maximum_load"), "pic_url", b.img(s(c, "pic")));
    }

    /** The order as the details screen reads it. */
    Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> r = pub(o), d = find(b.list("drivers"), "uid", s(o, "_uid"));
        r.remove("order_way");
        r.put("orderWay", ways(o));
        r.put("way_count", String.valueOf(ways(o).size()));
        if (in(o, "4") && s(o, "way_cur").equals(r.get("way_count"))) r.put("order_state", "前往目的地");
        r.put("carName", s(carType(s(o, "car_type")), "type"));
        r.put("car_pic", b.img(s(carType(s(o, "car_type")), "pic")));
        r.put("driverName", s(d, "realname"));
        r.put("driverTel", s(d, "phone"));
        r.put("car_num", s(d, "car_num"));
        return r;
    }

    Map<String, Object> bill(Map<String, Object> d, String type, String orderNo, String payType, BigDecimal amount) {
        Map<String, Object> x = obj("type", type, "order_number", orderNo, "pay_type", payType, "amount", money(amount), "create_time", now());
        Backend.<Map<String, Object>>cast(d.get("bills")).add(0, x);
        return x;
    }

    List<Map<String, Object>> unread(Map<String, Object> d) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : b.list("messages")) if (!Backend.<Object>cast(d.get("read")).contains(s(m, "id"))) r.add(m);
        return r;
    }

    void register() {
        prepare();
        publicApi();
        baseApi();
        indexApi();
        orderApi();
        moneyApi();
        otherApi();
    }

    // ---- /Public, /Message/sendMsg ----

    void publicApi() {
        on("/Message/sendMsg", q -> {
            String phone = q.g("phone"), type = q.g("type");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            if (!"12345".contains(type) || type.isEmpty()) throw fail("验证码类型有误");
            boolean known = driverByPhone(phone) != null;
            if (type.equals("1") && known) throw fail("该手机号已注册");
            if (!type.equals("1") && !known) throw fail("该手机号未注册");
            String code = random("0123456789", 6);
            b.sms.put(phone + "|" + type, code);
            b.sms.put(phone, code);
            System.out.println("SMS " + phone + " code " + code + " (type " + type + ")");
            return obj("errinfo", "验证码已发送");
        });
        on("/Public/loginAction", q -> {
            Map<String, Object> d = driverByPhone(q.g("phone"));
            if (!q.g("type").isEmpty() && !q.g("type").equals("2")) throw fail("请使用司机账号登录");
            if (d == null || !s(d, "password").equals(q.g("password"))) throw fail("手机号或密码错误");
            String token = random("0123456789abcdef", 32);
            b.tokens.put(token, s(d, "uid"));
            return obj("errinfo", "登录成功", "uid", s(d, "uid"), "type", "2", "status", s(d, "isVer"), "token", token);
        });
        on("/Public/regDriverAction", q -> {
            String phone = q.g("phone");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            if (driverByPhone(phone) != null) throw fail("该手机号已注册");
            checkCode(phone, "1", q.g("code"));
            password(q.g("password"), q.g("repassword"));
            if (q.g("name").isEmpty()) throw fail("请填写真实姓名");
            if (carType(q.g("car_type")) == null) throw fail("请选择车型");
            if (!q.g("recommend").isEmpty() && find(b.list("drivers"), "code", q.g("recommend")) == null) throw fail("邀请码不存在");
            Map<String, Object> photos = obj();
            for (String kv : PHOTO_FIELDS.split(",")) {
                String[] p = kv.split(":");
                photos.put(p[1], q.f.containsKey(p[0]) ? b.store(q.f.get(p[0])) : "");
            }
            String code;
            do code = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6); while (find(b.list("drivers"), "code", code) != null);
            Map<String, Object> d = obj("uid", b.next(), "phone", phone, "password", q.g("password"), "paypwd", "",
                    "realname", q.g("name"), "sex", q.g("sex").isEmpty() ? "0" : q.g("sex"), "height", "", "age", "", "job", "",
                    "company", "", "address", "", "car_num", q.g("car_num"), "driver_num", q.g("driver_num"), "car_type", q.g("car_type"),
                    "city_id", q.g("city_id"), "code", code, "recommend", q.g("recommend"), "isVer", "0", "balance", "0.00",
                    "integration", "0", "vipPhoto", photos.get("driverHead"), "photos", photos, "shares", 0L);
            for (String k : new String[]{"bills", "comments", "feedback", "lines", "read", "recharges"}) d.put(k, new ArrayList<>());
            b.list("drivers").add(d);
            return obj("errinfo", "注册成功，请等待审核");
        });
        on("/Public/forgetAction", q -> {
            Map<String, Object> d = driverByPhone(q.g("phone"));
            if (d == null) throw fail("该手机号未注册");
            checkCode(q.g("phone"), "2", q.g("code"));
            password(q.g("password"), q.g("repassword"));
            d.put("password", q.g("password"));
            return obj("errinfo", "密码已重置，请重新登录");
        });
        on("/Public/changepaypwd", q -> {
            Map<String, Object> d = driverByPhone(q.g("phone"));
            if (d == null) throw fail("该手机号未注册");
            checkCode(q.g("phone"), "3", q.g("code"));
            password(q.g("paypwd"), q.g("repaypwd"));
            d.put("paypwd", q.g("paypwd"));
            return obj("errinfo", "支付密码设置成功");
        });
        on("/Public/changeLoginPassword", q -> {
            Map<String, Object> d = driverByPhone(q.g("phone"));
            if (d == null) throw fail("该手机号未注册");
            checkCode(q.g("phone"), "5", q.g("code"));
            password(q.g("new_password"), q.g("confirm_password"));
            d.put("password", q.g("new_password"));
            return obj("errinfo", "登录密码修改成功");
        });
        on("/Public/changePhoneAction", q -> {
            Map<String, Object> d = driverByPhone(q.g("phone"));
            String np = q.g("new_phone");
            if (d == null) throw fail("原手机号未注册");
            if (!np.matches("1\\d{10}")) throw fail("新手机号格式不正确");
            if (driverByPhone(np) != null) throw fail("新手机号已被使用");
            checkCode(q.g("phone"), "4", q.g("code"));
            d.put("phone", np);
            return obj("errinfo", "手机号修改成功");
        });
    }

    // ---- /Base ----

    void baseApi() {
        on("/Base/getCityID", q -> {
            String name = q.g("name").replaceAll("市$", "");
            for (Map<String, Object> p : b.list("regions"))
                for (Map<String, Object> c : Backend.<Map<String, Object>>cast(p.get("cities")))
                    if (s(c, "name").replaceAll("市$", "").equals(name) && !name.isEmpty()) return obj("city_id", s(c, "id"));
            throw fail("暂未开通该城市");
        });
        on("/Base/carType", q -> {
            List<Object> r = new ArrayList<>();
            String[] c = chain(q.g("city_id"));
            for (Map<String, Object> p : b.list("regions"))
                for (Map<String, Object> city : Backend.<Map<String, Object>>cast(p.get("cities")))
                    if (s(city, "id").equals(c[2])) for (Object id : Backend.<Object>cast(city.get("car_types"))) r.add(car(id.toString()));
            return obj("data", r);
        });
        on("/Base/getAddressData", q -> {
            List<Object> r = new ArrayList<>();
            String level = q.g("level"), pid = q.g("pid");
            for (Map<String, Object> p : b.list("regions")) {
                if (level.isEmpty()) r.add(region(p));
                for (Map<String, Object> c : Backend.<Map<String, Object>>cast(p.get("cities"))) {
                    if (level.equals("city") && (pid.isEmpty() || pid.equals(s(p, "id")))) r.add(region(c));
                    if (level.equals("area") && pid.equals(s(c, "id")))
                        for (Map<String, Object> a : Backend.<Map<String, Object>>cast(c.get("areas"))) r.add(region(a));
                }
            }
            return obj("data", r);
        });
        on("/Base/getMyInfo", q -> {
            Map<String, Object> d = q.me();
            return obj("data", obj("pay_set_flag", !s(d, "paypwd").isEmpty(), "vip", s(d, "phone"), "sex", s(d, "sex"),
                    "height", s(d, "height"), "age", s(d, "age"), "job", s(d, "job"), "company", s(d, "company"),
                    "address", s(d, "address"), "realname", s(d, "realname"), "vipPhoto", b.img(s(d, "vipPhoto"))));
        });
        on("/Base/updateMyInfo", q -> {
            Map<String, Object> d = q.me();
            if (!q.g("age").matches("\\d*")) throw fail("年龄须为数字");
            String[] keys = {"company", "company", "position", "job", "age", "age", "height", "height", "sex", "sex",
                    "user_name", "realname", "address", "address"};
            for (int i = 0; i < keys.length; i += 2) if (q.p.containsKey(keys[i])) d.put(keys[i + 1], q.g(keys[i]));
            return obj("errinfo", "保存成功");
        });
        on("/Base/uploadHead", q -> {
            Map<String, Object> d = q.me();
            if (!q.f.containsKey("head")) throw fail("请选择头像");
            d.put("vipPhoto", b.store(q.f.get("head")));
            return obj("errinfo", "头像已更新");
        });
        on("/Base/getAccreditationInfo", q -> {
            Map<String, Object> d = q.me(), ph = map(d.get("photos")), data = obj("carNum", s(d, "car_num"),
                    "driverNum", s(d, "driver_num"), "driverName", s(d, "realname"));
            for (String kv : PHOTO_FIELDS.split(",")) data.put(kv.split(":")[1], b.img(s(ph, kv.split(":")[1])));
            return obj("car", car(s(d, "car_type")), "data", data);
        });
        on("/Base/getRecommendCode", q -> obj("code", s(q.me(), "code")));
        on("/Base/androidUpdate", q -> {
            Map<String, Object> v = map(b.seed.get("version"));
            return obj("verCode", s(v, "verCode"), "verName", s(v, "verName"), "vernotes", s(v, "vernotes"),
                    "apkurl", b.url() + "/download/driver.apk", "verdate", s(v, "verdate"));
        });
    }

    // ---- /Index ----

    void indexApi() {
        on("/Index/driverInfo", q -> {
            Map<String, Object> d = q.me();
            int ok = mine(d, o -> in(o, "8", "19")).size(), all = mine(d, Api::done).size();
            return obj("driver", obj("realname", s(d, "realname"), "lever", lever(d), "count_number", String.valueOf(ok),
                    "driverPro", (all == 0 ? 0 : ok * 100 / all) + "%", "isVer", s(d, "isVer"), "vipPhoto", b.img(s(d, "vipPhoto"))));
        });
        on("/Index/getAccount", q -> {
            Map<String, Object> d = q.me();
            return obj("userMoney", obj("account", s(d, "balance").isEmpty() ? "0" : s(d, "balance"), "integration", s(d, "integration")));
        });
        on("/Index/carousel", q -> {
            q.me();
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> c : b.list("carousel"))
                if (s(c, "type").equals(q.g("type"))) r.add(obj("id", s(c, "id"), "picture", b.img(s(c, "picture")), "small_picture", b.img(s(c, "small_picture")),
                        "link", b.img(s(c, "link")), "coupon", s(c, "coupon")));
            return obj("data", r);
        });
        on("/Index/getMessage", q -> {
            int n = unread(q.me()).size();
            if (n == 0) throw fail("暂无新消息");
            return obj("errinfo", "您有" + n + "条未读消息");
        });
        on("/Index/driverIndex", q -> {
            q.me();
            String type = q.g("order_type").isEmpty() ? "3" : q.g("order_type");
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> o : orders(o -> s(o, "_uid").isEmpty() && s(o, "cur_state").isEmpty() && s(o, "_type").equals(type)))
                r.add(pub(o));
            return obj("orderList", r);
        });
        on("/Index/orderRob", q -> {
            Map<String, Object> d = q.me(), o = find(b.list("orders"), "orderId", q.g("orderId"));
            if (o == null || !s(o, "cur_state").isEmpty() && s(o, "_uid").isEmpty()) throw fail("订单不存在或已取消");
            if (!s(o, "_uid").isEmpty() && !s(o, "_uid").equals(s(d, "uid"))) throw fail("手慢了，该订单已被其他司机抢走");
            if (s(o, "_uid").isEmpty()) {
                o.put("_uid", s(d, "uid"));
                o.put("_grab", now());
                o.put("order_accept", time(now(), "yyyy-MM-dd HH:mm:ss"));
                state(o, "2");
                System.out.println("ORDER " + s(o, "orderId") + " grabbed by " + s(d, "phone") + "; receipt code " + s(o, "_receipt_code"));
            }
            return obj("errinfo", "抢单成功", "data", obj("order_number", s(o, "order_number"), "order_user", s(o, "ownerName"),
                    "phone", s(o, "ownerTel"), "origin", s(o, "origin")));
        });
        on("/Index/driverLocation", q -> obj("data", myOrder(q).get("_track")));
        on("/Index/orderAcc", q -> {
            q.me();
            List<Map<String, Object>> r = new ArrayList<>();
            for (Map<String, Object> d : b.list("drivers")) {
                int ok = mine(d, o -> in(o, "8", "19")).size(), all = mine(d, Api::done).size();
                r.add(obj("driverName", s(d, "realname"), "lever", lever(d), "order_success", String.valueOf(ok),
                        "order_rate", (all == 0 ? 0 : ok * 100 / all) + "%"));
            }
            r.sort(Comparator.comparingInt(x -> -Integer.parseInt(s(x, "order_success"))));
            return obj("data", page(r, q, 10));
        });
    }

    // ---- /Order, /OrderBack ----

    void orderApi() {
        String[][] steps = {{"/Order/sendCar", "1"}, {"/OrderBack/sendCarBack", "2"}};
        for (String[] st : steps) on(st[0], q -> {
            Map<String, Object> o = myOrder(q);
            if (!in(o, "2")) throw fail("当前订单状态不能发车");
            if (st[1].equals("2") != s(o, "is_back").equals("2")) throw fail(st[1].equals("2") ? "当前不是返程" : "请使用返程发车");
            state(o, "3");
            return obj("errinfo", "已发车");
        });
        on("/Order/orderCancel", q -> {
            Map<String, Object> o = myOrder(q);
            if (!in(o, "2") || s(o, "is_back").equals("2")) throw fail("订单已开始，无法取消");
            state(o, "9");
            o.put("_finish", now());
            return obj("errinfo", "订单已取消");
        });
        String[][] loads = {{"/Order/loadTime", "loadTimeSe"}, {"/OrderBack/loadTimeBack", "loadTimeBackSe"}};
        for (String[] st : loads) on(st[0], q -> {
            Map<String, Object> o = myOrder(q);
            if (in(o, "3")) {
                o.put("_loadStart", now());
                state(o, "12");
                return obj("errinfo", "开始装货");
            }
            if (!in(o, "12")) throw fail("当前订单状态不能装货");
            long used = now() - ((Number) o.get("_loadStart")).longValue();
            o.put(st[1], String.valueOf(Long.parseLong(s(o, st[1])) + used));
            if (s(o, "is_back").equals("1")) o.put("origin_time", time(now(), "yyyy-MM-dd HH:mm:ss"));
            state(o, "4");
            return obj("errinfo", "装货完成");
        });
        H arrive = q -> {
            Map<String, Object> o = myOrder(q);
            if (in(o, "6", "7")) return obj("way_end", "", "message_start", "1");
            if (!in(o, "4")) throw fail("当前订单状态不能到达");
            Map<String, Object> w = find(ways(o), "wayId", q.g("wayId"));
            if (!q.g("wayId").isEmpty() && w == null) throw fail("途经点不存在");
            if (w != null && s(w, "way_time").isEmpty()) {
                w.put("way_time", time(now(), "yyyy-MM-dd HH:mm:ss"));
                int n = 0;
                for (Map<String, Object> x : ways(o)) if (!s(x, "way_time").isEmpty()) n++;
                o.put("way_cur", String.valueOf(n));
                return obj("errinfo", "已到达途经点", "way_end", n == ways(o).size() ? "1" : "", "message_start", "");
            }
            o.put("end_time", time(now(), "yyyy-MM-dd HH:mm:ss"));
            state(o, ways(o).isEmpty() ? "6" : "7");
            return obj("errinfo", "已到达目的地", "way_end", "", "message_start", "1");
        };
        on("/Order/arriveWay", arrive);
        on("/OrderBack/transBack", arrive);
        on("/Order/unloadTime", q -> {
            Map<String, Object> o = myOrder(q);
            if (in(o, "6")) {
                o.put("_unloadStart", now());
                state(o, "20");
                return obj("errinfo", "开始卸货");
            }
            if (!in(o, "20")) throw fail("当前订单状态不能卸货");
            long used = now() - ((Number) o.get("_unloadStart")).longValue();
            o.put("unloadTimeSe", String.valueOf(Long.parseLong(s(o, "unloadTimeSe")) + used));
            state(o, "7");
            return obj("errinfo", "卸货完成");
        });
        H check = q -> {
            Map<String, Object> o = myOrder(q), d = q.me();
            if (!in(o, "6", "7")) throw fail("尚未到达目的地或卸货未完成");
            if (!q.g("code").equals(s(o, "_receipt_code"))) throw fail("收货码错误");
            if (s(o, "needback").equals("2") && s(o, "is_back").equals("1")) {
                o.put("is_back", "2");
                o.put("way_cur", "0");
                for (Map<String, Object> w : ways(o)) w.put("way_time", "");
                state(o, "2");
                return obj("errinfo", "去程已完成，请开始返程");
            }
            state(o, "8");
            o.put("_finish", now());
            if (s(o, "pay_pattern").equals("1")) {
                BigDecimal m = amount(s(o, "carry_money"));
                d.put("balance", money(amount(s(d, "balance")).add(m)));
                bill(d, "1", s(o, "order_number"), "4", m);
            }
            return obj("errinfo", "收货确认成功，订单已完成");
        };
        on("/Order/checkGoods", check);
        on("/OrderBack/checkCargoBack", check);
        on("/Order/transMoney", q -> {
            Map<String, Object> o = myOrder(q);
            if (!in(o, "8", "19")) throw fail("订单尚未完成");
            if (s(o, "is_toll").equals("1")) throw fail("费用已提交");
            o.put("parkingMoney", money(amount(q.g("parkingMoney").isEmpty() ? "0" : q.g("parkingMoney"))));
            o.put("toll", money(amount(q.g("toll").isEmpty() ? "0" : q.g("toll"))));
            o.put("parkingRemark", q.g("parkingRemark"));
            o.put("tollRemark", q.g("tollRemark"));
            o.put("is_toll", "1");
            return obj("errinfo", "费用已提交");
        });
        on("/Order/orderComment", q -> {
            Map<String, Object> o = myOrder(q);
            if (!in(o, "8", "19")) throw fail("订单完成后才能评价");
            if (q.g("comment").isEmpty()) throw fail("评价内容不能为空");
            o.put("driverCom", obj("content", q.g("comment")));
            o.put("isDriverCom", "2");
            return obj("errinfo", "评价成功");
        });
        on("/Order/orderInfo", q -> {
            List<Object> r = new ArrayList<>();
            r.add(detail(myOrder(q)));
            return obj("data", r);
        });
        on("/Order/driverPath", q -> {
            Map<String, Object> o = myOrder(q);
            List<Object> w = new ArrayList<>();
            for (Map<String, Object> x : ways(o)) w.add(obj("way", s(x, "way"), "way_time", s(x, "way_time"), "x", s(x, "x"), "y", s(x, "y")));
            return obj("orderLine", obj("origin", s(o, "origin"), "origin_time", s(o, "origin_time"), "originX", s(o, "originX"),
                    "originY", s(o, "originY"), "end", s(o, "end"), "end_time", s(o, "end_time"), "endX", s(o, "endX"),
                    "endY", s(o, "endY"), "orderWay", w));
        });
        on("/Order/listByStatus", q -> {
            boolean finished = q.g("status").equals("1");
            return list(q, mine(q.me(), o -> done(o) == finished));
        });
        on("/Order/orderList", q -> {
            String[] filter = {"", "2", "3 12", "4 6 7", "8 19", "8 19", "9 10 11", "*", "20"};
            int t;
            try {
                t = Integer.parseInt(q.g("type"));
            } catch (NumberFormatException e) {
                t = 7;
            }
            String f = t > 0 && t < filter.length ? filter[t] : "*";
            int type = t;
            return list(q, mine(q.me(), o -> f.equals("*") || (" " + f + " ").contains(" " + s(o, "cur_state") + " ")
                    && (type != 4 && type != 5 || s(o, "isDriverCom").equals("2") == (type == 5))));
        });
    }

    Map<String, Object> list(Backend.Req q, List<Map<String, Object>> all) {
        List<Object> r = new ArrayList<>();
        for (Object o : page(all, q, 20)) {
            Map<String, Object> d = detail(map(o));
            d.put("origin_address", s(o, "origin"));
            d.put("end_address", s(o, "end"));
            r.add(d);
        }
        return obj("total", String.valueOf(all.size()), "data", r);
    }

    // ---- /Balance ----

    void moneyApi() {
        on("/Balance/pay_setting", q -> {
            q.me();
            return obj("data", b.seed.get("payWays"));
        });
        on("/Balance/rechargeAction", q -> {
            Map<String, Object> d = q.me();
            BigDecimal m = amount(q.g("dollar"));
            if (m.signum() <= 0) throw fail("充值金额须大于0");
            if (find(b.list("payWays"), "id", q.g("way")) == null) throw fail("请选择支付方式");
            String no = "CZ" + time(now(), "yyyyMMddHHmmss") + b.next();
            Backend.<Map<String, Object>>cast(d.get("recharges")).add(obj("order_number", no, "money", money(m), "way", q.g("way"), "status", "unpaid"));
            return obj("data", obj("money", money(m), "order_number", no));
        });
        on("/Balance/withdrawAction", q -> {
            Map<String, Object> d = q.me();
            BigDecimal m = amount(q.g("dollar"));
            if (s(d, "paypwd").isEmpty()) throw fail("请先设置支付密码");
            if (!s(d, "paypwd").equals(q.g("paypwd"))) throw fail("支付密码错误");
            if (m.signum() <= 0) throw fail("提现金额须大于0");
            if (q.g("account").isEmpty()) throw fail("提现账号为空");
            BigDecimal bal = amount(s(d, "balance"));
            if (m.compareTo(bal) > 0) throw fail("余额不足");
            d.put("balance", money(bal.subtract(m)));
            bill(d, "3", "", q.g("way"), m).put("account", q.g("account"));
            return obj("errinfo", "提现申请已提交");
        });
        on("/Balance/listByType", q -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(q.me().get("bills")))
                if (s(x, "type").equals(q.g("type"))) all.add(obj("order_number", s(x, "order_number"), "pay_type", s(x, "pay_type"),
                        "amount", s(x, "amount"), "create_time", x.get("create_time")));
            return obj("total", String.valueOf(all.size()), "data", page(all, q, 20));
        });
        on("/Balance/orderCount", q -> {
            long from = date(q.g("start_time"), false), to = date(q.g("end_time"), true);
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> o : mine(q.me(), o -> in(o, "8", "19"))) {
                long f = ((Number) o.get("_finish")).longValue();
                if (f >= from && f <= to) all.add(obj("order_number", s(o, "order_number"), "path_far", s(o, "path_far"),
                        "carry_money", s(o, "carry_money"), "order_time", s(o, "order_time"),
                        "finish_time", time(f, "yyyy-MM-dd HH:mm:ss")));
            }
            return obj("total", String.valueOf(all.size()), "orderList", page(all, q, 20));
        });
        on("/Balance/driverPath", q -> {
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> l : Backend.<Map<String, Object>>cast(q.me().get("lines"))) r.add(line(l));
            return obj("data", r);
        });
        on("/Balance/addPath", q -> {
            Map<String, Object> d = q.me();
            if (q.g("origin").isEmpty() && q.g("end").isEmpty()) throw fail("请选择起点和终点");
            Backend.<Map<String, Object>>cast(d.get("lines")).add(obj("id", b.next(), "origin", q.g("origin"), "end", q.g("end")));
            return obj("errinfo", "路线已添加");
        });
        on("/Balance/editPath", q -> {
            Map<String, Object> l = find(cast(q.me().get("lines")), "id", q.g("id"));
            if (l == null) throw fail("路线不存在");
            l.put("origin", q.g("origin"));
            l.put("end", q.g("end"));
            return obj("errinfo", "路线已修改");
        });
        on("/Balance/delPath", q -> {
            List<Map<String, Object>> ls = cast(q.me().get("lines"));
            if (!ls.remove(find(ls, "id", q.g("id")))) throw fail("路线不存在");
            return obj("errinfo", "路线已删除");
        });
    }

    /** Unix seconds of "yyyy-MM-dd[ HH:mm[:ss]]"; empty = open bound. */
    static long date(String v, boolean end) {
        if (v.isEmpty()) return end ? Long.MAX_VALUE : 0;
        String[] fmts = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : fmts) {
            try {
                long t = new SimpleDateFormat(f).parse(v).getTime() / 1000;
                return end ? t + (f.length() == 10 ? 86399 : f.length() == 16 ? 59 : 0) : t;
            } catch (java.text.ParseException ignored) { }
        }
        throw fail("日期格式有误");
    }

    // ---- /Message, /Feedback, /Faq, /Comment ----

    void otherApi() {
        on("/Message/systemMessage", q -> {
            Map<String, Object> d = q.me();
            List<Object> read = cast(d.get("read")), all = new ArrayList<>();
            List<Map<String, Object>> ms = new ArrayList<>(b.list("messages"));
            ms.sort(Comparator.comparingLong(m -> -((Number) m.get("_sec")).longValue()));
            for (Map<String, Object> m : ms)
                if (s(m, "city_id").isEmpty() || q.g("city_id").isEmpty() || s(m, "city_id").equals(q.g("city_id")))
                    all.add(obj("id", s(m, "id"), "push_title", s(m, "push_title"), "push_time", s(m, "push_time"),
                            "is_read", read.contains(s(m, "id")) ? "1" : "0"));
            return obj("total", String.valueOf(all.size()), "data", page(all, q, 10));
        });
        on("/Message/messageDetail", q -> {
            Map<String, Object> d = q.me(), m = find(b.list("messages"), "id", q.g("mid"));
            if (m == null) throw fail("消息不存在");
            if (!Backend.<Object>cast(d.get("read")).contains(s(m, "id"))) Backend.<Object>cast(d.get("read")).add(s(m, "id"));
            return obj("data", obj("push_title", s(m, "push_title"), "push_content", s(m, "push_content"), "push_time", s(m, "push_time")));
        });
        on("/Message/shareSuccess", q -> {
            Map<String, Object> d = q.me();
            d.put("shares", ((Number) d.get("shares")).longValue() + 1);
            return obj("errinfo", "分享已记录");
        });
        on("/Feedback/feedbackList", q -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(q.me().get("feedback")))
                all.add(obj("id", s(x, "id"), "content", s(x, "content"), "pick_time", s(x, "pick_time")));
            all.sort(Comparator.comparingLong(x -> -Long.parseLong(s(x, "pick_time"))));
            return obj("total", String.valueOf(all.size()), "data", page(all, q, 10));
        });
        on("/Feedback/feedbackDetail", q -> {
            Map<String, Object> x = find(cast(q.me().get("feedback")), "id", q.g("feedback_id"));
            if (x == null) throw fail("反馈不存在");
            return obj("data", obj("pick_time", s(x, "pick_time"), "content", s(x, "content"), "answer_content", s(x, "answer_content")));
        });
        on("/Feedback/feedbackDel", q -> {
            List<Map<String, Object>> l = cast(q.me().get("feedback"));
            if (!l.remove(find(l, "id", q.g("feedback_id")))) throw fail("反馈不存在");
            return obj("errinfo", "删除成功");
        });
        on("/Feedback/feedbackAction", q -> {
            Map<String, Object> d = q.me();
            if (q.g("feedback").isEmpty()) throw fail("反馈内容不能为空");
            Backend.<Map<String, Object>>cast(d.get("feedback")).add(0, obj("id", b.next(), "content", q.g("feedback"),
                    "pick_time", String.valueOf(now()), "answer_content", ""));
            return obj("errinfo", "提交成功，感谢您的反馈");
        });
        on("/Faq/faqList", q -> {
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> t : b.list("faq")) r.add(obj("id", s(t, "id"), "title", s(t, "title")));
            return obj("data", r);
        });
        on("/Faq/faqRelation", q -> {
            Map<String, Object> t = find(b.list("faq"), "id", q.g("faq_id"));
            if (t == null) throw fail("问题分类不存在");
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> x : Backend.<Map<String, Object>>cast(t.get("questions"))) all.add(obj("id", s(x, "id"), "scene", s(x, "scene")));
            return obj("total", String.valueOf(all.size()), "data", page(all, q, 10));
        });
        on("/Faq/faqDetail", q -> {
            for (Map<String, Object> t : b.list("faq")) {
                Map<String, Object> x = find(cast(t.get("questions")), "id", q.g("id"));
                if (x != null) return obj("data", obj("answer", s(x, "answer"), "scene", s(x, "scene")));
            }
            throw fail("问题不存在");
        });
        on("/Comment/driverComment", q -> {
            q.me();
            Map<String, Object> d = find(b.list("drivers"), "uid", q.g("uid"));
            if (d == null) throw fail("司机不存在");
            List<Map<String, Object>> all = new ArrayList<>(cast(d.get("comments")));
            all.sort(Comparator.comparing((Map<String, Object> c) -> s(c, "comment_date")).reversed());
            List<Object> r = new ArrayList<>();
            for (Object c : page(all, q, 10)) r.add(obj("commenter", s(c, "commenter"), "comment_date", s(c, "comment_date"),
                    "content", s(c, "content"), "level", s(c, "level")));
            return obj("total", String.valueOf(all.size()), "data", r);
        });
    }
}
