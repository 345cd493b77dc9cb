/*
 * Stand-in for the app's JSON backend (gaps.md decision 2, api-spec.md); not the real service.
 * A small server on the JDK alone (com.sun.net.httpserver, a tiny JSON reader/writer below). It
 * serves every path of com.quavilio.util.API, GET or POST, plus the library demos'
 * /api.php?s=/inspiration/inspirationImgList and generated solid-colour PNGs under /img/. Every
 * answer is computed from the seed file and from what earlier requests changed (in memory only).
 * Start from the project root: java stubs/server/src/stubserver/StubServer.java [port, default 8886]
 * Tests: StubServer.start(0) in-process on a free port; port(), stop().
 * Seed file: stubs/server/seed.json relative to the working directory (Maven runs tests in the
 * project root); system property stubserver.seed or the second argument of main names another.
 * SMS codes are made per phone and printed on stdout ("SMS code for <tel>: <code>").
 * WeChat: the code "bound" belongs to the seeded user 13800000000 (openId "oid_bound"); any other
 * code gives openId "oid_" + code, unbound until appToBinding binds it to a phone.
 * Payments are never completed here: apiPay/pay only hands out the provider's parameters.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

public class StubServer {
    static final long DAY = 86400000L, CLOSE_MS = 30 * 60000L;
    static final String NO_LOGIN = "请先登录";

    private final HttpServer http;
    private final J seed;
    private final Map<String, J> schools = new LinkedHashMap<>(), teachers = new LinkedHashMap<>(),
            courses = new LinkedHashMap<>(), plans = new LinkedHashMap<>(), cats = new LinkedHashMap<>();
    private final Map<String, String> areaNames = new HashMap<>(), tagNames = new HashMap<>();
    private final Map<String, String[]> users = new LinkedHashMap<>(); // tel -> {password, openId}
    private final Map<String, String> tokens = new HashMap<>(), sms = new HashMap<>(), wxTokens = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new Random();

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last issued to this phone (the server also prints it), for tests. */
    public synchronized String smsCode(String tel) {
        return sms.get(tel);
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("stubserver.seed", args[1]);
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8886);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
    }

    private StubServer(int port) throws IOException {
        String file = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        seed = (J) new Parser(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")).value();
        long now = System.currentTimeMillis();
        for (J c : objs(seed.get("cities")))
            for (Object a : (List<?>) c.get("areas")) areaNames.put(str(a, 0), str(a, 1));
        for (J p : objs(seed.get("categories"))) {
            cats.put(p.s("id"), p.p("level", 1).p("parent", "0"));
            for (Object ch : (List<?>) p.get("children"))
                cats.put(str(ch, 0), new J().p("id", str(ch, 0)).p("name", str(ch, 1)).p("level", 2)
                        .p("parent", p.s("id")).p("top", ((List<?>) ch).get(2)));
        }
        for (Map.Entry<String, Object> e : ((J) seed.get("tags")).entrySet()) tagNames.put(e.getKey(), (String) e.getValue());
        for (J s : objs(seed.get("schools"))) schools.put(s.s("id"), s);
        for (J t : objs(seed.get("teachers"))) teachers.put(t.s("id"), t.p("_school", schools.get(t.s("school"))));
        for (J c : objs(seed.get("courses"))) {
            courses.put(c.s("id"), c.p("_school", schools.get(c.s("school"))));
            List<J> ps = new ArrayList<>();
            for (Object o : (List<?>) c.get("plans")) {
                List<?> l = (List<?>) o;
                J p = new J().p("id", str(o, 0)).p("first", num(l.get(1))).p("batch", num(l.get(2)))
                        .p("later", num(l.get(3))).p("days", num(l.get(4))).p("course", c.s("id"));
                ps.add(p);
                plans.put(p.s("id"), p);
            }
            c.put("plans", ps);
        }
        for (J u : objs(seed.get("users"))) users.put(u.s("tel"), new String[]{u.s("password"), u.s("openId")});
        for (J o : objs(seed.get("orders"))) {
            List<?> b = (List<?>) o.get("batches");
            Order x = new Order(o.s("id"), o.s("tel"), o.s("name"), o.s("course"), o.s("plan"),
                    now - o.i("daysAgo") * DAY, b.size());
            for (int i = 0; i < b.size(); i++) x.batches[i] = num(b.get(i));
            x.state = o.s("state");
            x.signs = o.i("signs");
            orders.add(x);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- HTTP

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        String host, token;

        String p(String k) {
            return p.get(k);
        }

        int n(String k, int def) {
            try {
                return Integer.parseInt(p.get(k));
            } catch (Exception e) {
                return def;
            }
        }

        /** {latitude, longitude}, or null unless both are given. */
        double[] loc() {
            try {
                return new double[]{Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))};
            } catch (Exception e) {
                return null;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r.p);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            String body = buf.toString("UTF-8").trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, Object> e : ((J) new Parser(body).value()).entrySet())
                    if (!(e.getValue() instanceof Map || e.getValue() instanceof List)) put(r.p, e.getKey(), String.valueOf(e.getValue()));
            } else form(body, r.p);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = "http://" + (host != null ? host : "127.0.0.1:" + port());
            r.token = ex.getRequestHeaders().getFirst("token");
            if (r.token == null || r.token.isEmpty()) r.token = r.p("token") != null ? r.p("token") : r.p("access_token");
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path, r.n("w", 160), r.n("h", 160)));
                return;
            }
            Object res;
            synchronized (this) {
                res = route(path, r);
            }
            if (res == null) send(ex, 404, "application/json; charset=utf-8", json(fail(404, "没有这个接口")).getBytes("UTF-8"));
            else send(ex, 200, "application/json; charset=utf-8", json(res).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", json(fail(500, "服务器错误")).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Form and query pairs; missing, empty and "null" values count as absent. */
    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) put(into, URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void put(Map<String, String> into, String k, String v) {
        if (v != null && !v.isEmpty() && !"null".equals(v)) into.put(k, v);
    }

    private Object route(String path, Req r) {
        switch (path) {
            case "/apiSysApiUser/getSmsCode": return sendSms(r);
            case "/apiSysApiUser/appRegister": return register(r);
            case "/apiSysApiUser/appLogin": return login(r);
            case "/apiSysApiUser/appForgetPassword": return forgetPassword(r);
            case "/apiSysApiUser/appUpdatePassword": return updatePassword(r);
            case "/apiSysApiUser/wxOpenId": return wxOpenId(r);
            case "/apiSysApiUser/appToBinding": return wxBind(r);
            case "/bdApiUser/login": return ok(null);
            case "/apiBanner/v2_1/bannerList": return banners(r);
            case "/apiCourseType/v2_1/oneClass": return categories(r, false);
            case "/apiCourseType/v2_1/topClassList": return categories(r, true);
            case "/apiCourse/v2_1/courseList": return mainCourses(r);
            case "/apiClassification/v1_3/oneClassTwo": return categoryTree(r);
            case "/apiRegion/v1_4/regionList": return cities();
            case "/apiAreas/areasList": return areas(r);
            case "/apiHotWord/hotWordList": return hotWords();
            case "/apiFilter/v2_1/filterList": return filter(r, null);
            case "/apiSearch/v2_1/searchList": return filter(r, r.p("searchName") == null ? "" : r.p("searchName"));
            case "/apiCourse/v2_0/courseDetails": return courseDetail(r);
            case "/apiCourse/v2_0/courseTemplateList": return courseTemplates(r);
            case "/apiSchool/v2_0/albumList": return album(r, schools.get(r.p("schoolId")), "schoolMilieuImg", "s");
            case "/apiTeacher/v2_1/albumList": return album(r, teachers.get(r.p("teacherId")), "img", "t");
            case "/apiBatch/v2_0/choosePaymentScheme": return payScheme(r);
            case "/apiOrder/v2_1/submitOrder": return submitOrder(r);
            case "/apiPay/pay": return pay(r);
            case "/apiBatch/v2_1/myBatchList": return orderList(r);
            case "/apiOrder/v2_1/orderDetails": return orderDetail(r);
            case "/apiOrder/cancelOrder": return cancelOrder(r);
            case "/apiMy/v2_0/myLearningCourseList": return learningCourses(r);
            case "/apiMy/v2_1/myCourseList": return myCourses(r);
            case "/apiMy/v2_1/myCourseSchedule": return myCourseDetail(r);
            case "/apiSignIn/v2_0/mySignInList": return signInList(r);
            case "/apiMy/v2_0/toFinishMyCourse": return finishCourse(r);
            case "/api.php": return "/inspiration/inspirationImgList".equals(r.p("s")) ? pictures(r) : null;
            default: return null;
        }
    }

    static J ok(Object data) {
        return new J().p("code", 0).p("msg", "成功").p("data", data);
    }

    static J fail(int code, String msg) {
        return new J().p("code", code).p("msg", msg);
    }

    /** The phone of the request's token, or null. */
    private String user(Req r) {
        return r.token == null ? null : tokens.get(r.token);
    }

    private String issueToken(String tel) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, tel);
        return t;
    }

    // ---------------------------------------------------------------- account

    private static boolean isPhone(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    /** Checks and uses up the SMS code of this phone. */
    private boolean takeCode(String tel, String code) {
        if (code == null || !code.equals(sms.get(tel))) return false;
        sms.remove(tel);
        return true;
    }

    private Object sendSms(Req r) {
        String tel = r.p("tel");
        if (!isPhone(tel)) return fail(1, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(tel, code);
        System.out.println("SMS code for " + tel + ": " + code);
        return ok(null);
    }

    private J session(String tel) {
        return ok(new J().p("token", issueToken(tel)).p("tel", tel));
    }

    private Object register(Req r) {
        String tel = r.p("tel"), pwd = r.p("password");
        if (!isPhone(tel)) return fail(1, "请输入正确的手机号");
        if (users.containsKey(tel)) return fail(1, "该手机号已注册");
        if (pwd == null || pwd.length() < 6) return fail(1, "密码至少6位");
        if (!takeCode(tel, r.p("vcode"))) return fail(1, "验证码错误");
        users.put(tel, new String[]{pwd, null});
        return session(tel);
    }

    private Object login(Req r) {
        String[] u = users.get(r.p("tel"));
        if (u == null) return fail(1, "该手机号未注册");
        if (u[0] == null || !u[0].equals(r.p("password"))) return fail(1, "密码错误");
        return session(r.p("tel"));
    }

    private Object newPassword(Req r) {
        String pwd = r.p("newPassword");
        if (pwd == null || pwd.length() < 6) return fail(1, "密码至少6位");
        if (!pwd.equals(r.p("confirmPassword"))) return fail(1, "两次输入的密码不一致");
        return null;
    }

    private Object forgetPassword(Req r) {
        String[] u = users.get(r.p("tel"));
        if (u == null) return fail(1, "该手机号未注册");
        Object bad = newPassword(r);
        if (bad != null) return bad;
        if (!takeCode(r.p("tel"), r.p("vcode"))) return fail(1, "验证码错误");
        u[0] = r.p("newPassword");
        return ok(null);
    }

    private Object updatePassword(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        String[] u = users.get(tel);
        if (u[0] != null && !u[0].equals(r.p("password"))) return fail(1, "原密码错误");
        Object bad = newPassword(r);
        if (bad != null) return bad;
        u[0] = r.p("newPassword");
        return ok(null);
    }

    private Object wxOpenId(Req r) {
        if (r.p("code") == null) return fail(1, "缺少微信授权码");
        // Real WeChat OAuth codes are single-use, expire after a few minutes and are exchanged
        // with WeChat for an openid. Here no exchange takes place: the openId is "oid_" plus the
        // code, so the same code gives the same openId on every call and can be reused.
        String openId = "oid_" + r.p("code");
        for (Map.Entry<String, String[]> e : users.entrySet())
            if (openId.equals(e.getValue()[1])) return ok(new J().p("isBinding", 1).p("token", issueToken(e.getKey())));
        String wxToken = UUID.randomUUID().toString().replace("-", "");
        wxTokens.put(wxToken, openId);
        return ok(new J().p("isBinding", 0).p("openId", openId).p("wxToken", wxToken));
    }

    private Object wxBind(Req r) {
        String tel = r.p("tel"), openId = r.p("openId");
        if (openId == null || !openId.equals(wxTokens.get(r.p("wxToken")))) return fail(1, "微信授权已失效，请重新登录");
        if (!isPhone(tel)) return fail(1, "请输入正确的手机号");
        if (!takeCode(tel, r.p("vcode"))) return fail(1, "验证码错误");
        for (String[] u : users.values()) if (openId.equals(u[1])) u[1] = null;
        String[] u = users.get(tel);
        if (u == null) users.put(tel, new String[]{null, openId});
        else u[1] = openId;
        wxTokens.remove(r.p("wxToken"));
        return session(tel);
    }

    // ---------------------------------------------------------------- catalogue

    private static String img(Req r, String name) {
        return r.host + "/img/" + name + ".png";
    }

    private static String dist(Req r, J school) {
        double[] l = r.loc();
        return l == null ? "" : String.valueOf(Math.round(metres(l, school)));
    }

    private static double metres(double[] l, J s) {
        double p1 = Math.toRadians(l[0]), p2 = Math.toRadians(s.d("lat"));
        double dp = p2 - p1, dl = Math.toRadians(s.d("lng") - l[1]);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<J> tags(List<?> ids) {
        List<J> l = new ArrayList<>();
        for (Object id : ids) l.add(new J().p("tagId", id).p("tagName", tagNames.get(id)));
        return l;
    }

    private static int firstPrice(J c) {
        int min = Integer.MAX_VALUE;
        for (J p : objs(c.get("plans"))) min = Math.min(min, p.i("first"));
        return min;
    }

    private static int mostBatches(J c) {
        int max = 0;
        for (J p : objs(c.get("plans"))) max = Math.max(max, p.i("later") + 1);
        return max;
    }

    private static int total(J plan) {
        return plan.i("first") + plan.i("batch") * plan.i("later");
    }

    private static J plan0(J c) {
        return objs(c.get("plans")).get(0);
    }

    private J courseRow(Req r, J c) {
        J s = schools.get(c.s("school"));
        return new J().p("courseLogo", img(r, "course-" + c.s("id"))).p("courseName", c.s("name")).p("courseId", c.s("id"))
                .p("campusDistanceDes", dist(r, s)).p("schoolName", s.s("name")).p("studyCount", c.i("study"))
                .p("firstPayment", String.valueOf(firstPrice(c))).p("studyCycle", String.valueOf(mostBatches(c)))
                .p("isHot", c.i("hot")).p("tagList", tags((List<?>) c.get("tags")));
    }

    private Object banners(Req r) {
        String city = r.p("city") == null ? "武汉市" : r.p("city");
        List<J> l = new ArrayList<>();
        for (J b : objs(seed.get("banners")))
            if (city.equals(b.s("city")))
                l.add(new J().p("imag", img(r, "banner-" + b.s("id"))).p("bannerTitle", b.s("title")).p("id", b.s("id"))
                        .p("infoUrl", b.s("url")).p("urlType", "1"));
        return ok(l);
    }

    private J category(Req r, String id) {
        J c = cats.get(id);
        return new J().p("courseTypeId", id).p("courseTypeName", c.s("name")).p("courseTypeLogo", img(r, "cat-" + id))
                .p("parentId", c.s("parent")).p("level", c.i("level")).p("isTotal", false);
    }

    /** Parents (level 1); the organisation grid also gets the children marked top (level 2). */
    private Object categories(Req r, boolean top) {
        List<J> l = new ArrayList<>();
        for (J c : cats.values())
            if (c.i("level") == 1 || top && c.i("top") == 1) l.add(category(r, c.s("id")));
        return ok(l);
    }

    private Object categoryTree(Req r) {
        List<J> l = new ArrayList<>();
        for (J p : cats.values()) {
            if (p.i("level") != 1) continue;
            List<J> ch = new ArrayList<>();
            for (J c : cats.values())
                if (p.s("id").equals(c.s("parent")))
                    ch.add(new J().p("courseChildTypeId", c.s("id")).p("courseChildTypeName", c.s("name"))
                            .p("courseChildTypeImg", img(r, "cat-" + c.s("id"))).p("courseParentTypeId", p.s("id"))
                            .p("courseParentTypeName", p.s("name")).p("isCheck", false));
            l.add(new J().p("courseParentTypeId", p.s("id")).p("courseParentTypeName", p.s("name"))
                    .p("courseParentTypeImg", img(r, "cat-" + p.s("id"))).p("isCheck", false).p("childList", ch));
        }
        return ok(l);
    }

    private Object cities() {
        TreeMap<String, List<J>> byLetter = new TreeMap<>();
        for (J c : objs(seed.get("cities"))) {
            if (!byLetter.containsKey(c.s("letter"))) byLetter.put(c.s("letter"), new ArrayList<J>());
            byLetter.get(c.s("letter")).add(new J().p("id", c.s("id")).p("name", c.s("name")));
        }
        List<J> l = new ArrayList<>();
        for (Map.Entry<String, List<J>> e : byLetter.entrySet()) l.add(new J().p("letter", e.getKey()).p("list", e.getValue()));
        return ok(l);
    }

    private Object areas(Req r) {
        List<J> l = new ArrayList<>();
        for (J c : objs(seed.get("cities")))
            if (c.s("name").equals(r.p("city")))
                for (Object a : (List<?>) c.get("areas")) l.add(new J().p("areaId", str(a, 0)).p("areaName", str(a, 1)).p("isCheck", false));
        return ok(new J().p("areasList", l));
    }

    private Object hotWords() {
        List<J> l = new ArrayList<>();
        List<?> words = (List<?>) seed.get("hotWords");
        for (int i = 0; i < words.size(); i++) l.add(new J().p("hotWordId", String.valueOf(i + 1)).p("hotWordName", words.get(i)));
        return ok(new J().p("hotWordList", l));
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.n("pageSize", 10)), from = (Math.max(1, r.n("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Object mainCourses(Req r) {
        String city = r.p("cityName") == null ? "武汉市" : r.p("cityName");
        List<Item> items = new ArrayList<>();
        for (J c : courses.values())
            if (city.equals(schools.get(c.s("school")).s("city"))) items.add(new Item(r, c, Collections.singletonList(c)));
        Collections.sort(items, Item.order(0));
        List<J> rows = new ArrayList<>();
        for (Item i : page(items, r)) rows.add(courseRow(r, i.c));
        return ok(new J().p("courseList", rows));
    }

    /** A result row with what it sorts by (sort 0 hot, then near, then id; 1 price; 2 learners; 3 batches). */
    static final class Item {
        final J c;
        final List<J> cs;
        int price = Integer.MAX_VALUE, study, batches, hot;
        final double dist;

        Item(Req r, J c, List<J> cs) {
            this.c = c;
            this.cs = cs;
            for (J x : cs) {
                price = Math.min(price, firstPrice(x));
                study += x.i("study");
                batches = Math.max(batches, mostBatches(x));
                hot = Math.max(hot, x.i("hot"));
            }
            dist = r.loc() == null ? 0 : metres(r.loc(), c.get("lat") != null ? c : (J) c.get("_school"));
        }

        static Comparator<Item> order(int sort) {
            return (a, b) -> sort == 1 ? Integer.compare(a.price, b.price) : sort == 2 ? Integer.compare(b.study, a.study)
                    : sort == 3 ? Integer.compare(b.batches, a.batches)
                    : a.hot != b.hot ? b.hot - a.hot : a.dist != b.dist ? Double.compare(a.dist, b.dist)
                    : Integer.compare(Integer.parseInt(a.c.s("id")), Integer.parseInt(b.c.s("id")));
        }
    }

    private static boolean has(String text, String word) {
        return text != null && text.contains(word);
    }

    /** FILTER_LIST, or SEARCH when word is not null. */
    private Object filter(Req r, String word) {
        String types = r.p("types") == null ? "1" : r.p("types"), city = r.p("city"), region = r.p("regionId");
        String parent = "0".equals(r.p("courseParentTypeId")) ? null : r.p("courseParentTypeId");
        String child = "0".equals(r.p("courseChildTypeId")) ? null : r.p("courseChildTypeId");
        int radius = r.n("distance", 0);
        double[] loc = r.loc();
        Map<String, List<J>> bySchool = new LinkedHashMap<>(), byTeacher = new LinkedHashMap<>();
        List<Item> items = new ArrayList<>();
        for (J c : courses.values()) {
            J s = schools.get(c.s("school")), t = teachers.get(c.s("teacher")), cat = cats.get(c.s("cat"));
            if (city != null && !city.equals(s.s("city")) || region != null && !region.equals(s.s("area"))) continue;
            if (child != null && !child.equals(c.s("cat")) || parent != null && !parent.equals(cat.s("parent"))) continue;
            if (radius > 0 && loc != null && metres(loc, s) > radius) continue;
            if (word != null && !(has(c.s("name"), word) || has(cat.s("name"), word) || has(cats.get(cat.s("parent")).s("name"), word)
                    || has(s.s("name"), word) || has(t.s("name"), word))) continue;
            if ("1".equals(types)) items.add(new Item(r, c, Collections.singletonList(c)));
            add(bySchool, s.s("id"), c);
            add(byTeacher, t.s("id"), c);
        }
        if ("2".equals(types))
            for (Map.Entry<String, List<J>> e : bySchool.entrySet()) items.add(new Item(r, schools.get(e.getKey()), e.getValue()));
        if ("3".equals(types))
            for (Map.Entry<String, List<J>> e : byTeacher.entrySet()) items.add(new Item(r, teachers.get(e.getKey()), e.getValue()));
        Collections.sort(items, Item.order(r.n("sort", 0)));
        List<J> rows = new ArrayList<>();
        for (Item i : page(items, r)) rows.add("1".equals(types) ? courseRow(r, i.c) : "2".equals(types) ? orgRow(r, i) : teacherRow(r, i));
        return ok(new J().p("dataCount", items.size()).p("dataList", rows));
    }

    private static void add(Map<String, List<J>> m, String k, J c) {
        if (!m.containsKey(k)) m.put(k, new ArrayList<J>());
        m.get(k).add(c);
    }

    /** At most two courses in courseList; courseCount holds them all. */
    private List<J> twoCourses(Req r, Item i) {
        List<J> l = new ArrayList<>();
        for (J c : i.cs.subList(0, Math.min(2, i.cs.size()))) l.add(courseRow(r, c));
        return l;
    }

    private J orgRow(Req r, Item i) {
        J s = i.c;
        return new J().p("schoolId", s.s("id")).p("schoolName", s.s("name")).p("firstPayment", String.valueOf(i.price))
                .p("studyCount", i.study).p("campusDistanceDes", dist(r, s)).p("schoolLogo", img(r, "school-" + s.s("id")))
                .p("cycleCount", String.valueOf(i.batches)).p("approveStatus", s.i("approve")).p("courseCount", i.cs.size())
                .p("schoolAddress", s.s("address")).p("tagList", tags((List<?>) s.get("tags"))).p("courseList", twoCourses(r, i));
    }

    private J teacherRow(Req r, Item i) {
        J t = i.c, s = schools.get(t.s("school"));
        return new J().p("teacherName", t.s("name")).p("teacherId", t.s("id")).p("schoolId", s.s("id"))
                .p("teacherTitle", t.s("title")).p("campusDistanceDes", dist(r, s)).p("firstPayment", String.valueOf(i.price))
                .p("cycleCount", String.valueOf(i.batches)).p("studyCount", i.study).p("courseCount", i.cs.size())
                .p("approveStatus", t.i("approve")).p("teacherIcon", img(r, "teacher-" + t.s("id"))).p("schoolName", s.s("name"))
                .p("schoolAddress", s.s("address")).p("tagList", tags((List<?>) s.get("tags"))).p("courseList", twoCourses(r, i));
    }

    private Object courseDetail(Req r) {
        J c = courses.get(r.p("courseId"));
        if (c == null) return fail(1, "课程不存在");
        return ok(new J().p("courseId", c.s("id")).p("courseName", c.s("name"))
                .p("courseTotalPrice", String.valueOf(total(plan0(c)))).p("courseType", c.i("type")));
    }

    private Object courseTemplates(Req r) {
        J c = courses.get(r.p("courseId"));
        if (c == null) return fail(1, "课程不存在");
        List<J> l = new ArrayList<>();
        for (J p : objs(c.get("plans")))
            l.add(new J().p("templateId", p.s("id")).p("batchPrice", String.valueOf(p.i("batch")))
                    .p("cycleCount", String.valueOf(p.i("later"))).p("courseFirstPrice", String.valueOf(p.i("first")))
                    .p("paymentDay", String.valueOf(p.i("days"))).p("isCheck", false));
        return ok(new J().p("courseId", c.s("id")).p("courseName", c.s("name")).p("courseTotalPrice", String.valueOf(total(plan0(c))))
                .p("courseType", c.i("type")).p("courseHour", c.i("hours")).p("courseTemplateList", l));
    }

    private Object album(Req r, J owner, String key, String prefix) {
        List<J> l = new ArrayList<>();
        int type = r.n("type", 0);
        List<?> counts = owner == null ? Collections.emptyList() : (List<?>) owner.get("albums");
        if (type >= 1 && type <= counts.size())
            for (int i = 1; i <= num(counts.get(type - 1)); i++)
                l.add(new J().p(key, img(r, "album-" + prefix + owner.s("id") + "-" + type + "-" + i)));
        return ok(l);
    }

    private Object pictures(Req r) {
        List<J> l = new ArrayList<>();
        List<?> all = (List<?>) seed.get("pictures");
        int count = Math.max(1, r.n("count", 19)), from = (Math.max(1, r.n("page", 1)) - 1) * count;
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            int w = num(((List<?>) all.get(i)).get(0)), h = num(((List<?>) all.get(i)).get(1));
            String url = img(r, "pic-" + (i + 1));
            l.add(new J().p("picture", new J().p("url", url + "?w=" + w + "&h=" + h).p("size", new J().p("width", w).p("height", h)))
                    .p("thumb", new J().p("url", url + "?w=" + w / 2 + "&h=" + h / 2).p("size", new J().p("width", w / 2).p("height", h / 2))));
        }
        return ok(l);
    }

    /** A solid-colour PNG whose colour follows the image name. */
    private static byte[] png(String name, int w, int h) throws IOException {
        w = Math.max(1, Math.min(w, 1000));
        h = Math.max(1, Math.min(h, 1000));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- orders

    static final class Order {
        final String id, tel, name, course, plan;
        final long created;
        final int[] batches; // 0 unpaid, 1 overdue, 2 paid, 3 cancelled
        String state = "open"; // open, cancelled, expired, finished
        int signs;

        Order(String id, String tel, String name, String course, String plan, long created, int n) {
            this.id = id;
            this.tel = tel;
            this.name = name;
            this.course = course;
            this.plan = plan;
            this.created = created;
            this.batches = new int[n];
        }

        int count(int status) {
            int n = 0;
            for (int b : batches) if (b == status) n++;
            return n;
        }

        boolean allPaid() {
            return count(2) == batches.length;
        }

        /** Index of the first batch not paid yet (unpaid or overdue), or -1. */
        int next() {
            for (int i = 0; i < batches.length; i++) if (batches[i] < 2) return i;
            return -1;
        }
    }

    /** The order's status in the list table, the detail table and as a course (api-spec.md §3); course 0 = no course yet. */
    private int[] status(Order o) {
        int next = o.next();
        if ("cancelled".equals(o.state)) return new int[]{3, 4, 4};
        if ("expired".equals(o.state)) return new int[]{4, 3, 6};
        if ("finished".equals(o.state)) return new int[]{2, 3, 3};
        if (o.allPaid()) return new int[]{2, 3, 1};
        if (o.count(1) > 0) return new int[]{1, 2, 2};
        if (next == 0) return new int[]{0, 0, 0};
        J c = courses.get(o.course);
        return new int[]{0, 1, c.i("type") == 1 && leftHours(o) <= 0 ? 5 : 1};
    }

    private J plan(Order o) {
        return plans.get(o.plan);
    }

    private int price(Order o, int batch) {
        return batch == 0 ? plan(o).i("first") : plan(o).i("batch");
    }

    /** Class hours the first batch gives (its share of the price), and each later batch. */
    private int[] hours(Order o) {
        J p = plan(o);
        int all = courses.get(o.course).i("hours"), first = (int) Math.round((double) all * p.i("first") / total(p));
        return new int[]{first, p.i("later") == 0 ? 0 : (all - first) / p.i("later")};
    }

    private int leftHours(Order o) {
        int[] h = hours(o);
        int got = 0;
        for (int i = 0; i < o.batches.length; i++) if (o.batches[i] == 2) got += i == 0 ? h[0] : h[1];
        if (o.allPaid()) got = courses.get(o.course).i("hours");
        return Math.max(0, got - o.signs);
    }

    private long due(Order o, int batch) {
        return batch == 0 ? o.created + CLOSE_MS : o.created + batch * plan(o).i("days") * DAY;
    }

    private static long daysUntil(long t) {
        return Math.max(0, (t - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    private int notPaid(Order o) {
        int sum = 0;
        for (int i = 0; i < o.batches.length; i++) if (o.batches[i] < 2) sum += price(o, i);
        return sum;
    }

    private static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
    }

    private static String sn(Order o) {
        return "OD" + fmt("yyyyMMdd", o.created) + o.id;
    }

    private Order order(Req r, String tel, String key) {
        for (Order o : orders) if (o.id.equals(r.p(key)) && o.tel.equals(tel)) return o;
        return null;
    }

    private List<Order> ordersOf(String tel) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders) if (o.tel.equals(tel)) l.add(0, o);
        return l;
    }

    private Object payScheme(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        J c = courses.get(r.p("courseId"));
        if (c == null) return fail(1, "课程不存在");
        J chosen = plans.get(r.p("schemeId"));
        List<J> l = new ArrayList<>();
        for (J p : objs(c.get("plans"))) {
            int first = (int) Math.round((double) c.i("hours") * p.i("first") / total(p));
            l.add(new J().p("payCycle", p.i("days")).p("courseFirstTimes", String.valueOf(first)).p("firstPayment", String.valueOf(p.i("first")))
                    .p("schemeId", p.s("id")).p("surplusAverageCourseTimes", String.valueOf(p.i("later") == 0 ? 0 : (c.i("hours") - first) / p.i("later")))
                    .p("surplusAveragePrice", String.valueOf(p.i("batch"))).p("surplusBatchTimes", p.i("later")));
        }
        J p = chosen != null && c.s("id").equals(chosen.s("course")) ? chosen : plan0(c);
        return ok(new J().p("courseType", c.i("type")).p("courseName", c.s("name")).p("schemeId", r.p("schemeId") == null ? "" : r.p("schemeId"))
                .p("courseTimes", c.i("hours")).p("mobile", tel).p("courseLogo", img(r, "course-" + c.s("id")))
                .p("coursePrice", String.valueOf(total(p))).p("schemeList", l));
    }

    private Object submitOrder(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        J c = courses.get(r.p("courseId")), p = plans.get(r.p("schemeId"));
        if (c == null) return ok(new J().p("code", 1).p("orderMsg", "课程不存在"));
        if (p == null || !c.s("id").equals(p.s("course"))) return ok(new J().p("code", 1).p("orderMsg", "请选择支付方案"));
        if (r.p("userName") == null || r.p("userName").trim().isEmpty()) return ok(new J().p("code", 1).p("orderMsg", "请填写学员姓名"));
        for (Order o : orders)
            if (o.tel.equals(tel) && o.course.equals(c.s("id")) && status(o)[1] == 0)
                return ok(new J().p("code", -1).p("orderId", Integer.parseInt(o.id)).p("orderMsg", "订单已生成"));
        int id = 1000;
        for (Order o : orders) id = Math.max(id, Integer.parseInt(o.id));
        Order o = new Order(String.valueOf(id + 1), tel, r.p("userName").trim(), c.s("id"), p.s("id"), System.currentTimeMillis(), p.i("later") + 1);
        orders.add(o);
        return ok(new J().p("code", 0).p("orderId", id + 1).p("orderMsg", "下单成功"));
    }

    /** Hands out what the payment provider needs; the order stays unpaid (paying is the provider's part). */
    private Object pay(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        Order o = order(r, tel, "oid");
        if (o == null) return fail(1, "订单不存在");
        if (status(o)[1] > 2) return fail(1, "该订单无需支付");
        int type = r.n("type", 0), next = o.next();
        String amount = String.valueOf("1".equals(r.p("isPayAll")) ? notPaid(o) : price(o, next));
        String tradeNo = sn(o) + "-" + (next + 1), nonce = Long.toHexString(random.nextLong());
        J msg;
        if (type == 1) {
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            // In real WeChat Pay, prepayid comes from WeChat's unified-order call, and sign is an
            // MD5 or HMAC-SHA256 digest of the sorted parameters keyed with the merchant's API
            // key. Here prepayid is built from the current second and the order id. partnerid is a
            // fixed value. sign is only the upper-case hex hashCode of trade number, amount and
            // nonce.
            msg = new J().p("appid", seed.s("payAppId")).p("partnerid", "1900000109").p("prepayid", "wx" + stamp + o.id)
                    .p("package", "Sign=WXPay").p("noncestr", nonce).p("timestamp", stamp)
                    .p("sign", Integer.toHexString((tradeNo + amount + nonce).hashCode()).toUpperCase());
        } else if (type == 2) {
            String biz = json(new J().p("out_trade_no", tradeNo).p("total_amount", amount).p("subject", courses.get(o.course).s("name")));
            try {
                biz = URLEncoder.encode(biz, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            msg = new J().p("alipayKey", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz + "&sign=" + nonce);
        } else return fail(1, "请选择支付方式");
        return ok(new J().p("type", type).p("payMsg", msg));
    }

    private Object orderList(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN).p("data", new ArrayList<Object>());
        List<J> l = new ArrayList<>();
        for (Order o : ordersOf(tel)) {
            int[] st = status(o);
            int next = o.next(), overdue = o.count(1), amount = 0;
            J c = courses.get(o.course), s = schools.get(c.s("school"));
            if (st[0] == 0) amount = price(o, next);
            for (int i = 0; i < o.batches.length; i++)
                if (st[0] == 1 ? o.batches[i] == 1 : st[0] > 1 && o.batches[i] == 2) amount += price(o, i);
            int cycle = next < 0 ? o.batches.length : next + 1;
            l.add(new J().p("orderId", o.id).p("type", 0).p("sn", sn(o)).p("amount", String.valueOf(amount)).p("courseId", c.s("id"))
                    .p("courseName", c.s("name")).p("surplusCourseTime", c.i("type") == 1 ? String.valueOf(leftHours(o)) : "")
                    .p("fishCycleCount", String.valueOf(o.count(2))).p("cycleCount", String.valueOf(o.batches.length))
                    .p("courseLogo", img(r, "course-" + c.s("id"))).p("orgId", s.s("id")).p("orgName", s.s("name"))
                    .p("childSn", sn(o) + "-" + cycle).p("timeLeft", st[0] == 0 ? daysUntil(due(o, next)) : 0L).p("cycle", cycle)
                    .p("cycleOverCount", overdue).p("orderStatus", st[0]).p("courseType", c.i("type")));
        }
        return ok(l);
    }

    private Object orderDetail(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        Order o = order(r, tel, "orderId");
        if (o == null) return fail(1, "订单不存在");
        int[] st = status(o), h = hours(o);
        int next = o.next(), n = o.batches.length;
        J c = courses.get(o.course), s = schools.get(c.s("school")), p = plan(o);
        long left = next < 0 ? 0 : Math.max(0, due(o, next) - System.currentTimeMillis());
        boolean countDown = st[1] <= 1 && left > 0;
        String forth = st[1] <= 2 ? String.valueOf(price(o, next)) : "0", rest = st[1] <= 2 ? String.valueOf(notPaid(o)) : "0";
        String[] texts = {"请在30分钟内完成首批支付，超时订单自动关闭", "第" + (next + 1) + "批请于" + fmt("MM-dd", due(o, Math.max(0, next))) + "前支付",
                "第" + (next + 1) + "批已逾期，请尽快补交，逾期将面临停课", "finished".equals(o.state) ? "课程已完结" : "expired".equals(o.state) ? "课程已到期" : "订单已全部支付",
                "订单已取消"};
        List<J> bl = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int b = o.batches[i];
            String explain = b == 2 ? "已支付 ¥" + price(o, i) : b == 1 ? "已逾期 ¥" + price(o, i) : b == 3 ? "已取消"
                    : fmt("MM-dd", due(o, i)) + "前支付 ¥" + price(o, i);
            bl.add(new J().p("orderChildId", o.id + "-" + (i + 1)).p("curBatch", i + 1).p("orderChildExplain", explain).p("orderChildStatus", b));
        }
        return ok(new J().p("courseId", c.s("id")).p("orderId", o.id).p("surplusAveragePrice", String.valueOf(p.i("batch")))
                .p("campusDistanceDes", dist(r, s)).p("isCountDown", countDown ? 1 : 0).p("remainingDes", "待支付 ¥" + rest)
                .p("statusDescription", texts[st[1]]).p("acctTel", o.tel).p("orderStatus", st[1]).p("courseTotalPrice", String.valueOf(total(p)))
                .p("courseFirstTimes", String.valueOf(h[0])).p("courseName", c.s("name")).p("batchCount", o.count(2) + "/" + n)
                .p("firstPayment", String.valueOf(p.i("first"))).p("lastDes", "全部支付 ¥" + rest).p("courseLogo", img(r, "course-" + c.s("id")))
                .p("schoolAddress", s.s("address")).p("orderDate", fmt("yyyy-MM-dd HH:mm", o.created))
                .p("surplusAverageCourseTimes", String.valueOf(h[1])).p("surplusBatchTimes", p.i("later")).p("courseType", c.i("type"))
                .p("payCycle", p.i("days")).p("sn", sn(o)).p("schoolName", s.s("name")).p("schoolId", s.s("id"))
                .p("schoolLogo", img(r, "school-" + s.s("id"))).p("countDownValue", countDown ? left : 0L).p("acctName", o.name)
                .p("schoolLongitude", String.valueOf(s.d("lng"))).p("schoolLatitude", String.valueOf(s.d("lat")))
                .p("remainingPayment", rest).p("forthwithPayment", forth).p("forthwithDes", "支付本批 ¥" + forth).p("orderBatchList", bl));
    }

    /** Only an overdue order can be cancelled; its unpaid batches and its course are cancelled with it. */
    private Object cancelOrder(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        Order o = order(r, tel, "orderId");
        if (o == null) return fail(1, "订单不存在");
        if (status(o)[1] != 2) return fail(1, "只有逾期订单可以取消");
        o.state = "cancelled";
        for (int i = 0; i < o.batches.length; i++) if (o.batches[i] < 2) o.batches[i] = 3;
        return ok(null);
    }

    // ---------------------------------------------------------------- my courses

    private Object learningCourses(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        List<J> l = new ArrayList<>();
        for (Order o : ordersOf(tel)) {
            int[] st = status(o);
            if (st[2] != 1 && st[2] != 2 && st[2] != 5) continue;
            J c = courses.get(o.course), s = schools.get(c.s("school"));
            long until = o.created + (long) o.count(2) * plan(o).i("days") * DAY;
            l.add(new J().p("courseName", c.s("name")).p("schoolName", s.s("name")).p("orderId", o.id).p("campusAddress", s.s("address"))
                    .p("curCycle", o.count(2)).p("leftHour", String.valueOf(leftHours(o))).p("totalCycle", o.batches.length)
                    .p("courseId", c.s("id")).p("schoolId", s.s("id")).p("courseType", c.i("type")).p("orderStatus", st[0])
                    .p("longitude", String.valueOf(s.d("lng"))).p("latitude", String.valueOf(s.d("lat"))).p("leftDay", (int) daysUntil(until)));
        }
        return ok(l);
    }

    /** Tab "1" holds courses still being paid in batches, tab "2" the others (paid, closed, cancelled, expired). */
    private Object myCourses(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN).p("data", new J().p("myCourseList", new ArrayList<Object>()));
        int tab = r.n("type", 1);
        List<J> l = new ArrayList<>();
        for (Order o : ordersOf(tel)) {
            int[] st = status(o);
            if (st[2] == 0 || ("open".equals(o.state) && !o.allPaid() ? 1 : 2) != tab) continue;
            J c = courses.get(o.course);
            l.add(courseRow(r, c).p("orderId", o.id).p("schoolId", c.s("school")).p("courseType", c.i("type")).p("type", tab)
                    .p("courseStatus", st[2]).p("courseOrderDate", fmt("yyyy-MM-dd", o.created)));
        }
        return ok(new J().p("myCourseList", l));
    }

    private Object myCourseDetail(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        Order o = order(r, tel, "orderId");
        if (o == null || status(o)[2] == 0) return fail(1, "课程不存在");
        int st = status(o)[2];
        J c = courses.get(o.course), s = schools.get(c.s("school"));
        return ok(new J().p("courseId", c.s("id")).p("courseName", c.s("name")).p("code", "BX" + o.id + o.tel.substring(7))
                .p("schoolAddress", s.s("address")).p("codeIsFail", st == 1 ? 0 : 1).p("schoolName", s.s("name"))
                .p("schoolLongitude", String.valueOf(s.d("lng"))).p("courseStatus", st).p("campusDistanceDes", dist(r, s))
                .p("schoolLatitude", String.valueOf(s.d("lat"))).p("courseType", c.i("type")).p("schoolAreaName", areaNames.get(s.s("area")))
                .p("orderId", o.id).p("isAllPaidStatus", o.allPaid() ? 1 : 0).p("signInData", signIns(o, r)));
    }

    /** Sign-ins spread between the order date and now, newest first; each used one class hour. */
    private J signIns(Order o, Req r) {
        List<J> all = new ArrayList<>();
        long span = System.currentTimeMillis() - o.created;
        String result = courses.get(o.course).i("type") == 1 ? "核销1课时" : "签到成功";
        for (int k = 0; k < o.signs; k++) {
            long t = System.currentTimeMillis() - (k + 1) * span / (o.signs + 1);
            all.add(new J().p("id", o.id + "-" + (o.signs - k)).p("title", "已签到").p("describe", courses.get(o.course).s("name"))
                    .p("signDate", fmt("yyyy-MM-dd", t)).p("signResult", result).p("signTime", fmt("HH:mm", t)));
        }
        return new J().p("count", String.valueOf(o.signs)).p("signList", page(all, r));
    }

    private Object signInList(Req r) {
        String tel = user(r);
        J empty = new J().p("count", "0").p("signList", new ArrayList<Object>());
        if (tel == null) return fail(401, NO_LOGIN).p("data", empty);
        Order o = order(r, tel, "orderId");
        return o == null ? fail(1, "课程不存在").p("data", empty) : ok(signIns(o, r));
    }

    /** A driving course, fully paid, is closed when the learner has the licence. */
    private Object finishCourse(Req r) {
        String tel = user(r);
        if (tel == null) return fail(401, NO_LOGIN);
        Order o = order(r, tel, "orderId");
        if (o == null) return fail(1, "课程不存在");
        if (courses.get(o.course).i("type") != 2 || status(o)[2] != 1 || !o.allPaid()) return fail(1, "该课程不能结课");
        o.state = "finished";
        return ok(null);
    }

    // ---------------------------------------------------------------- JSON

    /** A JSON object with short typed getters; p() puts and returns itself. */
    @SuppressWarnings("serial")
    static final class J extends LinkedHashMap<String, Object> {
        J p(String k, Object v) {
            put(k, v);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? null : String.valueOf(v);
        }

        int i(String k) {
            return num(get(k));
        }

        double d(String k) {
            return ((Number) get(k)).doubleValue();
        }
    }

    @SuppressWarnings("unchecked")
    static List<J> objs(Object list) {
        return (List<J>) list;
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
    }

    static String str(Object list, int i) {
        return String.valueOf(((List<?>) list).get(i));
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (((String) e.getKey()).startsWith("_")) continue;
                if (!first) b.append(',');
                first = false;
                write(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            for (int i = 0; i < ((List<?>) o).size(); i++) {
                if (i > 0) b.append(',');
                write(b, ((List<?>) o).get(i));
            }
            b.append(']');
        } else b.append(o); // numbers, booleans, null
    }

    /** Reads the JSON of the seed file and of JSON request bodies. */
    static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        /** After an item: true at the closing bracket, false at a comma; steps over either. */
        private boolean end(char close) {
            return next() == close | s.charAt(i++) != ',';
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                J m = new J();
                List<Object> l = new ArrayList<>();
                i++;
                if (next() == (c == '{' ? '}' : ']')) i++;
                else if (c == '[') do l.add(value()); while (!end(']'));
                else do {
                    next();
                    String k = (String) value();
                    next();
                    i++; // ':'
                    m.put(k, value());
                } while (!end('}'));
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char e = s.charAt(i);
                    if (e == '\\') {
                        int k = "nrtbf".indexOf(e = s.charAt(++i));
                        if (e == 'u') {
                            e = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (k >= 0) e = "\n\r\t\b\f".charAt(k);
                    }
                    b.append(e);
                }
                i++;
                return b.toString();
            }
            for (String word : new String[]{"true", "false", "null"})
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }
    }
}
