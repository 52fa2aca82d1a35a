// Stand-in for the app's servers (api.esign.example, api.service.example), the OCR service
// (aip.baidubce.com: token and ID-card front) and the sites that QR codes and PKI requests call
// back (any path under /cb/ is recorded, see received()). One HTTP server on 127.0.0.1 routes by
// path; all state is in memory. Rules where the real thing can't be had: SMS codes are never sent,
// smsCode(phone) reads them. OCR reads the card set by idCard(name, number) (the card held to the
// camera) from any non-empty base64 image, else answers image_status non_idcard. Face matching
// passes when the name is given, the ID number passes the GB 11643 checksum, the face image is
// non-empty base64 and no other user holds that ID number.
package cn.valnetia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.asn1.x500.style.BCStyle;

public final class StubServer implements HttpHandler {
    /** System property the app's HTTP library reads: every request goes to this base URL. */
    public static final String BASE_URL_PROPERTY = "stub.base.url";
    private static final String NEWS = "spiderId_news", SECRET = "YOUR_APP_SECRET";
    private static final long DAY = 86400000L;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final Ca ca;
    private HttpServer http;
    /** The address this server answers on: the URLs it hands out (pictures, files, packages) point here. */
    private String base;
    private ExecutorService pool;
    private String token;
    private boolean log;
    /**
     * Every map and list here lives only in memory. They are guarded by this object's lock, which
     * handle takes around routing and the synchronized public methods take as well.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Object[]> sessions = new HashMap<>(), sms = new HashMap<>(), hashes = new HashMap<>();
    private final Map<String, Long> challenges = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<BigInteger, Order> serials = new HashMap<>();
    private final Map<String, Doc> docs = new HashMap<>();
    private final Map<String, String> parcels = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Sponsor> sponsors = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final Set<String> ocrTokens = new HashSet<>();
    private String[] card;
    private String relVersion = "2.2.6.0", relNotes = "";
    private boolean relForced, shelf = true;
    private byte[] relApk = new byte[0];

    static final class User {
        String id, phone, name, idCard, email, userAddress, portraitUrl;
        int status;
        transient String salt, pwd;
        transient byte[] avatar;
        transient String idCode;
        transient Map<String, String> devices = new HashMap<>();
        String label() { return name != null ? name : phone; }
    }

    static final class Order {
        String id, status, certificateType, commonName, subject, organization, organizationUnit, country = "CN",
                keyAlgorithm = "SM2", keyLength = "256", enable = "1", notBefore, notAfter, operateTime, sigCertificate, encCertificate;
        transient String owner, moveKey, seal;
        transient BigInteger serial;
    }

    static final class Task {
        String id, fileId, fileName, date, closeDate, sentUserName, waitingStatus = "WAITING_SIGN";
        transient String signer;
        transient Sponsor sp;
    }

    static final class Sponsor {
        String id, fileId, fileName, fileStatus = "SIGN_ING", sentUserName, date;
        Info sendFileSignInfo = new Info();
        transient String owner;
    }

    static final class Info {
        String closeDate, remark;
        List<Person> signPerson = new ArrayList<>();
    }

    static final class Person {
        String phone, loginAccount, operatorName, fileSignedStatus = "SIGN_ING";
        int signPage = 1;
        float percentX, percentY;

        void at(JsonObject e) {
            operatorName = s(e, "operatorName");
            signPage = i(e, "signPage", 1);
            percentX = e.has("percentX") ? e.get("percentX").getAsFloat() : 0;
            percentY = e.has("percentY") ? e.get("percentY").getAsFloat() : 0;
        }
    }

    static final class Msg {
        String id, title, content, url, thumbnail, updateTime;
        transient String code, phone;
    }

    static final class Doc {
        String id, name, owner;
        byte[] data;
        final List<Object[]> sigs = new ArrayList<>(); // {len, sh, cert, p1, date, reason}
    }

    static final class Bin {
        final byte[] b;
        final String type;
        Bin(byte[] b, String type) { this.b = b; this.type = type; }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public StubServer() {
        try {
            ca = new Ca();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String[] n : new String[][]{{"电子签名法解读", "可靠的电子签名与手写签名或者盖章具有同等的法律效力。"},
                {"移动证书上线", "移动证书保存在手机安全存储中，可用于登录与签署。"}, {"扫码签署指南", "打开首页扫一扫，扫描签署二维码即可完成签署。"}}) {
            message(null, n[0], n[1]);
            msgs.get(0).code = NEWS;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer();
        // Only main turns on log, so only a server started from main prints SMS codes to standard
        // output.
        s.log = true;
        String base = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8980);
        System.out.println(BASE_URL_PROPERTY + "=" + base);
    }

    /** Starts on 127.0.0.1 (port 0: any free port), sets {@link #BASE_URL_PROPERTY} and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(pool = Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (Msg m : msgs) m.url = base + "/news/" + m.id; // the starting news were made before the address was known
        System.setProperty(BASE_URL_PROPERTY, base);
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        System.clearProperty(BASE_URL_PROPERTY);
    }

    /** The last SMS code made for the phone (any type), or null. */
    public synchronized String smsCode(String phone) {
        Object[] last = null;
        for (Map.Entry<String, Object[]> e : sms.entrySet())
            if (e.getKey().startsWith(phone + "/") && (last == null || (Long) e.getValue()[1] >= (Long) last[1])) last = e.getValue();
        return last == null ? null : (String) last[0];
    }

