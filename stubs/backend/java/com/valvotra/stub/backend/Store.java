/*
 * Stand-in for the app's backend (the vendor's server cannot be had): the in-memory store of the
 * backend stand-in. Accounts, SMS codes, sessions, profiles, uploaded files, app and firmware
 * releases, banners, posts, favourite groups, follows, reports and notices all live here, and
 * every reply of BackendServer is computed from this state.
 */
package com.valvotra.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {

    /** An error reply: the code and a short readable message go into the envelope. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** notifyType codes (the app's NotifyTypeEnum must use the same numbers). */
    static final int NOTIFY_SYSTEM = 1;
    static final int NOTIFY_LIKE = 2;
    static final int NOTIFY_FOLLOW = 3;
    static final int NOTIFY_REPORT = 4;

    static final String DEFAULT_GROUP = "默认分组";
    static final int MAX_GROUPS = 9;
    private static final long CODE_LIFETIME = 5 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    static final class User {
        long uid;
        String region, mobile, password, fid;
        String nickName, avatarUrl, gender, birthday, area, signature, backgroundUrl;
        boolean profileSet;
        boolean canPublish = true;
        long createTime;
    }

    static final class Session {
        final long uid;
        long expiresAt;

        Session(long uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    static final class StoredFile {
        final String id, name, contentType;
        final byte[] data;

        StoredFile(String id, String name, String contentType, byte[] data) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class Post {
        long wbId, uid, createTime;
        String weiboType, content, tagName, title;
        JsonArray files = new JsonArray();
        int downloads, views;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static final class Group {
        long id, uid, createTime, updateTime;
        String name;
        /** wbId → time it was added. */
        final LinkedHashMap<Long, Long> entries = new LinkedHashMap<>();
    }

    static final class Notice {
        long id, toUid, fromUid, createTime;
        int type, messageType;
        String title, text, compressUrl, activityUrl, activityPhoto;
        boolean read;
    }

    static final class Tag {
        long id, createTime;
        String type, name;
        int sortNo;
        boolean recommended;
    }

    static final class Release {
        String version, upgradeType, description;
        StoredFile apk;
    }

    static final class Firmware {
        String model, version, md5, updateMsg;
        StoredFile file;
        long time;
    }

    static final class Banner {
        StoredFile photo, page;
        String link, type;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;
    private String baseUrl = "http://127.0.0.1/";
    private long tokenLifetime = 7 * DAY;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    /** follower → (followed uid → time). */
    private final Map<Long, LinkedHashMap<Long, Long>> following = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Integer> activations = new LinkedHashMap<>();
    private final Map<String, Firmware> firmware = new LinkedHashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<String> sensitiveWords = new ArrayList<>();
    private Release release;
    private String slogan;
    private Map<String, Object> shop;
    private StoredFile shopImage;

    Store() {
        long t = now();
        String[] weiboTags = {"风景", "人像", "美食", "萌宠", "创意"};
        for (int i = 0; i < weiboTags.length; i++) {
            addTag("weiboTag", weiboTags[i], i + 1, true, t);
        }
        String[] reportTags = {"垃圾广告", "色情低俗", "人身攻击", "违法信息", "其他"};
        for (int i = 0; i < reportTags.length; i++) {
            addTag("reportTag", reportTags[i], i + 1, false, t);
        }
        Collections.addAll(sensitiveWords, "赌博", "毒品", "枪支", "色情", "暴力", "fuck");
        addBanner(null, null, "打印你的生活", 0x3F7FD9);
        addBanner(null, null, "社区精选作品", 0xE0803A);
        slogan = "记录生活，打印美好";
        setShop(null, "shop", "61400931", "goods", "7640983");
    }

    // ------------------------------------------------------------------ basics

    static long now() {
        return System.currentTimeMillis();
    }

    static ApiError fail(String msg) {
        return new ApiError("-1", msg);
    }

    static ApiError gone(String msg) {
        return new ApiError("-2", msg);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private long newId() {
        return nextId++;
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares the digit runs of two version names ("1.2.10" > "1.2.9"). */
    static int compareVersions(String a, String b) {
        List<Long> x = digitRuns(a), y = digitRuns(b);
        if (x.isEmpty() || y.isEmpty()) {
            return a.equals(b) ? 0 : 1;
        }
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            long xi = i < x.size() ? x.get(i) : 0, yi = i < y.size() ? y.get(i) : 0;
            if (xi != yi) {
                return xi > yi ? 1 : -1;
            }
        }
        return 0;
    }

    private static List<Long> digitRuns(String s) {
        List<Long> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d{1,18}").matcher(s);
        while (m.find()) {
            out.add(Long.parseLong(m.group()));
        }
        return out;
    }

    private <T> Map<String, Object> page(List<T> all, Req r, Function<T, Object> mapper) {
        int pageNo = Math.max(1, r.intOr("pageNo", 1));
        int pageSize = Math.min(100, Math.max(1, r.intOr("pageSize", 20)));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        List<Object> content = new ArrayList<>();
        for (T item : all.subList(from, to)) {
            content.add(mapper.apply(item));
        }
        return obj("content", content, "last", to >= all.size(), "totalElements", all.size(),
                "pageNo", pageNo, "pageSize", pageSize);
    }

    // ------------------------------------------------------------------ accounts and sessions

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            throw gone("用户不存在");
        }
        return u;
    }

    /** The checkedUid of a request, or the caller when it is absent. */
    private User checkedUser(Req r) {
        String checked = r.str("checkedUid");
        if (blank(checked) || "null".equals(checked)) {
            return user(r.viewer);
        }
        return user(r.parseLong(checked, "checkedUid"));
    }

    private static String mobile(String raw) {
        String m = raw.trim();
        if (!m.matches("\\d{11}")) {
            throw fail("手机号格式错误");
        }
        return m;
    }

    private static String password(String md5) {
        if (blank(md5)) {
            throw fail("请输入密码");
        }
        return md5.trim().toLowerCase(Locale.ROOT);
    }

    synchronized long authenticate(String token) {
        if (blank(token)) {
            throw new ApiError("401", "请先登录");
        }
        Session s = sessions.get(token.trim());
        if (s == null || !users.containsKey(s.uid)) {
            throw new ApiError("401", "登录信息无效，请重新登录");
        }
        if (s.expiresAt <= now()) {
            throw new ApiError("401", "登录已过期，请重新登录");
        }
        return s.uid;
    }

    synchronized String issueToken(long uid) {
        user(uid);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(uid, now() + tokenLifetime));
        return token;
    }

    synchronized void expireAllTokens() {
        for (Session s : sessions.values()) {
            s.expiresAt = 0;
        }
    }

    synchronized void setTokenLifetimeMillis(long millis) {
        tokenLifetime = millis;
    }

    synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    private void useCode(String mobile, String type, String given) {
        String key = mobile + "|" + type;
        SmsCode c = codes.get(key);
        if (c == null || blank(given) || !c.code.equals(given.trim())) {
            throw fail("验证码错误");
        }
        if (c.expiresAt <= now()) {
            codes.remove(key);
            throw fail("验证码已过期，请重新获取");
        }
        codes.remove(key);
    }

    synchronized Object getVerificationCode(Req r) {
        String mobile = mobile(r.req("mobile"));
        String type = r.strOr("type", "1");
        boolean known = byMobile(mobile) != null;
        if ("1".equals(type) && known) {
            throw fail("该手机号已注册");
        }
        if ("2".equals(type) && !known) {
            throw fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, new SmsCode(code, now() + CODE_LIFETIME));
        lastCodes.put(mobile, code);
        log("SMS code for " + mobile + ": " + code);
        return obj("mobile", mobile, "type", type, "expiresIn", CODE_LIFETIME / 1000);
    }

    synchronized Object register(Req r) {
        String mobile = mobile(r.req("mobile"));
        String pwd = password(r.str("password"));
        if (byMobile(mobile) != null) {
            throw fail("该手机号已注册");
        }
        useCode(mobile, "1", r.str("verificationCode"));
        User u = newUser(mobile, pwd, "用户" + mobile.substring(7));
        u.region = r.strOr("region", "86");
        u.fid = r.str("fId");
        return obj("uid", u.uid);
    }

    private User newUser(String mobile, String pwdMd5, String nickName) {
        User u = new User();
        u.uid = newId();
        u.mobile = mobile;
        u.region = "86";
        u.password = pwdMd5;
        u.nickName = nickName;
        u.createTime = now();
        users.put(u.uid, u);
        createGroup(u.uid, DEFAULT_GROUP);
        addNotice(u.uid, NOTIFY_SYSTEM, 0, 0, "系统通知", "欢迎加入！完善资料后就可以发布作品了", null, null, null);
        return u;
    }

    synchronized long createUser(String mobile, String password, String nickName) {
        String m = mobile(mobile);
        if (byMobile(m) != null) {
            throw fail("该手机号已注册");
        }
        User u = newUser(m, md5Hex(password.getBytes(StandardCharsets.UTF_8)),
                blank(nickName) ? "用户" + m.substring(7) : nickName);
        u.profileSet = !blank(nickName);
        return u.uid;
    }

    synchronized Object passRecall(Req r) {
        String mobile = mobile(r.req("mobile"));
        String pwd = password(r.str("password"));
        User u = byMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        useCode(mobile, "2", r.str("verificationCode"));
        u.password = pwd;
        return obj("uid", u.uid);
    }

    synchronized Object login(Req r) {
        String mobile = mobile(r.req("mobile"));
        String pwd = password(r.str("password"));
        User u = byMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (!u.password.equalsIgnoreCase(pwd)) {
            throw fail("账号或密码错误");
        }
        return obj("token", issueToken(u.uid), "uid", u.uid, "needImprove", !u.profileSet,
                "publish", u.canPublish);
    }

    synchronized Object updatePwd(Req r) {
        User u = user(r.viewer);
        if (!u.password.equalsIgnoreCase(password(r.str("beforePwd")))) {
            throw fail("原密码错误");
        }
        u.password = password(r.str("newPwd"));
        return obj("uid", u.uid);
    }

    // ------------------------------------------------------------------ profile

    private int followStatus(long viewer, long other) {
        if (viewer == other) {
            return 4;
        }
        boolean out = follows(viewer, other), back = follows(other, viewer);
        return out && back ? 3 : out ? 1 : 2;
    }

    private boolean follows(long a, long b) {
        LinkedHashMap<Long, Long> f = following.get(a);
        return f != null && f.containsKey(b);
    }

    private List<Long> followsOf(long uid) {
        List<Long> out = new ArrayList<>(following.getOrDefault(uid, new LinkedHashMap<>()).keySet());
        Collections.reverse(out);
        return out;
    }

    private List<Long> fansOf(long uid) {
        List<long[]> fans = new ArrayList<>();
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : following.entrySet()) {
            Long time = e.getValue().get(uid);
            if (time != null) {
                fans.add(new long[]{e.getKey(), time});
            }
        }
        fans.sort((a, b) -> Long.compare(b[1], a[1]));
        List<Long> out = new ArrayList<>();
        for (long[] f : fans) {
            out.add(f[0]);
        }
        return out;
    }

    synchronized Object getUserInfo(Req r) {
        User u = checkedUser(r);
        long viewer = r.viewer;
        List<Object> groupList = new ArrayList<>();
        for (Group g : groupsOf(u.uid)) {
            groupList.add(obj("id", String.valueOf(g.id), "uid", String.valueOf(g.uid), "groupName", g.name,
                    "groupRemark", "", "contentCount", String.valueOf(g.entries.size()),
                    "createBy", String.valueOf(g.uid), "updateBy", String.valueOf(g.uid),
                    "createTime", String.valueOf(g.createTime), "updateTime", String.valueOf(g.updateTime)));
        }
        int wbCount = 0;
        for (Post p : posts.values()) {
            if (p.uid == u.uid) {
                wbCount++;
            }
        }
        String mobile = u.uid == viewer ? u.mobile : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        return obj("createBy", String.valueOf(u.uid), "createTime", u.createTime, "avatarUrl", u.avatarUrl,
                "nickName", u.nickName, "region", u.region, "mobile", mobile, "gender", u.gender,
                "birthday", u.birthday, "area", u.area, "status", 1, "score", 0,
                "follows", followsOf(u.uid).size(), "followers", fansOf(u.uid).size(),
                "individualitySignature", u.signature, "fid", u.fid, "collectionGroups", groupList,
                "wbCount", wbCount, "followStatus", followStatus(viewer, u.uid), "backgroundUrl", u.backgroundUrl);
    }

    synchronized Object setUpPersonalInfo(Req r) {
        User u = user(r.viewer);
        if (r.has("nickName")) {
            String nick = r.str("nickName");
            if (blank(nick)) {
                throw fail("昵称不能为空");
            }
            u.nickName = nick.trim();
        }
        if (r.has("avatarUrl")) {
            u.avatarUrl = r.str("avatarUrl");
        }
        if (r.has("gender")) {
            u.gender = r.str("gender");
        }
        if (r.has("birthday")) {
            u.birthday = r.str("birthday");
        }
        if (r.has("area")) {
            u.area = r.str("area");
        }
        if (r.has("individualitySignature")) {
            u.signature = r.str("individualitySignature");
        }
        if (r.has("backgroundUrl")) {
            u.backgroundUrl = r.str("backgroundUrl");
        }
        u.profileSet = true;
        return obj("uid", u.uid, "needImprove", false);
    }

    // ------------------------------------------------------------------ files

    synchronized StoredFile putFile(String name, String contentType, byte[] data) {
        String clean = blank(name) ? "file" : name.replaceAll("[/\\\\]", "_");
        StoredFile f = new StoredFile(Long.toString(newId()), clean,
                contentType != null ? contentType : contentTypeOf(clean), data);
        files.put(f.id, f);
        return f;
    }

    synchronized StoredFile file(String id) {
        return files.get(id);
    }

    synchronized String fileUrl(StoredFile f) {
        try {
            return baseUrl + "files/" + f.id + "/" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentTypeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (n.endsWith(".zip")) {
            return "application/zip";
        } else if (n.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    private static String decodeName(String filename) {
        try {
            return URLDecoder.decode(filename.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return filename;
        }
    }

    /** Width and height from a PNG or JPEG header, or {-1,-1}. */
    static int[] imageSize(byte[] d) {
        if (d.length > 24 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new int[]{readInt(d, 16), readInt(d, 20)};
        }
        if (d.length > 4 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) {
            int i = 2;
            while (i + 9 < d.length) {
                if ((d[i] & 0xFF) != 0xFF) {
                    i++;
                    continue;
                }
                int marker = d[i + 1] & 0xFF;
                int len = ((d[i + 2] & 0xFF) << 8) | (d[i + 3] & 0xFF);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    int h = ((d[i + 5] & 0xFF) << 8) | (d[i + 6] & 0xFF);
                    int w = ((d[i + 7] & 0xFF) << 8) | (d[i + 8] & 0xFF);
                    return new int[]{w, h};
                }
                i += 2 + len;
            }
        }
        return new int[]{-1, -1};
    }

    private static int readInt(byte[] d, int at) {
        return ((d[at] & 0xFF) << 24) | ((d[at + 1] & 0xFF) << 16) | ((d[at + 2] & 0xFF) << 8) | (d[at + 3] & 0xFF);
    }

    private Map<String, Object> uploadDate(StoredFile image, StoredFile project, String type, int[] spec) {
        String imageUrl = image != null ? fileUrl(image) : null;
        String projectUrl = project != null ? fileUrl(project) : null;
        return obj("url", projectUrl != null ? projectUrl : imageUrl,
                "imageUrl", imageUrl, "compressUrl", imageUrl,
                "imageSize", image != null ? String.valueOf(image.data.length) : null,
                "projectUrl", projectUrl,
                "projectSize", project != null ? String.valueOf(project.data.length) : null,
                "type", type, "fileName", (project != null ? project : image).name,
                "spec", obj("width", spec[0], "height", spec[1]));
    }

    /**
     * file/upload and file/uploadFile: the first file part, type from the "type" field. An upload
     * that names a "uid" (the avatar change) makes the file that user's avatar.
     */
    synchronized Object uploadOne(Req r) {
        if (r.files.isEmpty()) {
            throw fail("请选择要上传的文件");
        }
        Multipart.Part p = r.files.get(0);
        StoredFile f = putFile(decodeName(p.filename), p.contentType, p.data);
        if (!blank(r.str("uid"))) {
            user(r.parseLong(r.str("uid"), "uid")).avatarUrl = fileUrl(f);
        }
        return uploadDate(f, null, r.strOr("type", "image"), imageSize(p.data));
    }

    /**
     * file/uploadFiles: each image part gives one entry; a .zip part (a project, its name starting
     * with "p" photo print or "d" DIY print) is paired with the image part after it (its thumbnail).
     * The optional "specs" field is a JSON list of {width,height} in the order of the file parts.
     */
    synchronized Object uploadMany(Req r) {
        if (r.files.isEmpty()) {
            throw fail("请选择要上传的文件");
        }
        JsonArray specs = new JsonArray();
        String specText = r.str("specs");
        if (!blank(specText)) {
            try {
                specs = new JsonParser().parse(specText).getAsJsonArray();
            } catch (RuntimeException ignored) {
                // dimensions are read from the files instead
            }
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < r.files.size(); i++) {
            Multipart.Part p = r.files.get(i);
            String name = decodeName(p.filename);
            int[] spec = specAt(specs, i, p.data);
            StoredFile f = putFile(name, p.contentType, p.data);
            if (!name.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                out.add(uploadDate(f, null, "image", spec));
                continue;
            }
            StoredFile thumb = null;
            if (i + 1 < r.files.size() && !decodeName(r.files.get(i + 1).filename).toLowerCase(Locale.ROOT).endsWith(".zip")) {
                Multipart.Part t = r.files.get(++i);
                thumb = putFile(decodeName(t.filename), t.contentType, t.data);
                spec = specAt(specs, i, t.data);
            }
            out.add(uploadDate(thumb, f, name.startsWith("d") ? "diyproject" : "project", spec));
        }
        return out;
    }

    private static int[] specAt(JsonArray specs, int i, byte[] data) {
        if (i < specs.size() && specs.get(i).isJsonObject()) {
            try {
                return new int[]{specs.get(i).getAsJsonObject().get("width").getAsInt(),
                        specs.get(i).getAsJsonObject().get("height").getAsInt()};
            } catch (RuntimeException ignored) {
                // fall through to the file header
            }
        }
        return imageSize(data);
    }

    /** A solid-colour RGB PNG (for seeded banners). */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xFF);
                    raw.write((rgb >> 8) & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream dos = new DeflaterOutputStream(z)) {
                raw.writeTo(dos);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            putInt(ihdr, 0, width);
            putInt(ihdr, 4, height);
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c);
    }

    // ------------------------------------------------------------------ app, firmware, ads, printer

    synchronized void setAppVersion(String version, boolean force, String description, byte[] apk) {
        Release rel = new Release();
        rel.version = version;
        rel.upgradeType = force ? "force" : "optional";
        rel.description = description;
        rel.apk = putFile("app_" + version + ".apk", null, apk != null ? apk : new byte[0]);
        release = rel;
    }

    synchronized void clearAppVersion() {
        release = null;
    }

    synchronized Object getAppVersion(Req r) {
        String client = r.firstOf("version", "versionName", "appVersion", "currentVersion");
        if (release == null) {
            return obj("status", false, "version", client);
        }
        boolean newer = blank(client) || compareVersions(release.version, client) > 0;
        return obj("status", newer, "upgrade_type", release.upgradeType, "description", release.description,
                "version", release.version, "url", fileUrl(release.apk));
    }

    /** md5 null: the real MD5 of data; otherwise that value is announced (to test a refused file). */
    synchronized void setFirmware(String model, String version, byte[] data, String md5, String updateMsg) {
        Firmware fw = new Firmware();
        fw.model = model;
        fw.version = version;
        fw.file = putFile(model + "_" + version + ".fls", "application/octet-stream", data);
        fw.md5 = md5 != null ? md5 : md5Hex(data);
        fw.updateMsg = updateMsg;
        fw.time = now();
        firmware.put(model, fw);
    }

    synchronized void clearFirmware(String model) {
        firmware.remove(model);
    }

    synchronized Object getFirmwareVersion(Req r) {
        String model = r.strOr("type", "");
        String client = r.str("version");
        Firmware fw = firmware.get(model);
        if (fw == null) {
            return obj("code", model, "status", false, "isNew", 0, "lastVer", client, "latestVersionNo", client);
        }
        boolean newer = blank(client) || compareVersions(fw.version, client) > 0;
        return obj("code", model, "name", fw.file.name, "status", newer, "isForcedUpdate", false,
                "latestVersionNo", fw.version, "firmwareVersion", fw.version, "firmwareSize", fw.file.data.length,
                "firmwareTile", "固件 " + fw.version, "updateTime", String.valueOf(fw.time), "isNew", newer ? 1 : 0,
                "firmwareUrl", fileUrl(fw.file), "isQiang", false, "firmwareMD5", fw.md5, "lastVer", client,
                "updateMsg", fw.updateMsg);
    }

    synchronized void addBanner(String link, byte[] photo, String title, int colour) {
        Banner b = new Banner();
        b.photo = putFile("banner" + (banners.size() + 1) + ".png", "image/png", photo != null ? photo : png(64, 32, colour));
        String t = blank(title) ? "活动" : title;
        b.page = putFile("banner" + (banners.size() + 1) + ".html", null,
                ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        b.link = link;
        b.type = "web";
        banners.add(b);
    }

    synchronized void clearBanners() {
        banners.clear();
    }

    synchronized Object getAdvInfo(Req r) {
        List<Object> out = new ArrayList<>();
        for (Banner b : banners) {
            out.add(obj("advertUrl", b.link != null ? b.link : fileUrl(b.page), "advertPhotoUrl", fileUrl(b.photo),
                    "advertType", b.type));
        }
        return out;
    }

    synchronized void setSlogan(String text) {
        slogan = text;
    }

    synchronized Object getSlogan(Req r) {
        return obj("slogan", slogan);
    }

    /** url: the consumables picture; null = a generated PNG served here. */
    synchronized void setShop(String url, String tmType, String tmId, String jdType, String jdId) {
        if (url == null && shopImage == null) {
            shopImage = putFile("consumables.png", "image/png", png(48, 48, 0x2E8B57));
        }
        shop = obj("url", url, "tmType", tmType, "tmId", tmId, "jdType", jdType, "jdId", jdId);
    }

    synchronized Object getShopInfo(Req r) {
        Map<String, Object> out = new LinkedHashMap<>(shop);
        if (out.get("url") == null) {
            out.put("url", fileUrl(shopImage));
        }
        return out;
    }

    synchronized Object countActivation(Req r) {
        String sn = r.str("printSn");
        if (blank(sn)) {
            throw fail("打印机序列号不能为空");
        }
        int count = activations.getOrDefault(sn, 0) + 1;
        activations.put(sn, count);
        return obj("printSn", sn, "count", count);
    }

    synchronized int activationCount(String sn) {
        return activations.getOrDefault(sn, 0);
    }

    // ------------------------------------------------------------------ tags, words, reports

    private Tag addTag(String type, String name, int sortNo, boolean recommended, long time) {
        Tag t = new Tag();
        t.id = newId();
        t.type = type;
        t.name = name;
        t.sortNo = sortNo;
        t.recommended = recommended;
        t.createTime = time;
        tags.add(t);
        return t;
    }

    private static Object tagJson(Tag t) {
        return obj("id", t.id, "tagType", t.type, "tagName", t.name, "sortNo", String.valueOf(t.sortNo),
                "createBy", "0", "updateBy", "0", "createTime", t.createTime, "updateTime", t.createTime);
    }

    synchronized Object getTagList(Req r) {
        String type = r.strOr("type", "");
        List<Object> out = new ArrayList<>();
        if ("report".equals(type) || "weibo".equals(type)) {
            for (Tag t : tags) {
                if ("report".equals(type) ? t.type.equals("reportTag") : t.recommended) {
                    out.add(tagJson(t));
                }
            }
            return out;
        }
        if (!"hot".equals(type)) {
            throw fail("未知的标签类型：" + type);
        }
        Map<String, Integer> uses = new HashMap<>();
        for (Post p : posts.values()) {
            if (!blank(p.tagName)) {
                uses.merge(p.tagName, 1, Integer::sum);
            }
        }
        List<Tag> hot = new ArrayList<>();
        for (Tag t : tags) {
            if (t.type.equals("weiboTag") && uses.containsKey(t.name)) {
                hot.add(t);
            }
        }
        hot.sort(Comparator.comparing((Tag t) -> -uses.get(t.name)).thenComparingInt(t -> t.sortNo));
        if (hot.isEmpty()) {
            for (Tag t : tags) {
                if (t.recommended) {
                    hot.add(t);
                }
            }
        }
        for (Tag t : hot.subList(0, Math.min(10, hot.size()))) {
            out.add(tagJson(t));
        }
        return out;
    }

    synchronized void addSensitiveWord(String word) {
        sensitiveWords.add(word);
    }

    private void checkWords(String text) {
        String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String w : sensitiveWords) {
            if (lower.contains(w.toLowerCase(Locale.ROOT))) {
                throw fail("内容包含敏感词「" + w + "」，请修改后再发布");
            }
        }
    }

    synchronized Object checkSensitiveWord(Req r) {
        checkWords(r.str("contents"));
        return obj("pass", true);
    }

    synchronized Object report(Req r) {
        User target = user(r.parseLong(r.req("reportedUid"), "reportedUid"));
        if (target.uid == r.viewer) {
            throw fail("不能举报自己");
        }
        long tagId = r.parseLong(r.req("reportTagId"), "reportTagId");
        Tag reason = null;
        for (Tag t : tags) {
            if (t.id == tagId && t.type.equals("reportTag")) {
                reason = t;
            }
        }
        if (reason == null) {
            throw fail("请选择举报原因");
        }
        long id = newId();
        reports.add(obj("id", id, "reporter", r.viewer, "reportedUid", target.uid, "reason", reason.name,
                "type", r.str("type"), "content", r.str("reportContent"), "time", now()));
        addNotice(r.viewer, NOTIFY_REPORT, 0, target.uid, "举报",
                "你对「" + target.nickName + "」的举报（" + reason.name + "）已收到，我们会尽快处理", null, null, null);
        return obj("id", id);
    }

    synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    // ------------------------------------------------------------------ posts

    Post post(Req r) {
        Post p = posts.get(r.parseLong(r.req("wbId"), "wbId"));
        if (p == null) {
            throw gone("作品不存在或已删除");
        }
        return p;
    }

    private long groupOf(long viewer, long wbId) {
        for (Group g : groupsOf(viewer)) {
            if (g.entries.containsKey(wbId)) {
                return g.id;
            }
        }
        return -1;
    }

    private int collections(long wbId) {
        int n = 0;
        for (Group g : groups.values()) {
            if (g.entries.containsKey(wbId)) {
                n++;
            }
        }
        return n;
    }

    private Object postJson(Post p, long viewer) {
        User a = users.get(p.uid);
        return obj("uid", String.valueOf(p.uid), "wbId", String.valueOf(p.wbId), "weiboType", p.weiboType,
                "nickName", a != null ? a.nickName : "", "tagName", p.tagName,
                "avatarUrl", a != null ? a.avatarUrl : null, "content", p.content, "title", p.title,
                "fileListJson", p.files.toString(), "followStatus", followStatus(viewer, p.uid),
                "collections", collections(p.wbId), "goods", p.likes.size(), "downloads", p.downloads,
                "views", p.views, "cgId", groupOf(viewer, p.wbId), "whetherGood", p.likes.contains(viewer) ? 1 : 0,
                "createTime", p.createTime, "whetherDelete", p.uid == viewer);
    }

    synchronized Object sendWeibo(Req r) {
        User u = user(r.viewer);
        if (!u.canPublish) {
            throw fail("你暂时不能发布作品");
        }
        JsonElement list = r.json("fileList");
        if (list != null && list.isJsonPrimitive()) {
            list = new JsonParser().parse(list.getAsString());
        }
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw fail("请至少选择一张图片");
        }
        String content = r.strOr("content", "");
        String tag = r.strOr("tagName", "").trim();
        checkWords(content + " " + tag);
        return obj("wbId", String.valueOf(addPost(u.uid, tag, content, r.strOr("weiboType", "normal"),
                r.str("title"), list.getAsJsonArray()).wbId));
    }

    private Post addPost(long uid, String tag, String content, String weiboType, String title, JsonArray list) {
        Post p = new Post();
        p.wbId = newId();
        p.uid = uid;
        p.tagName = tag;
        p.content = content;
        p.weiboType = weiboType;
        p.title = title;
        p.files = list;
        p.createTime = now();
        posts.put(p.wbId, p);
        boolean known = blank(tag);
        for (Tag t : tags) {
            known |= t.type.equals("weiboTag") && t.name.equals(tag);
        }
        if (!known) {
            addTag("weiboTag", tag, 100 + tags.size(), false, now());
        }
        return p;
    }

    /** A post of one picture, as the publish flow would make it (for tests). */
    synchronized long addPost(long uid, String tag, String content, String fileName, byte[] image) {
        user(uid);
        StoredFile f = putFile(fileName, null, image);
        int[] spec = imageSize(image);
        JsonArray list = new JsonArray();
        list.add(new com.google.gson.Gson().toJsonTree(obj("imageUrl", fileUrl(f), "fileType", "image",
                "fileUrl", "", "name", f.name, "size", String.valueOf(image.length), "isproject", false,
                "compressUrl", fileUrl(f), "spec", obj("width", spec[0], "height", spec[1]))));
        return addPost(uid, tag == null ? "" : tag, content, "normal", null, list).wbId;
    }

    private List<Post> postsWhere(Predicate<Post> keep, Comparator<Post> order) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (keep.test(p)) {
                out.add(p);
            }
        }
        out.sort(order);
        return out;
    }

    private static final Comparator<Post> NEWEST = (a, b) -> a.createTime != b.createTime
            ? Long.compare(b.createTime, a.createTime) : Long.compare(b.wbId, a.wbId);

    private int score(Post p) {
        return p.likes.size() * 3 + collections(p.wbId) * 2 + p.downloads * 2 + p.views;
    }

    synchronized Object queryAllWeibo(Req r) {
        long viewer = r.viewer;
        String type = r.strOr("type", "latest");
        String tag = r.str("tagName");
        String search = r.str("searchParam");
        String needle = blank(search) ? null : search.trim().toLowerCase(Locale.ROOT);
        boolean byTag = !blank(tag) && !"全部".equals(tag.trim());
        List<Post> list = postsWhere(p -> (!byTag || tag.trim().equals(p.tagName))
                        && (needle == null || (p.tagName != null && p.tagName.toLowerCase(Locale.ROOT).contains(needle))
                        || (p.content != null && p.content.toLowerCase(Locale.ROOT).contains(needle)))
                        && (!"follow".equals(type) || follows(viewer, p.uid)),
                "recommend".equals(type) ? Comparator.comparing((Post p) -> -score(p)).thenComparing(NEWEST) : NEWEST);
        return page(list, r, p -> postJson(p, viewer));
    }

    synchronized Object queryAllWeiboByUid(Req r) {
        User u = checkedUser(r);
        return page(postsWhere(p -> p.uid == u.uid, NEWEST), r, p -> postJson(p, r.viewer));
    }

    synchronized Object queryAllWeiboByCgId(Req r) {
        User u = checkedUser(r);
        String cg = r.str("cgId");
        List<Group> from = new ArrayList<>();
        if (blank(cg) || "-1".equals(cg.trim())) {
            from.addAll(groupsOf(u.uid));
        } else {
            from.add(group(r.parseLong(cg, "cgId"), null));
        }
        Map<Long, Long> added = new HashMap<>();
        for (Group g : from) {
            for (Map.Entry<Long, Long> e : g.entries.entrySet()) {
                added.merge(e.getKey(), e.getValue(), Math::max);
            }
        }
        List<Post> list = postsWhere(p -> added.containsKey(p.wbId),
                (a, b) -> Long.compare(added.get(b.wbId), added.get(a.wbId)));
        return page(list, r, p -> postJson(p, r.viewer));
    }

    synchronized Object goodWeibo(Req r) {
        Post p = post(r);
        User me = user(r.viewer);
        if ("0".equals(r.strOr("type", "1"))) {
            p.likes.remove(me.uid);
        } else if (p.likes.add(me.uid) && p.uid != me.uid) {
            addNotice(p.uid, NOTIFY_LIKE, 0, me.uid, "赞", me.nickName + " 赞了你的作品", firstPicture(p), null, null);
        }
        return obj("wbId", String.valueOf(p.wbId), "goods", p.likes.size(), "whetherGood", p.likes.contains(me.uid) ? 1 : 0);
    }

    private static String firstPicture(Post p) {
        if (p.files.size() > 0 && p.files.get(0).isJsonObject()) {
            JsonElement c = p.files.get(0).getAsJsonObject().get("compressUrl");
            if (c == null || c.isJsonNull()) {
                c = p.files.get(0).getAsJsonObject().get("imageUrl");
            }
            return c == null || c.isJsonNull() ? null : c.getAsString();
        }
        return null;
    }

    synchronized Object deleteWeibo(Req r) {
        Post p = post(r);
        if (p.uid != r.viewer) {
            throw fail("只能删除自己的作品");
        }
        posts.remove(p.wbId);
        for (Group g : groups.values()) {
            g.entries.remove(p.wbId);
        }
        return obj("wbId", String.valueOf(p.wbId));
    }

    synchronized Object countDownload(Req r) {
        Post p = post(r);
        p.downloads++;
        return obj("wbId", String.valueOf(p.wbId), "downloads", p.downloads);
    }

    synchronized Object countView(Req r) {
        Post p = post(r);
        p.views++;
        return obj("wbId", String.valueOf(p.wbId), "views", p.views);
    }

    // ------------------------------------------------------------------ follows

    private Object othersInfo(long uid, long viewer) {
        User u = users.get(uid);
        return obj("uid", uid, "avatarUrl", u.avatarUrl, "nickName", u.nickName,
                "individualitySignature", u.signature, "followStatus", followStatus(viewer, uid));
    }

    synchronized Object follow(Req r) {
        User target = user(r.parseLong(r.req("checkedUid"), "checkedUid"));
        User me = user(r.viewer);
        if (target.uid == me.uid) {
            throw fail("不能关注自己");
        }
        LinkedHashMap<Long, Long> mine = following.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
        if (!mine.containsKey(target.uid)) {
            mine.put(target.uid, now());
            addNotice(target.uid, NOTIFY_FOLLOW, 0, me.uid, "关注", me.nickName + " 关注了你", null, null, null);
        }
        return obj("followStatus", followStatus(me.uid, target.uid), "checkedUid", String.valueOf(target.uid));
    }

    synchronized Object cancelFollow(Req r) {
        User target = user(r.parseLong(r.req("checkedUid"), "checkedUid"));
        LinkedHashMap<Long, Long> mine = following.get(r.viewer);
        if (mine != null) {
            mine.remove(target.uid);
        }
        return obj("followStatus", followStatus(r.viewer, target.uid), "checkedUid", String.valueOf(target.uid));
    }

    /** type 1: fans of checkedUid; type 2: whom checkedUid follows. */
    private List<Long> relation(Req r) {
        User u = checkedUser(r);
        String type = r.strOr("type", "1");
        return "2".equals(type) ? followsOf(u.uid) : fansOf(u.uid);
    }

    synchronized Object getFollowsOrFollowers(Req r) {
        return page(relation(r), r, uid -> othersInfo(uid, r.viewer));
    }

    synchronized Object queryFansOrFollowByNickName(Req r) {
        String needle = r.strOr("nickName", "").trim().toLowerCase(Locale.ROOT);
        List<Long> hits = new ArrayList<>();
        for (long uid : relation(r)) {
            String nick = users.get(uid).nickName;
            if (nick != null && nick.toLowerCase(Locale.ROOT).contains(needle)) {
                hits.add(uid);
            }
        }
        return page(hits, r, uid -> othersInfo(uid, r.viewer)).get("content");
    }

    // ------------------------------------------------------------------ favourite groups

    private List<Group> groupsOf(long uid) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.uid == uid) {
                out.add(g);
            }
        }
        return out;
    }

    /** A group by id; owner non-null: it must be that user's. */
    private Group group(long id, Long owner) {
        Group g = groups.get(id);
        if (g == null || (owner != null && g.uid != owner)) {
            throw gone("分组不存在");
        }
        return g;
    }

    private Group createGroup(long uid, String name) {
        Group g = new Group();
        g.id = newId();
        g.uid = uid;
        g.name = name;
        g.createTime = g.updateTime = now();
        groups.put(g.id, g);
        return g;
    }

    private String groupName(Req r, long owner, Group except) {
        String name = r.strOr("groupName", "").trim();
        if (name.isEmpty()) {
            throw fail("分组名不能为空");
        }
        for (Group g : groupsOf(owner)) {
            if (g != except && g.name.equals(name)) {
                throw fail("分组名已存在");
            }
        }
        return name;
    }

    synchronized Object getMyGroups(Req r) {
        List<Object> out = new ArrayList<>();
        for (Group g : groupsOf(r.viewer)) {
            out.add(obj("id", String.valueOf(g.id), "groupName", g.name,
                    "groupConetntCount", String.valueOf(g.entries.size()), "uid", String.valueOf(g.uid),
                    "createTime", g.createTime));
        }
        return out;
    }

    synchronized Object createWeiboGroup(Req r) {
        String name = groupName(r, r.viewer, null);
        if (groupsOf(r.viewer).size() >= MAX_GROUPS) {
            throw fail("最多只能创建" + MAX_GROUPS + "个分组");
        }
        return obj("cgId", String.valueOf(createGroup(r.viewer, name).id), "groupName", name);
    }

    synchronized Object updateWeiboGroup(Req r) {
        Group g = group(r.parseLong(r.req("cgId"), "cgId"), r.viewer);
        g.name = groupName(r, r.viewer, g);
        g.updateTime = now();
        return obj("cgId", String.valueOf(g.id), "groupName", g.name);
    }

    synchronized Object deleteWeiboGroup(Req r) {
        Group g = group(r.parseLong(r.req("cgId"), "cgId"), r.viewer);
        if (DEFAULT_GROUP.equals(g.name)) {
            throw fail("默认分组不能删除");
        }
        groups.remove(g.id);
        return obj("cgId", String.valueOf(g.id));
    }

    /** type 1 add, 3 move (a post sits in at most one of the caller's groups), 2 remove. */
    synchronized Object operateWeiboGroup(Req r) {
        Group g = group(r.parseLong(r.req("cgId"), "cgId"), r.viewer);
        String type = r.strOr("type", "1");
        if ("2".equals(type)) {
            long wbId = r.parseLong(r.req("wbId"), "wbId");
            if (g.entries.remove(wbId) == null) {
                for (Group mine : groupsOf(r.viewer)) {
                    mine.entries.remove(wbId);
                }
            }
            return obj("cgId", String.valueOf(g.id), "wbId", String.valueOf(wbId), "collections", collections(wbId));
        }
        if (!"1".equals(type) && !"3".equals(type)) {
            throw fail("未知的操作类型：" + type);
        }
        Post p = post(r);
        for (Group mine : groupsOf(r.viewer)) {
            if (mine != g) {
                mine.entries.remove(p.wbId);
            }
        }
        if (!g.entries.containsKey(p.wbId)) {
            g.entries.put(p.wbId, now());
        }
        g.updateTime = now();
        return obj("cgId", String.valueOf(g.id), "wbId", String.valueOf(p.wbId), "collections", collections(p.wbId));
    }

    synchronized Object cancelWeiboGroup(Req r) {
        long wbId = r.parseLong(r.req("wbId"), "wbId");
        String cg = r.str("cgId");
        for (Group g : groupsOf(r.viewer)) {
            if (blank(cg) || cg.trim().equals(String.valueOf(g.id))) {
                g.entries.remove(wbId);
            }
        }
        return obj("wbId", String.valueOf(wbId), "collections", collections(wbId));
    }

    // ------------------------------------------------------------------ notices

    private void addNotice(long to, int type, int messageType, long from, String title, String text,
                           String compressUrl, String activityUrl, String activityPhoto) {
        Notice n = new Notice();
        n.id = newId();
        n.toUid = to;
        n.type = type;
        n.messageType = messageType;
        n.fromUid = from;
        n.title = title;
        n.text = text;
        n.compressUrl = compressUrl;
        n.activityUrl = activityUrl;
        n.activityPhoto = activityPhoto;
        n.createTime = now();
        notices.add(n);
    }

    /** A system notice to one user, or to every user when uid is null; activityUrl makes it a link notice. */
    synchronized void sendSystemNotice(Long uid, String text, String activityUrl) {
        for (User u : new ArrayList<>(users.values())) {
            if (uid == null || uid == u.uid) {
                addNotice(u.uid, NOTIFY_SYSTEM, activityUrl != null ? 1 : 0, 0, "系统通知", text, null, activityUrl, null);
            }
        }
    }

    private List<Notice> noticesOf(long uid, Integer type) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices) {
            if (n.toUid == uid && (type == null || n.type == type)) {
                out.add(n);
            }
        }
        out.sort((a, b) -> Long.compare(b.id, a.id));
        return out;
    }

    private static int unread(List<Notice> list) {
        int n = 0;
        for (Notice x : list) {
            if (!x.read) {
                n++;
            }
        }
        return n;
    }

    synchronized Object getNotifyCount(Req r) {
        return obj("notifyCount", unread(noticesOf(r.viewer, null)));
    }

    private Object noticeType(long uid, int itemId, int type, String title) {
        List<Notice> list = noticesOf(uid, type);
        Notice latest = list.isEmpty() ? null : list.get(0);
        return obj("itemId", itemId, "notifyTitle", title, "notifyType", type,
                "subTitle", latest != null ? latest.text : "暂无消息", "newNotifyTime", latest != null ? latest.createTime : 0,
                "miniIconsUrl", null, "unReadCount", unread(list));
    }

    synchronized Object getNotifyTitleOrCount(Req r) {
        List<Object> first = new ArrayList<>();
        first.add(noticeType(r.viewer, 1, NOTIFY_SYSTEM, "系统通知"));
        List<Object> second = new ArrayList<>();
        second.add(noticeType(r.viewer, 2, NOTIFY_LIKE, "赞"));
        second.add(noticeType(r.viewer, 2, NOTIFY_FOLLOW, "新增关注"));
        second.add(noticeType(r.viewer, 2, NOTIFY_REPORT, "举报"));
        List<Object> out = new ArrayList<>();
        out.add(first);
        out.add(second);
        return out;
    }

    private Integer notifyType(Req r) {
        String t = r.str("notifyType");
        return blank(t) ? null : (int) r.parseLong(t, "notifyType");
    }

    synchronized Object changeUnReadNotifyStatus(Req r) {
        Integer type = notifyType(r);
        List<Notice> list = noticesOf(r.viewer, type);
        for (Notice n : list) {
            n.read = true;
        }
        return obj("notifyType", type, "changed", list.size(), "notifyCount", unread(noticesOf(r.viewer, null)));
    }

    synchronized Object getNotifyDetail(Req r) {
        return page(noticesOf(r.viewer, notifyType(r)), r, n -> {
            User from = users.get(n.fromUid);
            return obj("id", n.id, "title", n.title, "contentsJson", obj("compressUrl", n.compressUrl),
                    "notifyType", n.type, "messageType", n.messageType, "uid", n.fromUid,
                    "nickName", from != null ? from.nickName : n.title, "avatarUrl", from != null ? from.avatarUrl : null,
                    "splicingTitle", n.text, "createTime", n.createTime, "updateTime", n.createTime,
                    "activityJson", n.activityUrl != null ? obj("activityUrl", n.activityUrl, "activityPhoto", n.activityPhoto) : null,
                    "read", n.read);
        });
    }
}
