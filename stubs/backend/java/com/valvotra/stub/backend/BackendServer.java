/*
 * Stand-in for the app's backend (the vendor's server cannot be had): a small HTTP server on the
 * JDK's built-in com.sun.net.httpserver, bound to 127.0.0.1 only, that answers every SmartPrintApi
 * endpoint from an in-memory Store. Every API reply is HTTP 200 with the envelope
 * {"code":"0","msg":"...","data":...}: "0" success, "401" token missing/unknown/expired, other codes
 * errors with a readable msg. The token comes in the "token" header. Uploaded files are served
 * back under /files/<id>/<name>.
 *
 * Start: BackendServer.start(0) in a test (any free port), or
 *   java -cp <classes>:gson-2.8.5.jar com.valvotra.stub.backend.BackendServer [port]   (default 18080)
 */
package com.valvotra.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    private interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private boolean stopped;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        store.setBaseUrl(baseUrl());

        open("user/getVerificationCode", store::getVerificationCode);
        open("user/register", store::register);
        open("user/passRecall", store::passRecall);
        open("user/login", store::login);
        api("user/updatePwd", store::updatePwd);
        api("user/getUserInfo", store::getUserInfo);
        api("user/setUpPersonalInfo", store::setUpPersonalInfo);

        api("file/upload", store::uploadOne);
        api("file/uploadFile", store::uploadOne);
        api("file/uploadFiles", store::uploadMany);

        api("app/getAppVersion", store::getAppVersion);
        api("app/getVersion", store::getFirmwareVersion);
        api("print/activation/count", store::countActivation);
        api("adv/getAdvInfo", store::getAdvInfo);
        api("adv/getSlogan", store::getSlogan);
        api("adv/getShopInfo", store::getShopInfo);

        api("weibo/send", store::sendWeibo);
        api("weibo/queryAllWeibo", store::queryAllWeibo);
        api("weibo/queryPage", store::queryAllWeibo);
        api("weibo/queryAllWeiboByUid", store::queryAllWeiboByUid);
        api("weibo/queryAllWeiboByCgId", store::queryAllWeiboByCgId);
        api("weibo/goodWeibo", store::goodWeibo);
        api("weibo/delete", store::deleteWeibo);
        api("weibo/updateDownloads", store::countDownload);
        api("weibo/updateViews", store::countView);
        api("weibo/checkWeiboSensitiveWord", store::checkSensitiveWord);
        api("tag/getList", store::getTagList);
        api("reportRecords/report", store::report);

        api("user/follow", store::follow);
        api("user/follow/cancel", store::cancelFollow);
        api("user/follow/getFollowsOrFollowers", store::getFollowsOrFollowers);
        api("user/follow/queryFansOrFollowByNickName", store::queryFansOrFollowByNickName);

        api("weibo/group/getMyGroups", store::getMyGroups);
        api("weibo/group/create", store::createWeiboGroup);
        api("weibo/group/update", store::updateWeiboGroup);
        api("weibo/group/delete", store::deleteWeiboGroup);
        api("weibo/group/operate", store::operateWeiboGroup);
        api("weibo/group/cancel", store::cancelWeiboGroup);

        api("notify/getNotifyCount", store::getNotifyCount);
        api("notify/getNotifyTitleOrCount", store::getNotifyTitleOrCount);
        api("notify/changeUnReadNotifyStatus", store::changeUnReadNotifyStatus);
        api("notify/getDifTypeNotifyUserInfo", store::getNotifyDetail);
    }

    private void open(String path, Handler h) {
        routes.put(path, new Route(false, h));
    }

    private void api(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts the stand-in on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for CommonConstants.APP_BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops serving and frees the port; a second call does nothing. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            server.stop(0);
            pool.shutdownNow();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer b = start(port);
        System.out.println("backend stand-in listening on " + b.baseUrl());
    }

    // ------------------------------------------------------------------ hooks for tests

    /** The last SMS code made for this mobile (any type), or null. */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /** Every token issued so far is expired: the next call with it gets code "401". */
    public void expireAllTokens() {
        store.expireAllTokens();
    }

    /** Lifetime of tokens issued from now on (default 7 days). */
    public void setTokenLifetimeMillis(long millis) {
        store.setTokenLifetimeMillis(millis);
    }

    /** A registered account; nickName null leaves the profile incomplete (needImprove true). Returns the uid. */
    public long createUser(String mobile, String password, String nickName) {
        return store.createUser(mobile, password, nickName);
    }

    /** A token for this user, as a login would give. */
    public String issueToken(long uid) {
        return store.issueToken(uid);
    }

    /** A post with one picture by this user; returns its wbId. */
    public long addPost(long uid, String tagName, String content, String fileName, byte[] image) {
        return store.addPost(uid, tagName, content, fileName, image);
    }

    /** Stores a file and returns its URL under this server. */
    public String putFile(String name, byte[] data) {
        return store.fileUrl(store.putFile(name, null, data));
    }

    /** The app release app/getAppVersion announces (force: upgrade_type "force"); the APK is served. */
    public void setAppVersion(String version, boolean force, String description, byte[] apk) {
        store.setAppVersion(version, force, description, apk);
    }

    public void clearAppVersion() {
        store.clearAppVersion();
    }

    /** The firmware app/getVersion announces for a model ("type"); md5 null = the file's real MD5. */
    public void setFirmware(String model, String version, byte[] data, String md5, String updateMsg) {
        store.setFirmware(model, version, data, md5, updateMsg);
    }

    public void clearFirmware(String model) {
        store.clearFirmware(model);
    }

    /** A home banner; link null = a page served here; photo null = a generated PNG. */
    public void addBanner(String link, byte[] photo, String title) {
        store.addBanner(link, photo, title, 0x5A9E6F);
    }

    public void clearBanners() {
        store.clearBanners();
    }

    public void setSlogan(String slogan) {
        store.setSlogan(slogan);
    }

    /** The shop record adv/getShopInfo returns; url null = a picture served here. */
    public void setShopInfo(String url, String tmType, String tmId, String jdType, String jdId) {
        store.setShop(url, tmType, tmId, jdType, jdId);
    }

    /** How many activation reports (print/activation/count) this printer serial has sent. */
    public int activationCount(String printSn) {
        return store.activationCount(printSn);
    }

    /** A system notice to one user, or to all when uid is null; activityUrl non-null makes it a link notice. */
    public void sendSystemNotice(Long uid, String text, String activityUrl) {
        store.sendSystemNotice(uid, text, activityUrl);
    }

    public void addSensitiveWord(String word) {
        store.addSensitiveWord(word);
    }

    /** Reports received so far (reporter, reportedUid, reason, content, time). */
    public List<Map<String, Object>> reports() {
        return store.reports();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else {
                serveApi(ex, path);
            }
        } catch (Exception e) {
            Store.log("request failed: " + e);
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String path) throws IOException {
        String key = path.replaceAll("^/+", "").replaceAll("/+$", "");
        String code = "0";
        String msg = "success";
        Object data = null;
        Route route = routes.get(key);
        if (route == null) {
            code = "404";
            msg = "接口不存在：" + key;
        } else {
            try {
                Req r = Req.parse(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()),
                        ex.getRequestURI().getRawQuery());
                if (route.needsToken) {
                    r.viewer = store.authenticate(ex.getRequestHeaders().getFirst("token"));
                }
                data = route.handler.handle(r);
            } catch (Store.ApiError e) {
                code = e.code;
                msg = e.getMessage();
            } catch (RuntimeException e) {
                code = "500";
                msg = "服务器内部错误：" + e;
                e.printStackTrace();
            }
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        if (data != null) {
            envelope.add("data", gson.toJsonTree(data));
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        Store.log(ex.getRequestMethod() + " /" + key + " -> " + code + ("0".equals(code) ? "" : " " + msg));
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** GET/HEAD /files/<id>/<name>, with a single "Range: bytes=a-[b]" honoured (206). */
    private void serveFile(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        Store.StoredFile f = store.file(slash < 0 ? rest : rest.substring(0, slash));
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            Store.log(ex.getRequestMethod() + " /files/" + rest + " -> 404");
            return;
        }
        int from = 0;
        int to = f.data.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = (int) Math.min(Long.parseLong(m.group(1)), f.data.length);
            if (!m.group(2).isEmpty()) {
                to = (int) Math.min(Long.parseLong(m.group(2)), f.data.length - 1L);
            }
            if (from > to && f.data.length > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + f.data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.data.length);
        }
        int length = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Content-Type", f.contentType);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        }
        ex.sendResponseHeaders(status, head || length == 0 ? -1 : length);
        if (!head && length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(f.data, from, length);
            }
        }
        Store.log(ex.getRequestMethod() + " /files/" + rest + " -> " + status + " (" + length + " bytes)");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