    /** Everything that arrived at /cb/* (method, path, query, body, verified) and scan-login confirmations. */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** The ID card the OCR reads next. */
    public synchronized void idCard(String name, String number) {
        card = new String[]{name, number};
    }

    /** Sends a new PDF named fileName from fromPhone (may be unregistered or null) to the phones; returns its fileId. */
    public synchronized String sendFile(String fromPhone, String fileName, String... toPhones) {
        Doc d = doc(fileName, Ca.pdf(fileName, "Sent by " + fromPhone, new Date().toString()), null);
        User from = byPhone(fromPhone);
        if (from == null) {
            from = new User();
            from.phone = fromPhone != null ? fromPhone : "system";
        }
        if (toPhones.length > 0) send(from, d, java.util.Arrays.asList(toPhones), null, null);
        return d.id;
    }

    /** QR text moving the issued certificate certId to another device (tag "exchange"). */
    public synchronized String exchangeQr(String certId) {
        Order o = orders.get(certId);
        o.moveKey = id();
        return obj("tag", "exchange", "certId", o.id, "key", o.moveKey, "subject", o.subject).toString();
    }

    /** A parcel for phone; returns the mark its pickup QR carries (tag "delivery"). */
    public synchronized String parcel(String phone) {
        String mark = id();
        parcels.put(mark, phone);
        return mark;
    }

    /** Publishes an app release; the upgrade check offers it to older versions. */
    public synchronized void release(String version, boolean forced, String notes, byte[] apk) {
        relVersion = version;
        relForced = forced;
        relNotes = notes;
        relApk = apk;
    }

    /** Whether the shelf check lets the app show its partner apps. */
    public synchronized void shelf(boolean on) {
        shelf = on;
    }

    /** Adds a message for the phone (shown in its message list). */
    public synchronized void message(String phone, String title, String content) {
        Msg m = new Msg();
        m.id = id();
        m.phone = phone;
        m.title = title;
        m.content = content;
        m.updateTime = now();
        m.url = base + "/news/" + m.id;
        msgs.add(0, m);
    }

