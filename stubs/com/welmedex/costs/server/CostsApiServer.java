// Stand-in for the costs API server the app calls, and for WeChat's sign-in service (see the class
// comment below).
package com.welmedex.costs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the costs API server the app calls (http://127.0.0.1:18080/costs/api/), for local
 * runs and tests: JDK HttpServer + Gson, all state in memory; SMS codes are printed on System.out.
 * It also stands in for WeChat's sign-in service (sns/oauth2/access_token, sns/userinfo on the same
 * port): a sign-in code is known only once a test registers it with {@link #addWeChatCode}.
 */
public class CostsApiServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final String[] TYPE_NAMES = {"餐饮", "交通", "购物", "娱乐", "住房", "其他"};
    private static final Color[] TYPE_COLORS = {new Color(0xFF7043), new Color(0x42A5F5),
            new Color(0xAB47BC), new Color(0xFFCA28), new Color(0x66BB6A), new Color(0x78909C)};
    private static final Set<String> PROTECTED = Set.of("member/update", "member/changePassword",
            "expenseTypes", "resource/upload", "expense/create", "expense/search", "expense/summary",
            "expense/dates", "expense/delete");
    private static final Map<String, String> CONTENT_TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg",
            "png", "image/png", "gif", "image/gif", "mp3", "audio/mpeg", "amr", "audio/amr", "aac", "audio/aac");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<ExpenseType> types = new ArrayList<>();
    private final List<byte[]> icons = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();        // mobile + "/" + type -> last code
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    private final Map<String, UUID> tokens = new HashMap<>();         // accessToken -> memberId
    private final Map<UUID, Resource> resources = new HashMap<>();
    private final Map<UUID, Expense> expenses = new LinkedHashMap<>();
    private final Map<String, WxAccount> wxCodes = new HashMap<>();    // WeChat sign-in code -> account
    private final Map<String, WxAccount> wxTokens = new HashMap<>();   // WeChat access_token -> account

    /** A WeChat account, in the field names of WeChat's userinfo answer. */
    private static class WxAccount {
        String openid;
        String nickname;
        String headimgurl;
    }

    private static class Member {
        UUID memberId;
        String displayName;
        String mobile;
        Resource headerImage;
        UUID headerImageId;
        transient String password;
        transient String thirdParty;   // thirdPartyType + ":" + thirdPartyId
    }

    private static class ExpenseType {
        UUID expenseTypeId;
        String name;
        String iconUrl;
    }

    private static class Resource {
        UUID resourceId;
        String name;
        String originalFileName;
        String extension;
        Integer size;
        Date createdDate;
        String url;
        transient byte[] data;
    }

    private static class Expense {
        UUID expenseId;
        Date createdDate;
        UUID memberId;
        UUID expenseTypeId;
        String expenseTypeName;
        ExpenseType expenseType;
        Date expenseDate;
        Double amount;
        String comments;
        UUID audioFileId;
        Resource audioFile;
        UUID picFileId;
        Resource picFile;
    }

    /** Every JSON body other than an Expense: Code, Register, Password, MemberLoginInfo, Member, ExpenseCriteria. */
    private static class Form {
        String mobile;
        Integer type;
        String validationCode;
        String password;
        String newPassword;
        String loginName;
        String displayName;
        Integer thirdPartyType;
        String thirdPartyId;
        UUID headerImageId;
        UUID expenseId;
        Date fromDate;
        Date toDate;
    }

    /** A failed check; answered as HTTP 200 {"error": message}. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private CostsApiServer(int port) throws IOException {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            ExpenseType t = new ExpenseType();
            t.expenseTypeId = UUID.nameUUIDFromBytes(("costs-type-" + TYPE_NAMES[i]).getBytes(UTF_8));
            t.name = TYPE_NAMES[i];
            types.add(t);
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(TYPE_COLORS[i]);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            icons.add(png.toByteArray());
        }
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "costs-api");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/costs/", this::handle);
        server.createContext("/sns/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port (see {@link #port()}). */
    public static CostsApiServer start(int port) {
        try {
            return new CostsApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code sent to this mobile for this type (1 register, 4 reset password), or null. */
    public synchronized String sentCode(String mobile, int type) {
        return codes.get(mobile + "/" + type);
    }

    /** Lets WeChat's sign-in service accept this code once, for this account. */
    public synchronized void addWeChatCode(String code, String openid, String nickname, String headimgurl) {
        WxAccount a = new WxAccount();
        a.openid = openid;
        a.nickname = nickname;
        a.headimgurl = headimgurl;
        wxCodes.put(code, a);
    }

    public synchronized int memberCount() {
        return members.size();
    }

    public static void main(String[] args) throws InterruptedException {
        CostsApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("costs API stand-in on http://127.0.0.1:" + server.port() + "/costs/api/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + port();
            }
            if (path.startsWith("/costs/api/")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String json = api(path.substring("/costs/api/".length()), body,
                        ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestHeaders().getFirst("AccessToken"), host);
                send(ex, json == null ? 404 : 200, "application/json; charset=utf-8",
                        (json == null ? "{\"error\":\"接口不存在\"}" : json).getBytes(UTF_8));
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json; charset=utf-8",
                        weChat(path.substring("/sns/".length()), ex.getRequestURI().getRawQuery()).getBytes(UTF_8));
            } else if (path.matches("/costs/icons/\\d+\\.png")) {
                int n = Integer.parseInt(path.replaceAll("\\D", ""));
                boolean found = n >= 1 && n <= icons.size();
                send(ex, found ? 200 : 404, "image/png", found ? icons.get(n - 1) : new byte[0]);
            } else if (path.startsWith("/costs/files/")) {
                Resource r = resourceAt(path.substring("/costs/files/".length()));
                if (r == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, CONTENT_TYPES.getOrDefault(r.extension, "application/octet-stream"), r.data);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"error\":\"服务器内部错误\"}".getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    /** Answers one API call as JSON, or null for an unknown path. */
    private synchronized String api(String name, byte[] body, String contentType, String token, String host) {
        try {
            Member me = token == null || !tokens.containsKey(token) ? null : members.get(tokens.get(token));
            if (PROTECTED.contains(name)) {
                check(me != null, "请先登录");
            }
            Object answer = call(name, body, contentType, me, host);
            return answer == null ? null : gson.toJson(answer);
        } catch (Fail e) {
            return gson.toJson(Map.of("error", e.getMessage()));
        } catch (JsonParseException e) {
            return gson.toJson(Map.of("error", "请求格式错误"));
        }
    }

    /**
     * Stands in for WeChat's sign-in service: answers one call in WeChat's field names, a code once
     * for the account a test registered, and WeChat's error form for anything else.
     */
    private synchronized String weChat(String name, String query) {
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        if (name.equals("oauth2/access_token")) {
            if (!"authorization_code".equals(q.get("grant_type"))) {
                return gson.toJson(Map.of("errcode", 40002, "errmsg", "invalid grant_type"));
            }
            // As at WeChat, a code works only once, because it is removed here on first use.
            // Unlike WeChat, where an unused code expires after about five minutes, a code
            // registered with addWeChatCode stays valid until it is used.
            WxAccount a = wxCodes.remove(q.get("code"));
            if (a == null) {
                return gson.toJson(Map.of("errcode", 40029, "errmsg", "invalid code"));
            }
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            // The token stays valid for as long as this server runs. The answer still reports
            // expires_in 7200, as WeChat does, but WeChat's tokens stop working after that many
            // seconds.
            wxTokens.put(accessToken, a);
            // WeChat's answer also carries a refresh_token, and sometimes a unionid. This one
            // gives only access_token, expires_in, openid and scope, so a client that reads
            // refresh_token finds none.
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access_token", accessToken);
            answer.put("expires_in", 7200);
            answer.put("openid", a.openid);
            answer.put("scope", "snsapi_userinfo");
            return gson.toJson(answer);
        }
        if (name.equals("userinfo")) {
            WxAccount a = wxTokens.get(q.get("access_token"));
            return a != null && a.openid.equals(q.get("openid")) ? gson.toJson(a)
                    : gson.toJson(Map.of("errcode", 40014, "errmsg", "invalid access_token"));
        }
        return gson.toJson(Map.of("errcode", 40066, "errmsg", "invalid url"));
    }

    private Object call(String name, byte[] body, String contentType, Member me, String host) {
        switch (name) {
            case "validationCodes/send": {
                Form f = json(body, Form.class);
                check(!empty(f.mobile), "手机号不能为空");
                check(f.type != null && (f.type == 1 || f.type == 4), "验证码类型错误");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(f.mobile + "/" + f.type, code);
                System.out.println("[SMS] " + f.mobile + " type " + f.type + " code " + code);
                return Map.of();
            }
            case "member/register": {
                Form f = json(body, Form.class);
                check(!empty(f.mobile), "手机号不能为空");
                check(!empty(f.password), "密码不能为空");
                check(codeMatches(f, 1), "验证码错误");
                check(byMobile(f.mobile) == null, "该手机号已注册");
                Member m = newMember(f.mobile);
                m.mobile = f.mobile;
                m.password = f.password;
                return Map.of();
            }
            case "member/resetPassword": {
                Form f = json(body, Form.class);
                Member m = byMobile(f.mobile);
                check(m != null, "该手机号未注册");
                check(!empty(f.password), "密码不能为空");
                check(codeMatches(f, 4), "验证码错误");
                m.password = f.password;
                return Map.of();
            }
            case "member/login": {
                Form f = json(body, Form.class);
                int type = f.thirdPartyType == null ? 0 : f.thirdPartyType;
                Member m;
                if (type == 0) {
                    m = byMobile(f.loginName);
                    check(m != null && m.password != null && m.password.equals(f.password), "手机号或密码错误");
                } else {
                    check(type == 1 || type == 2, "不支持的登录方式");
                    check(!empty(f.thirdPartyId), "第三方登录信息不完整");
                    String key = type + ":" + f.thirdPartyId;
                    m = members.values().stream().filter(x -> key.equals(x.thirdParty)).findFirst().orElse(null);
                    if (m == null) {
                        m = newMember(empty(f.displayName) ? (type == 1 ? "QQ用户" : "微信用户") : f.displayName);
                        m.thirdParty = key;
                    }
                }
                String accessToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(accessToken, m.memberId);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("accessToken", accessToken);
                answer.put("member", m);
                return answer;
            }
            case "member/verifyToken":
                return Map.of("verified", me != null);
            case "member/update": {
                Form f = json(body, Form.class);
                if (f.displayName != null) {
                    check(!f.displayName.trim().isEmpty(), "昵称不能为空");
                    me.displayName = f.displayName.trim();
                }
                if (f.headerImageId != null) {
                    me.headerImage = resource(f.headerImageId, "头像文件不存在");
                    me.headerImageId = f.headerImageId;
                }
                return Map.of();
            }
            case "member/changePassword": {
                Form f = json(body, Form.class);
                check(me.password != null && me.password.equals(f.password), "原密码错误");
                check(!empty(f.newPassword), "新密码不能为空");
                me.password = f.newPassword;
                return Map.of();
            }
            case "expenseTypes": {
                List<ExpenseType> data = new ArrayList<>();
                types.forEach(t -> data.add(type(t.expenseTypeId, host)));
                return Map.of("data", data);
            }
            case "resource/upload":
                return upload(body, contentType, host);
            case "expense/create": {
                Expense e = json(body, Expense.class);
                e.expenseType = e.expenseTypeId == null ? null : type(e.expenseTypeId, host);
                check(e.expenseType != null, "支出类型不存在");
                check(e.amount != null, "金额不能为空");
                e.expenseId = UUID.randomUUID();
                e.createdDate = new Date();
                e.memberId = me.memberId;
                e.expenseTypeName = e.expenseType.name;
                if (e.expenseDate == null) {
                    e.expenseDate = e.createdDate;
                }
                e.audioFile = e.audioFileId == null ? null : resource(e.audioFileId, "语音文件不存在");
                e.picFile = e.picFileId == null ? null : resource(e.picFileId, "图片文件不存在");
                expenses.put(e.expenseId, e);
                return e;
            }
            case "expense/search":
                return Map.of("data", find(me, json(body, Form.class), host));
            case "expense/summary": {
                Map<UUID, Double> sums = new LinkedHashMap<>();
                double total = 0;
                for (Expense e : find(me, json(body, Form.class), host)) {
                    sums.merge(e.expenseTypeId, e.amount, Double::sum);
                    total += Math.abs(e.amount);
                }
                List<Map<String, Object>> data = new ArrayList<>();
                for (ExpenseType t : types) {
                    Double amount = sums.get(t.expenseTypeId);
                    if (amount != null) {
                        Map<String, Object> s = new LinkedHashMap<>();
                        s.put("expenseTypeId", t.expenseTypeId);
                        s.put("expenseTypeName", t.name);
                        s.put("expenseType", type(t.expenseTypeId, host));
                        s.put("amount", amount);
                        s.put("percent", total == 0 ? 0 : Math.abs(amount) / total);
                        data.add(s);
                    }
                }
                return Map.of("data", data);
            }
            case "expense/dates": {
                TreeSet<Date> days = new TreeSet<>();
                for (Expense e : find(me, json(body, Form.class), host)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(e.expenseDate);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    days.add(c.getTime());
                }
                List<Map<String, Object>> data = new ArrayList<>();
                days.forEach(d -> data.add(Map.of("date", d)));
                return Map.of("data", data);
            }
            case "expense/delete": {
                Form f = json(body, Form.class);
                Expense e = f.expenseId == null ? null : expenses.get(f.expenseId);
                check(e != null && e.memberId.equals(me.memberId), "记录不存在");
                expenses.remove(e.expenseId);
                return Map.of();
            }
            default:
                return null;
        }
    }

    /** The member's expenses with fromDate <= expenseDate < toDate (null bound = open), by date. */
    private List<Expense> find(Member me, Form f, String host) {
        List<Expense> found = new ArrayList<>();
        for (Expense e : expenses.values()) {
            if (e.memberId.equals(me.memberId) && (f.fromDate == null || !e.expenseDate.before(f.fromDate))
                    && (f.toDate == null || e.expenseDate.before(f.toDate))) {
                e.expenseType = type(e.expenseTypeId, host);
                found.add(e);
            }
        }
        found.sort(Comparator.comparing((Expense e) -> e.expenseDate).thenComparing(e -> e.createdDate));
        return found;
    }

    /** Stores the multipart part named "file". */
    private Resource upload(byte[] body, String contentType, String host) {
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        check(contentType != null && contentType.startsWith("multipart/") && boundary.find(),
                "请使用multipart/form-data上传文件");
        String all = new String(body, ISO_8859_1);   // one char per byte, so offsets are byte offsets
        String delimiter = "--" + boundary.group(1);
        int start = all.indexOf(delimiter);
        while (start >= 0) {
            int next = all.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            String part = all.substring(Math.min(start + delimiter.length() + 2, next), next);
            start = next + 2;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = new String(part.substring(0, split).getBytes(ISO_8859_1), UTF_8);
            Matcher partName = PART_NAME.matcher(headers);
            if (!partName.find() || !partName.group(1).equals("file")) {
                continue;
            }
            Matcher fileName = FILE_NAME.matcher(headers);
            Resource r = new Resource();
            r.resourceId = UUID.randomUUID();
            r.originalFileName = fileName.find() ? fileName.group(1) : "file";
            int dot = r.originalFileName.lastIndexOf('.');
            r.extension = dot < 0 ? "" : r.originalFileName.substring(dot + 1).toLowerCase();
            if (!r.extension.matches("[a-z0-9]{1,8}")) {
                r.extension = "bin";
            }
            r.name = r.resourceId + "." + r.extension;
            r.data = part.substring(split + 4).getBytes(ISO_8859_1);
            r.size = r.data.length;
            r.createdDate = new Date();
            r.url = "http://" + host + "/costs/files/" + r.name;
            resources.put(r.resourceId, r);
            return r;
        }
        throw new Fail("未找到上传文件");
    }

    private synchronized Resource resourceAt(String fileName) {
        try {
            Resource r = resources.get(UUID.fromString(fileName.replaceFirst("\\..*$", "")));
            return r != null && fileName.equals(r.name) ? r : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Resource resource(UUID id, String missing) {
        Resource r = resources.get(id);
        check(r != null, missing);
        return r;
    }

    /** A copy of the expense type with its icon URL on the host the client called, or null if unknown. */
    private ExpenseType type(UUID id, String host) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).expenseTypeId.equals(id)) {
                ExpenseType t = new ExpenseType();
                t.expenseTypeId = id;
                t.name = types.get(i).name;
                t.iconUrl = "http://" + host + "/costs/icons/" + (i + 1) + ".png";
                return t;
            }
        }
        return null;
    }

    /** A code stays valid until another one is sent for the same mobile and type. */
    private boolean codeMatches(Form f, int type) {
        return f.validationCode != null && f.validationCode.equals(codes.get(f.mobile + "/" + type));
    }

    private Member newMember(String displayName) {
        Member m = new Member();
        m.memberId = UUID.randomUUID();
        m.displayName = displayName;
        members.put(m.memberId, m);
        return m;
    }

    private Member byMobile(String mobile) {
        return mobile == null ? null
                : members.values().stream().filter(m -> mobile.equals(m.mobile)).findFirst().orElse(null);
    }

    private <T> T json(byte[] body, Class<T> type) {
        String text = new String(body, UTF_8).trim();
        return gson.fromJson(text.isEmpty() || text.equals("null") ? "{}" : text, type);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Fail(message);
        }
    }
}