    /** Ends every session: the next call with an old token gets code 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        Object r;
        String path = x.getRequestURI().getPath();
        try {
            byte[] body = readAll(x.getRequestBody());
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), text = new String(body, StandardCharsets.UTF_8);
            JsonObject p = new JsonObject();
            Map<String, Object[]> files = new HashMap<>();
            form(p, x.getRequestURI().getRawQuery());
            if (ct.contains("multipart/")) multipart(p, files, body, ct);
            else if (text.trim().startsWith("{"))
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            else form(p, text);
            // A request without the app-sign header skips this check. When the header is present
            // it must match, ignoring case, the hex MD5 of timestamp, nonce and SECRET joined in
            // that order, or the reply is code 1.
            String ts = x.getRequestHeaders().getFirst("app-timestamp"), sign = x.getRequestHeaders().getFirst("app-sign");
            if (sign != null && !sign.equalsIgnoreCase(hex(MessageDigest.getInstance("MD5").digest(
                    (ts + x.getRequestHeaders().getFirst("app-nonce") + SECRET).getBytes(StandardCharsets.UTF_8)))))
                throw new Fail(1, "app sign invalid");
            synchronized (this) {
                // route and its helpers read the caller's session through this field, so it has to
                // be set inside the same lock before routing.
                token = x.getRequestHeaders().getFirst("Authorization");
                r = path.startsWith("/cb/") ? callback(x.getRequestMethod(), path, p, text) : route(path, p, files);
            }
        } catch (Fail f) {
            r = env(f.code, f.getMessage(), null);
        } catch (Exception e) {
            r = env(1, e.getClass().getSimpleName() + ": " + e.getMessage(), null);
        }
        boolean bin = r instanceof Bin;
        byte[] out = bin ? ((Bin) r).b : gson.toJson(r == null ? env(404, "no route " + path, null) : r).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", bin ? ((Bin) r).type : "application/json; charset=utf-8");
        // A handled request gets HTTP 200 even when its envelope carries an error code. Only an
        // unknown route, where r is null, gets 404, with a JSON body whose code is also 404.
        x.sendResponseHeaders(r == null ? 404 : 200, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private Object route(String path, JsonObject p, Map<String, Object[]> files) throws Exception {
        User u;
        Order o;
        Doc d;
        switch (path) {
            case "/api/up/userprofile/token/valid":
                return ok(obj("validity", user() != null));
            case "/api/up/userprofile/login/exsitance":
                return ok(obj("judge", byPhone(s(p, "phone")) != null ? 1 : 0));
            case "/api/up/userprofile/chcode/generator":
                if (s(p, "chcode") != null) {
                    auth().idCode = s(p, "chcode");
                    return ok(null);
                }
                String code = id();
                challenges.put(code, System.currentTimeMillis());
                return ok(code);
            case "/api/up/userprofile/chcode/generator/token":
                u = auth();
                if (!challenge(s(p, "chcode"))) return env(1, "二维码已失效", new JsonObject());
                String t = login(u);
                received.add(obj("method", "POST", "path", path, "chcode", s(p, "chcode"), "token", t, "userId", u.id));
                return ok(obj("cotent", t));
            case "/api/biz/logistics/manage/tag/pick":
                u = auth();
                boolean mine = u.phone.equals(parcels.get(s(p, "mark")));
                if (mine) parcels.remove(s(p, "mark"));
                return ok(obj("code", mine ? "1" : "0"));
            case "/api/up/userprofile/common/profile/info":
                return ok(auth());
            case "/api/biz/customer/name-number":
                auth();
                String q = need(s(p, "name"), "name");
                return ok(users.values().stream().filter(c -> c.phone.contains(q) || c.name != null && c.name.contains(q))
                        .map(c -> obj("linkmanName", c.label(), "phoneNumber", c.phone)).collect(Collectors.toList()));
            case "/api/up/userprofile/common/login/name":
                u = byPhone(s(p, "phone"));
                if (u == null || !u.pwd.equals(hash(need(s(p, "password"), "password"), u.salt))) throw new Fail(1, "手机号或密码错误");
                return ok(obj("token", login(u), "userId", u.id));
            case "/api/up/userprofile/common/login/cert":
                X509Certificate c = Ca.cert(need(s(p, "base64Cert"), "base64Cert"));
                o = c == null || !ca.issued(c) ? null : serials.get(c.getSerialNumber());
                if (o == null || !"2000".equals(o.status)) throw new Fail(1, "证书无效");
                if (!challenge(s(p, "challengeCode"))) throw new Fail(1, "挑战码无效");
                if (!Ca.verify(c, s(p, "challengeCode").getBytes(StandardCharsets.UTF_8), need(s(p, "signature"), "signature")))
                    throw new Fail(1, "签名验证失败");
                u = users.get(o.owner);
                return ok(obj("token", login(u), "userId", u.id));
            case "/api/up/userprofile/profile/info/modify":
                u = auth();
                if (p.has("email")) u.email = s(p, "email");
                if (p.has("userAddress")) u.userAddress = s(p, "userAddress");
                return ok(null);
            case "/api/up/userprofile/realidentity/face/valid":
                return ok(faceValid(auth(), s(p, "name"), s(p, "idCard"), s(p, "base64Img")));
            case "/api/up/userprofile/common/register":
                String phone = s(p, "phone"), pwd = s(p, "password");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式错误");
                if (byPhone(phone) != null) throw new Fail(1, "该手机号已注册");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 16) throw new Fail(1, "密码须为6-16位");
                if (!takeSms(phone, "1", s(p, "captcha"))) throw new Fail(1, "验证码错误");
                u = new User();
                u.id = id();
                u.phone = phone;
                u.salt = id();
                u.pwd = hash(pwd, u.salt);
                users.put(u.id, u);
                return ok(obj("customerId", u.id));
            case "/api/up/userprofile/profile/change/password":
                u = byPhone(s(p, "phoneNumber"));
                if (u == null) throw new Fail(1, "该手机号未注册");
                if (!takeSms(u.phone, "3", s(p, "captcha"))) return ok(obj("resultcode", 132));
                pwd = s(p, "password");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 16) throw new Fail(1, "密码须为6-16位");
                u.pwd = hash(pwd, u.salt);
                return ok(obj("resultcode", 100));
            case "/api/up/userprofile/protrait/upload":
                u = auth();
                u.avatar = Base64.getMimeDecoder().decode(need(s(p, "base64"), "base64"));
                u.portraitUrl = base + "/api/up/userprofile/protrait/view?uid=" + u.id + "&v=" + id();
                return ok(null);
            case "/api/up/userprofile/protrait/view":
                u = users.get(s(p, "uid"));
                return u == null || u.avatar == null ? null : new Bin(u.avatar, "image/jpeg");
            case "/api/biz/ca/support/manager/versioncontrol/verify":
                if (version(need(s(p, "version"), "version")) >= version(relVersion))
                    return ok(obj("upgradeStrategy", "NONE"));
                return ok(obj("upgradeStrategy", relForced ? "FORCED" : "UNFORCED", "versionType", "release", "version", relVersion,
                        "installPackInfo", obj("downloadUrl", base + "/api/biz/ca/support/manager/versioncontrol/package?v=" + relVersion,
                                "packMd5", hex(MessageDigest.getInstance("MD5").digest(relApk)), "describe", relNotes, "packlength", relApk.length)));
            case "/api/biz/ca/support/manager/versioncontrol/package":
                return new Bin(relApk, "application/vnd.android.package-archive");
            case "/api/biz/sign/biz/shelf/judge":
                return ok(shelf);
            case "/api/biz/sign/biz/certificate/enterprise/register":
                if (!p.has("base64Img")) {
                    enterprise(auth(), p);
                    return ok(null);
                }
            // Enterprise register reaches this case by fall-through when base64Img is present. In
            // that case the call binds a seal picture to an owned certificate instead of creating
            // an order.
            case "/api/biz/sign/biz/stamp/rel/bind/cert-img/base64":
                u = auth();
                c = Ca.cert(need(s(p, "base64Cert"), "base64Cert"));
                o = c == null ? null : serials.get(c.getSerialNumber());
                if (o == null || !u.id.equals(o.owner)) throw new Fail(1, "证书不存在");
                o.seal = need(s(p, "base64Img"), "base64Img");
                return ok(null);
            case "/api/biz/sign/biz/certificate/register":
                u = auth();
                if (u.status != 1) throw new Fail(1, "请先完成实名认证");
                order(u, "PERSONAL_SENIOR", u.name, "CN=" + u.name + ",UniqueIdentifier=%s,C=CN", null, null);
                return ok(null);
            case "/api/biz/sign/biz/certificate/issue":
                o = mine(auth(), s(p, "certId"));
                if (!"2012".equals(o.status)) throw new Fail(1, "证书已颁发");
                return ok(issue(o, need(s(p, "pkcs10"), "pkcs10"), 0));
            case "/api/biz/sign/biz/certificate/postpone":
                o = mine(auth(), s(p, "certId"));
                if (!"2000".equals(o.status)) throw new Fail(1, "证书不可延期");
                return ok(issue(o, need(s(p, "pkcs10"), "pkcs10"), Ca.cert(o.sigCertificate).getNotAfter().getTime()));
            case "/api/biz/sign/biz/cert/issue":
                u = auth();
                o = orders.get(s(p, "id"));
                if (o == null || !"2000".equals(o.status) || o.moveKey == null || !o.moveKey.equals(s(p, "key"))) throw new Fail(1, "迁移码无效");
                o.moveKey = null;
                o.owner = u.id;
                return ok(issue(o, need(s(p, "pkcs10"), "pkcs10"), 0));
            case "/api/biz/sign/biz/certificate/revoke":
                o = mine(auth(), s(p, "certId"));
                if (!"2000".equals(o.status)) throw new Fail(1, "证书未颁发");
                o.status = "4000";
                serials.remove(o.serial);
                return ok(null);
            case "/api/biz/sign/biz/order/delete":
                o = mine(auth(), s(p, "certId"));
                if (!"2012".equals(o.status)) throw new Fail(1, "只能删除未颁发的证书");
                orders.remove(o.id);
                return ok(null);
            case "/api/biz/sign/biz/certificate/page/my":
                String owner = auth().id, not = s(p, "statusNotEqual");
                return ok(page(p, filter(new ArrayList<>(orders.values()), e -> owner.equals(e.owner) && !e.status.equals(not))));
            case "/api/biz/sign/biz/stamp/rel/stamp/certificate":
                auth();
                o = certOrder(s(p, "certId"));
                return ok(obj("certId", s(p, "certId"), "sealPicture", o == null ? null : o.seal));
            case "/api/biz/sign/biz/device/add":
                auth().devices.put(need(s(p, "deviceToken"), "deviceToken"), s(p, "phoneSystem"));
                return ok(null);
            case "/api/biz/sign/biz/file/preview":
                d = docs.get(s(p, "fid"));
                return d == null ? null : new Bin(d.data, "application/pdf");
            case "/api/biz/sign/biz/waiting/file/page":
                return ok(page(p, tasks(auth(), "WAITING_SIGN")));
            case "/api/biz/sign/biz/already/file/page":
                return ok(page(p, tasks(auth(), "SIGNED")));
            case "/api/biz/sign/biz/rejected/file/rejected/page":
                return ok(page(p, tasks(auth(), "REJECTED")));
            case "/api/biz/sign/biz/distribution/record/page":
                String me = auth().id;
                return ok(page(p, filter(sponsors, e -> me.equals(e.owner))));
            case "/api/biz/sign/biz/distribution/record/batch/delete":
                u = auth();
                List<String> ids = new ArrayList<>();
                for (JsonElement e : p.getAsJsonArray("list")) ids.add(e.getAsString());
                final User du = u;
                // The single & runs both removals, so one call can delete records from both lists.
                // The call fails only when neither removal matched anything.
                if (!sponsors.removeIf(e -> du.id.equals(e.owner) && ids.contains(e.id))
                        & !tasks.removeIf(e -> du.phone.equals(e.signer) && ids.contains(e.id))) throw new Fail(1, "记录不存在");
                return ok(null);
            case "/api/biz/sign/biz/distribution/record/all/reject":
                u = auth();
                for (Sponsor sp : sponsors)
                    if (sp.id.equals(s(p, "id")) && u.id.equals(sp.owner) && "SIGN_ING".equals(sp.fileStatus)) {
                        sp.fileStatus = "RETRACT";
                        tasks.removeIf(e -> e.sp == sp && "WAITING_SIGN".equals(e.waitingStatus));
                        return ok(null);
                    }
                throw new Fail(1, "记录不存在或不可撤回");
            case "/api/biz/sign/biz/rejected/file/reject":
                u = auth();
                Task tk = task(u, s(p, "waitingSignFileId"));
                tk.waitingStatus = "REJECTED";
                if (tk.sp != null) {
                    tk.sp.fileStatus = "DISCARD";
                    person(tk).fileSignedStatus = "REJECTED";
                    message(owner(tk.sp), "文件被拒签", u.label() + " 拒签了 " + tk.fileName);
                }
                return ok(null);
            case "/api/up/sign/biz/pdf/verify":
                auth();
                return ok(verify(docs.get(s(p, "fileId"))));
            case "/api/biz/ca/mkt/message/get-message-effective-page":
                String bc = s(p, "businessCode");
                if (bc != null) return ok(page(p, filter(msgs, m -> bc.equals(m.code))));
                String ph = auth().phone;
                return ok(page(p, filter(msgs, m -> m.code == null && ph.equals(m.phone))));
            case "/api/up/sign/biz/pdf/sh/gen":
                return ok(hash(auth(), p));
            case "/api/up/sign/biz/pdf/p1/append":
                append(auth(), p);
                return ok(null);
            case "/api/biz/sign/biz/waiting/file/sent":
                u = auth();
                d = docs.get(s(p, "fileId"));
                if (d == null || !u.id.equals(d.owner)) throw new Fail(1, "文件不存在");
                List<String> to = new ArrayList<>();
                for (JsonElement e : p.getAsJsonArray("signPerson")) to.add(s(e.getAsJsonObject(), "phone"));
                Sponsor sp = send(u, d, to, s(p, "closeDate"), s(p, "remark"));
                for (int k = 0; k < to.size(); k++)
                    sp.sendFileSignInfo.signPerson.get(k).at(p.getAsJsonArray("signPerson").get(k).getAsJsonObject());
                return ok(sp.id);
            case "/api/biz/sign/biz/file/myFile/upload":
                u = auth();
                Object[] f = files.get("file");
                if (f == null || !new String((byte[]) f[1], StandardCharsets.ISO_8859_1).startsWith("%PDF")) throw new Fail(1, "请上传PDF文件");
                String name = s(p, "fileName") == null || s(p, "fileName").matches("|null") ? (String) f[0] : s(p, "fileName");
                d = doc(name, (byte[]) f[1], u.id);
                return ok(obj("id", d.id, "previewUrl", base + "/api/biz/sign/biz/file/preview?fid=" + d.id, "fileName", name, "remark", s(p, "remark")));
            case "/api/up/sign/biz/sms/code/send":
                auth();
            // The signing-code send falls through to here after auth(), so it needs a session. The
            // login send goes straight in and does not.
            case "/api/up/userprofile/login/sms/send":
                return sms(s(p, "phone"), s(p, "type"));
            case "/oauth/2.0/token":
                if (s(p, "client_id") == null) return obj("error", "invalid_client");
                String ot = "24." + id();
                ocrTokens.add(ot);
                return obj("access_token", ot, "expires_in", 2592000);
            case "/rest/2.0/ocr/v1/idcard":
                if (!ocrTokens.contains(s(p, "access_token"))) return obj("error_code", 110, "error_msg", "Access token invalid");
                if (card == null || !b64ok(s(p, "image")))
                    return obj("image_status", "non_idcard", "words_result_num", 0, "words_result", new JsonObject());
                return obj("image_status", "normal", "log_id", rnd.nextLong() >>> 1, "words_result_num", 2, "words_result",
                        obj("姓名", obj("words", card[0]), "公民身份号码", obj("words", card[1])));
            default:
                if (!path.startsWith("/news/")) return null;
                for (Msg m : msgs)
                    if (path.endsWith("/" + m.id))
                        return new Bin(("<html><body><h3>" + m.title + "</h3><p>" + m.content + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return null;
        }
    }

    private Object callback(String method, String path, JsonObject p, String text) {
        JsonObject r = obj("method", method, "path", path, "params", p, "body", text);
        Boolean ok = null;
        String orig = p.has("challengeCode") ? s(p, "challengeCode") : s(p, "originalData"), sig = p.has("signature") ? s(p, "signature") : s(p, "signatureData");
        X509Certificate c = Ca.cert(String.valueOf(p.has("certificate") ? s(p, "certificate") : s(p, "cert")));
        if (c != null && orig != null && sig != null) {
            byte[] t = orig.getBytes(StandardCharsets.UTF_8), raw = b64ok(orig) ? Base64.getMimeDecoder().decode(orig) : t;
            ok = "PKCS7".equals(s(p, "pkiType")) ? Ca.verifyP7(c, t, sig) || Ca.verifyP7(c, raw, sig)
                    : Ca.verify(c, t, sig) || Ca.verify(c, raw, sig) || Ca.verifyRaw(c, raw, sig);
        }
        if (ok != null) r.addProperty("verified", ok);
        received.add(r);
        return ok == null || ok ? ok(null) : env(1, "签名验证失败", null);
    }

    private JsonObject faceValid(User u, String name, String idCard, String img) {
        String reason = name == null || name.trim().isEmpty() ? "姓名不能为空" : !idOk(idCard) ? "身份证号码无效"
                : !b64ok(img) ? "人脸图像无效" : null;
        for (User o : users.values())
            if (reason == null && o != u && o.status == 1 && idCard.equalsIgnoreCase(o.idCard)) reason = "该身份证已被其他账号认证";
        if (reason == null) {
            u.name = name.trim();
            u.idCard = idCard.toUpperCase();
            u.status = 1;
        }
        return obj("valid", reason == null, "reason", reason);
    }

    private void enterprise(User u, JsonObject p) {
        String name = need(s(p, "enterpriseName"), "enterpriseName"), credit = need(s(p, "socialCreditCode"), "socialCreditCode");
        if (!idOk(s(p, "legalPersonIdCard"))) throw new Fail(1, "法人身份证号码无效");
        if (!takeSms(need(s(p, "phone"), "phone"), null, s(p, "captcha"))) throw new Fail(1, "验证码错误");
        order(u, "ENTERPRISE_SENIOR", name, "CN=" + name + ",OU=" + credit + ",O=" + name + ",UniqueIdentifier=%s,C=CN", name, credit);
    }

    private Order order(User u, String type, String cn, String subject, String org, String unit) {
        Order o = new Order();
        o.id = id();
        o.owner = u.id;
        o.status = "2012";
        o.certificateType = type;
        o.commonName = cn;
        o.subject = String.format(subject, o.id);
        o.organization = org;
        o.organizationUnit = unit;
        o.operateTime = o.notBefore = now();
        orders.put(o.id, o);
        return o;
    }

    /** Issues a pair for a year from now, or (postpone) a year from validUntil when that is later. */
    private JsonObject issue(Order o, String pkcs10, long validUntil) throws Exception {
        // from is now truncated to whole seconds, less 60 s; for example, 12:00:00.750 becomes
        // 11:59:00. With validUntil 0, to is from plus 365 days. For a postpone whose old notAfter
        // is later than from, to is that notAfter plus 365 days.
        Date from = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000), to = new Date(Math.max(validUntil, from.getTime()) + 365 * DAY);
        String[] r = ca.issue(pkcs10, o.subject, from, to);
        if (o.serial != null) serials.remove(o.serial);
        o.serial = Ca.cert(r[0]).getSerialNumber();
        serials.put(o.serial, o);
        o.status = "2000";
        o.sigCertificate = r[0];
        o.encCertificate = r[1];
        o.notBefore = fmt(from);
        o.notAfter = fmt(to);
        message(users.get(o.owner).phone, "证书已颁发", "您的证书 " + o.commonName + " 已颁发，有效期至 " + o.notAfter);
        return obj("signatureCert", r[0], "encryptionCert", r[1], "encryptionPrivateKey", r[2]);
    }

    private Order mine(User u, String id) {
        Order o = orders.get(id);
        if (o == null || !u.id.equals(o.owner)) throw new Fail(1, "证书不存在");
        return o;
    }

    private Order certOrder(String id) {
        if (id == null) return null;
        if (orders.containsKey(id)) return orders.get(id);
        for (Map.Entry<BigInteger, Order> e : serials.entrySet())
            if (id.equals(e.getKey().toString()) || id.equalsIgnoreCase(e.getKey().toString(16))) return e.getValue();
        return null;
    }

    private Doc doc(String name, byte[] data, String owner) {
        Doc d = new Doc();
        d.id = id();
        d.name = name;
        d.data = data;
        d.owner = owner;
        docs.put(d.id, d);
        return d;
    }

    private Sponsor send(User from, Doc d, List<String> to, String close, String remark) {
        Sponsor sp = new Sponsor();
        sp.id = id();
        sp.fileId = d.id;
        sp.fileName = d.name;
        sp.sentUserName = from.label();
        sp.date = now();
        sp.owner = from.id;
        sp.sendFileSignInfo.closeDate = close;
        sp.sendFileSignInfo.remark = remark;
        for (String ph : to) {
            Person pe = new Person();
            pe.phone = pe.loginAccount = ph;
            sp.sendFileSignInfo.signPerson.add(pe);
            Task t = newTask(d, ph, from.label(), sp);
            t.closeDate = close;
            message(ph, "待签署文件", from.label() + " 发来文件 " + d.name + "，请签署");
        }
        if (from.id != null) sponsors.add(0, sp);
        return sp;
    }

    private Task newTask(Doc d, String signer, String sender, Sponsor sp) {
        Task t = new Task();
        t.id = id();
        t.fileId = d.id;
        t.fileName = d.name;
        t.date = now();
        t.signer = signer;
        t.sentUserName = sender;
        t.sp = sp;
        tasks.add(0, t);
        return t;
    }

    private List<Task> tasks(User u, String status) {
        return filter(tasks, t -> u.phone.equals(t.signer) && status.equals(t.waitingStatus));
    }

    private Task task(User u, String id) {
        for (Task t : tasks)
            if (t.id.equals(id) && u.phone.equals(t.signer) && "WAITING_SIGN".equals(t.waitingStatus)) return t;
        throw new Fail(1, "待签文件不存在");
    }

    private Person person(Task t) {
        for (Person pe : t.sp.sendFileSignInfo.signPerson) if (pe.phone.equals(t.signer)) return pe;
        return new Person();
    }

    private String owner(Sponsor sp) {
        User u = users.get(sp.owner);
        return u == null ? null : u.phone;
    }

    private JsonObject hash(User u, JsonObject p) {
        Doc d = docs.get(s(p, "fileId"));
        if (d == null) throw new Fail(1, "文件不存在");
        X509Certificate c = Ca.cert(need(s(p, "certBase64"), "certBase64"));
        Order o = c == null || !ca.issued(c) ? null : serials.get(c.getSerialNumber());
        if (o == null || !u.id.equals(o.owner)) throw new Fail(1, "证书无效");
        for (Task t : tasks)
            if (t.fileId.equals(d.id) && u.phone.equals(t.signer) && !"WAITING_SIGN".equals(t.waitingStatus)) throw new Fail(1, "文件已处理");
        byte[] sh = Ca.sm3(d.data, d.data.length);
        String key = id();
        hashes.put(key, new Object[]{d, u, c, d.data.length, sh});
        JsonObject co = p.has("coordinate") ? p.getAsJsonObject("coordinate") : null;
        Person at = null; // the place the sender chose for this signer
        // A sender's chosen place is looked up only when the request has no coordinate. The last
        // matching task with a positive percentX wins, and with neither the template is KEYWORD on
        // page 1.
        for (Task t : tasks) if (co == null && t.fileId.equals(d.id) && u.phone.equals(t.signer) && t.sp != null && person(t).percentX > 0) at = person(t);
        return obj("fileId", d.id, "hashKey", key, "sh", Ca.b64(sh), "stampId", o.seal == null ? null : o.id,
                "templateId", co == null && at == null ? "KEYWORD" : "PAGE_SINGLE", "signPageNum", co != null ? i(co, "pageNumber", 1) : at != null ? at.signPage : 1,
                "fileInfo", obj("id", d.id, "fileName", d.name), "stampInfo", obj("stampName", o.commonName),
                "templateInfo", obj("name", co == null ? "关键字签署" : "指定位置签署"));
    }

    private void append(User u, JsonObject p) {
        Object[] h = hashes.remove(need(s(p, "hashKey"), "hashKey"));
        if (h == null || h[1] != u) throw new Fail(1, "签署请求已失效");
        Doc d = (Doc) h[0];
        X509Certificate c = (X509Certificate) h[2];
        // Only the length is compared, so any later append to the document, such as another
        // signature mark, makes a pending hash stale.
        if (d.data.length != (Integer) h[3]) throw new Fail(1, "文件已变更，请重新签署");
        if (!Ca.verify(c, (byte[]) h[4], need(s(p, "p1"), "p1"))) throw new Fail(1, "签名验证失败");
        String date = now(), reason = s(p, "note") != null ? s(p, "note") : "签署";
        d.sigs.add(new Object[]{d.data.length, h[4], c, s(p, "p1"), date, reason});
        // Each signature grows the document by a text line. The stored length lets verify() hash
        // only the bytes that this signature covered.
        byte[] mark = ("%SM2 signature " + c.getSerialNumber().toString(16) + " " + date + "\n").getBytes(StandardCharsets.ISO_8859_1);
        byte[] nd = java.util.Arrays.copyOf(d.data, d.data.length + mark.length);
        System.arraycopy(mark, 0, nd, d.data.length, mark.length);
        d.data = nd;
        Task t = null;
        for (Task e : tasks) if (e.fileId.equals(d.id) && u.phone.equals(e.signer)) t = e;
        if (t == null) t = newTask(d, u.phone, u.label(), null);
        t.waitingStatus = "SIGNED";
        if (t.sp != null) {
            person(t).fileSignedStatus = "SIGNED";
            if (t.sp.sendFileSignInfo.signPerson.stream().allMatch(e -> "SIGNED".equals(e.fileSignedStatus))) t.sp.fileStatus = "SIGN_END";
            message(owner(t.sp), "文件已签署", u.label() + " 签署了 " + d.name);
        }
    }

    private JsonObject verify(Doc d) {
        if (d == null) throw new Fail(1, "文件不存在");
        JsonArray infos = new JsonArray();
        boolean all = !d.sigs.isEmpty();
        for (Object[] s : d.sigs) {
            X509Certificate c = (X509Certificate) s[2];
            boolean ok = java.util.Arrays.equals(Ca.sm3(d.data, (Integer) s[0]), (byte[]) s[1]) && ca.issued(c) && Ca.verify(c, (byte[]) s[1], (String) s[3]);
            all &= ok;
            String fp;
            try {
                fp = hex(MessageDigest.getInstance("SHA-1").digest(c.getEncoded()));
            } catch (Exception e) {
                fp = null;
            }
            infos.add(obj("validation", ok, "certificate", obj("cn", Ca.rdn(c, BCStyle.CN), "algorithm", "SM3withSM2", "fingerprint", fp,
                    "serialNumber", c.getSerialNumber().toString(16), "notBefore", fmt(c.getNotBefore()), "notAfter", fmt(c.getNotAfter())),
                    "signatureInfo", obj("uniqueName", Ca.rdn(c, BCStyle.UNIQUE_IDENTIFIER), "signDate", s[4], "reason", s[5])));
        }
        return obj("validation", all, "validInfos", infos);
    }

    private JsonObject sms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}") || "3".equals(type) && byPhone(phone) == null) return ok(obj("resultcode", 192));
        Object[] last = sms.get(phone + "/" + type);
        long now = System.currentTimeMillis();
        // Each phone and type pair gets at most one code per 60 s; an earlier request in that
        // window answers resultcode 195. A bad number, or type 3 for an unregistered phone,
        // answers 192.
        if (last != null && now - (Long) last[1] < 60000) return ok(obj("resultcode", 195));
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone + "/" + type, new Object[]{code, now});
        if (log) System.out.println("SMS code for " + phone + " (type " + type + "): " + code);
        return ok(obj("resultcode", 100));
    }

    /** Takes a fresh (5 min) code for the phone and type (null: any type); a code is good once. */
    private boolean takeSms(String phone, String type, String code) {
        for (Map.Entry<String, Object[]> e : sms.entrySet())
            if ((type == null ? e.getKey().startsWith(phone + "/") : e.getKey().equals(phone + "/" + type))
                    && e.getValue()[0].equals(code) && System.currentTimeMillis() - (Long) e.getValue()[1] < 300000) {
                sms.remove(e.getKey());
                return true;
            }
        return false;
    }

    private boolean challenge(String code) {
        Long t = code == null ? null : challenges.remove(code);
        return t != null && System.currentTimeMillis() - t < 300000;
    }

    private User user() {
        Object[] s = token == null ? null : sessions.get(token.replace("Bearer ", "").trim());
        return s == null || (Long) s[1] < System.currentTimeMillis() ? null : users.get((String) s[0]);
    }

    private User auth() {
        User u = user();
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        return u;
    }

    private String login(User u) {
        String t = id() + id();
        // A session lasts 12 hours (DAY / 2). After that user() treats the token as gone, even
        // though its entry is never removed.
        sessions.put(t, new Object[]{u.id, System.currentTimeMillis() + DAY / 2});
        return t;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private static boolean idOk(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        // The weighted sum of the first 17 digits, mod 11, indexes the check string. A remainder
        // of 2 needs a final X (either case is accepted), and a remainder of 0 needs a 1.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean b64ok(String s) {
        try {
            return s != null && Base64.getMimeDecoder().decode(s).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String hash(String pwd, String salt) throws Exception {
        return Ca.b64(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded());
    }

    private static long version(String v) {
        String[] a = v.split("\\.");
        long r = 0;
        for (int k = 0; k < 4; k++) r = r * 10000 + (k < a.length && a[k].matches("\\d+") ? Long.parseLong(a[k]) : 0);
        return r;
    }

    private JsonObject page(JsonObject p, List<?> all) {
        int n = Math.max(1, i(p, "pageSize", 10)), c = Math.max(1, i(p, "currentPage", 1));
        // With pageSize 10 and currentPage 3 over 25 items this returns indexes 20 to 24. Page 4
        // gives an empty list with total still 25, and a size or page below 1 is raised to 1.
        return obj("data", new ArrayList<>(all.subList(Math.min(all.size(), (c - 1) * n), Math.min(all.size(), c * n))), "total", all.size(),
                "currentPage", c, "pageSize", n);
    }

    private static <T> List<T> filter(List<T> l, Predicate<T> f) {
        return l.stream().filter(f).collect(Collectors.toList());
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], gson.toJsonTree(kv[k + 1]));
        return o;
    }

    private JsonObject env(int code, String msg, Object data) {
        JsonObject o = obj("code", code, "message", msg);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    private JsonObject ok(Object data) {
        return env(0, "success", data);
    }

    private static String s(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject p, String k, int d) {
        try {
            return (int) Double.parseDouble(s(p, k));
        } catch (Exception e) {
            return d;
        }
    }

    private static String need(String v, String what) {
        if (v == null || v.isEmpty()) throw new Fail(1, what + " required");
        return v;
    }

    private String id() {
        return String.format("%016x", rnd.nextLong());
    }

    private static String now() {
        return fmt(new Date());
    }

    private static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void form(JsonObject p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.addProperty(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text fields into p, file parts into files as {fileName, bytes}. */
    private static void multipart(JsonObject p, Map<String, Object[]> files, byte[] body, String ct) {
        // Decoding as ISO-8859-1 maps each byte to one char and back, so file parts keep their
        // exact bytes. Only text fields are then re-read as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1), boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name, new Object[]{head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), data});
            else p.addProperty(name, new String(data, StandardCharsets.UTF_8));
        }
    }
}
