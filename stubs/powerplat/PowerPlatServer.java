// Stand-in for the PowerPlat web platform's server: sign-in, sessions, tab bar, project tree, contacts, groups and files over HTTP on 127.0.0.1.
package powerplat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorsalix.powerm3.application.Public_Resources;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PowerPlatServer implements HttpHandler {

    /** 服务器上的一个文件: 种子文件、生成的图片或拼接完成的上传 */
    public static class FileItem {
        public final String name, keyWord, keyValue;
        public final byte[] data;

        FileItem(String name, String keyWord, String keyValue, byte[] data) {
            this.name = name;
            this.keyWord = keyWord;
            this.keyValue = keyValue;
            this.data = data;
        }
    }

    /** 登录会话: 用户和当前项目 */
    public static class Session {
        public final JSONObject user;
        public String project;

        Session(JSONObject user, String project) {
            this.user = user;
            this.project = project;
        }
    }

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String RC4_KEY = "PowerM3";

    private final HttpServer server;
    private final JSONObject seed;
    private final JSONArray projects;
    /** 用户 (ACCOUNT, PASSWORD, NAME, EMAIL, MOBILE, HEADSMALL, ID), 以账号为键 */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** 文件, 以 fileid 为键 */
    public final Map<String, FileItem> files = new LinkedHashMap<>();
    /** 群组: groupcode -> groupname */
    public final Map<String, String> groups = new LinkedHashMap<>();
    /** 扫码登录的网页: 页面 id -> humanid */
    public final Map<String, String> qrLogins = new LinkedHashMap<>();
    /** 推送: alias, content, extra, from */
    public final List<JSONObject> pushes = new ArrayList<>();
    private final Map<String, byte[]> partial = new HashMap<>();
    private final Map<String, Long> received = new HashMap<>();

    private PowerPlatServer(int port) throws IOException {
        try (InputStream in = PowerPlatServer.class.getResourceAsStream("/powerplat/seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), UTF8));
        }
        projects = seed.getJSONArray("projects");
        for (Object o : seed.getJSONArray("humans")) {
            users.put(((JSONObject) o).getString("ACCOUNT"), (JSONObject) o);
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("images").entrySet()) {
            int rgb = Integer.parseInt(e.getValue().toString().substring(1), 16);
            files.put(e.getKey(), new FileItem(e.getKey() + ".png", null, null, png(rgb)));
        }
        for (Object o : seed.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            files.put(f.getString("id"), new FileItem(f.getString("name"), null, null, f.getString("text").getBytes(UTF8)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** port 为 0 时取一个空闲端口 */
    public static PowerPlatServer start(int port) {
        try {
            return new PowerPlatServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** 一个可以登录的种子账号, 供启动时打印 */
    public String account() {
        for (JSONObject u : users.values()) {
            if (u.containsKey("PASSWORD")) {
                return "account: " + u.getString("ACCOUNT") + "  password: " + u.getString("PASSWORD");
            }
        }
        return "";
    }

    public static void main(String[] args) {
        PowerPlatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        System.out.println(s.account());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            reply(ex, 500, "application/json; charset=utf-8", fail(String.valueOf(e)).toJSONString().getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] upload = null;
        if (type != null && type.startsWith("multipart/")) {
            upload = multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            form(new String(body, UTF8), p);
        }
        Session s = session(ex, p.get("sessionid"));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");

        // 无需会话的接口
        if (path.equals("/APPAccount/GetSiteCode")) {
            reply(ex, 200, "text/plain; charset=utf-8", seed.getString("cookieName").getBytes(UTF8));
        } else if (path.equals("/APPAccount/AppSiteInfo")) {
            JSONObject site = (JSONObject) seed.getJSONObject("site").clone();
            site.put("Logo", base + "/Content/img/" + site.getString("Logo") + ".png");
            json(ex, ok("").fluentPut("data", site));
        } else if (path.equals("/APPAccount/ValidUserResource")) {
            signIn(ex, rc4(p.get("userName")), rc4(p.get("password")));
        } else if (path.equals("/APPAccount/QrCodeLogin")) {
            JSONObject page = JSON.parseObject(rc4(p.get("json")));
            Session qs = page == null ? null : sessions.get(page.getString("sessionid"));
            if (qs == null || page.getString("id") == null || page.getString("id").isEmpty()) {
                json(ex, fail("登录超时,二维码登录失败"));
            } else {
                qrLogins.put(page.getString("id"), qs.user.getString("ID"));
                json(ex, ok("网页登录成功"));
            }
        } else if (path.equals("/PowerPlat/Control/File.ashx") && "browser".equals(p.get("action"))) {
            sendFile(ex, p.get("_fileid"));
        } else if (path.startsWith("/Content/img/")) {
            sendFile(ex, path.substring(13).replaceAll("[.]png$", ""));
        } else if (path.startsWith("/WebCenter/Page/")) {
            page(ex, s, path.substring(16));
        } else if (path.equals("/APPAccount/APPSessionIsValidate")) {
            // 会话重置: 凭本地保存的账号密码把该会话号重新绑定到用户
            JSONObject u = users.get(stored(p.get("usercode")));
            String sid = p.get("sessionid");
            if (u == null || sid == null || !stored(p.get("password")).equals(u.getString("PASSWORD"))) {
                json(ex, fail("登录超时,请重新登录"));
            } else {
                String proj = p.get("epsprojid");
                sessions.put(sid, new Session(u, proj != null && project(proj) != null ? proj
                        : s != null && s.user == u ? s.project : seed.getString("project")));
                json(ex, ok("会话有效"));
            }
        } else if (s == null) {
            // 下载要得到失败状态, 其余接口由调用方解析 success
            reply(ex, path.startsWith("/File/Download/") ? 401 : 200, "application/json; charset=utf-8",
                    fail("登录超时,请重新登录").toJSONString().getBytes(UTF8));
        // 需要会话的接口
        } else if (path.equals("/APPAccount/ValidButoonResource")) {
            JSONArray tabs = new JSONArray();
            for (Object o : seed.getJSONArray("tabs")) {
                JSONObject t = (JSONObject) ((JSONObject) o).clone();
                if (!t.getString("url").isEmpty()) {
                    t.put("url", base + t.getString("url"));
                }
                t.put("titleid", s.project);
                tabs.add(t);
            }
            JSONObject data = new JSONObject();
            data.put("selectedIndex", seed.getString("selectedIndex"));
            data.put("app_mainbutton", tabs.toJSONString());
            json(ex, ok("").fluentPut("data", data));
        } else if (path.equals("/WebCenter/MenuEpsJson/epsactived/1")) {
            json(ex, ok("").fluentPut("epsactived", projects));
        } else if (path.startsWith("/WebCenter/SwitchEpsProject/")) {
            String proj = path.substring(28);
            if (project(proj) == null) {
                json(ex, fail("项目不存在"));
            } else {
                s.project = proj;
                json(ex, ok("项目已切换"));
            }
        } else if (path.equals("/APPAccount/APPGetUser") || path.equals("/APPAccount/APPGetUserById")) {
            String name = path.endsWith("ById") ? null : (p.containsKey("name") ? p.get("name") : "").toLowerCase();
            JSONArray list = new JSONArray();
            for (JSONObject u : users.values()) {
                if (name != null ? u.getString("NAME").toLowerCase().contains(name) || u.getString("ACCOUNT").toLowerCase().contains(name)
                        : u.getString("ID").equals(p.get("id"))) {
                    JSONObject c = new JSONObject(true);
                    for (String k : new String[]{"ID", "ACCOUNT", "NAME", "HEADSMALL", "EMAIL"}) {
                        c.put(k, u.getString(k));
                    }
                    list.add(c);
                }
            }
            json(ex, list);
        } else if (path.equals("/APPAccount/AppChangePass")) {
            String newpass = p.get("newpass");
            if (!s.user.getString("PASSWORD").equals(p.get("oldpass"))) {
                json(ex, fail("原密码错误"));
            } else if (newpass == null || newpass.isEmpty()) {
                json(ex, fail("新密码不能为空"));
            } else {
                s.user.put("PASSWORD", newpass);
                json(ex, ok("密码修改成功"));
            }
        } else if (path.equals("/APPAccount/AppUpdateHumanInfo")) {
            JSONObject info = JSON.parseObject(p.get("humaninfo"));
            boolean valid = info != null && !info.isEmpty() && s.user.getString("ID").equals(p.get("humanid"));
            if (valid) {
                for (Map.Entry<String, Object> e : info.entrySet()) {
                    valid &= Arrays.asList("MOBILE", "EMAIL", "HEADSMALL").contains(e.getKey().toUpperCase())
                            && e.getValue() != null && !e.getValue().toString().isEmpty();
                }
            }
            if (valid) {
                for (Map.Entry<String, Object> e : info.entrySet()) {
                    s.user.put(e.getKey().toUpperCase(), e.getValue().toString());
                }
                json(ex, ok("修改成功"));
            } else {
                json(ex, fail("修改失败"));
            }
        } else if (path.equals("/PowerPlat/Control/File.ashx") && "upload".equals(p.get("action"))) {
            chunk(ex, p, upload);
        } else if (path.equals("/APPAccount/GetHumanHead")) {
            sendFile(ex, p.get("id"));
        } else if (path.startsWith("/File/Download/")) {
            sendFile(ex, path.substring(path.lastIndexOf('/') + 1));
        } else if (path.equals("/APPAccount/CreateGroup")) {
            String name = p.get("groupname"), code = p.get("groupcode");
            if (name == null || name.trim().isEmpty()) {
                json(ex, fail("群组名称不能为空"));
            } else if (groups.containsValue(name)) {
                json(ex, fail("群组名称已存在"));
            } else if (code == null || code.isEmpty() || groups.containsKey(code)) {
                json(ex, fail("群组编号已存在"));
            } else {
                groups.put(code, name);
                json(ex, ok("群组创建成功"));
            }
        } else if (path.equals("/APPAccount/RongYunGetToken")) {
            String uid = p.get("userid");
            JSONObject r = new JSONObject();
            r.put("code", uid == null || uid.isEmpty() ? "400" : "200");
            r.put("userId", uid);
            r.put("token", uid + ";" + UUID.randomUUID());
            json(ex, r);
        } else if (path.equals("/APPAccount/JGIOSAlias")) {
            String alias = p.get("alias");
            boolean known = false;
            for (JSONObject u : users.values()) {
                known |= u.getString("ID").replace("-", "").equals(alias);
            }
            if (known) {
                pushes.add(new JSONObject(true).fluentPut("alias", alias).fluentPut("content", p.get("content"))
                        .fluentPut("extra", p.get("extra")).fluentPut("from", s.user.getString("ID")));
                json(ex, ok("推送成功"));
            } else {
                json(ex, fail("推送别名不存在"));
            }
        } else {
            reply(ex, 404, "application/json; charset=utf-8", fail("接口不存在").toJSONString().getBytes(UTF8));
        }
    }

    private void signIn(HttpExchange ex, String account, String password) throws IOException {
        JSONObject u = users.get(account);
        if (u == null || !u.containsKey("PASSWORD")) {
            json(ex, fail("用户名不存在"));
        } else if (!u.getString("PASSWORD").equals(password)) {
            json(ex, fail("密码错误"));
        } else {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, new Session(u, seed.getString("project")));
            JSONObject d = new JSONObject(true);
            d.put("humanid", u.getString("ID"));
            d.put("app_humanname", u.getString("NAME"));
            d.put("app_smallheadid", u.getString("HEADSMALL"));
            d.put("app_email", u.getString("EMAIL"));
            d.put("app_mobile", u.getString("MOBILE"));
            d.put("app_autoOpenUrl", "");
            d.put("sessionid", sid);
            d.put("app_downloadCookie", seed.getString("cookieName") + "=" + sid);
            json(ex, ok("登录成功").fluentPut("data", d));
        }
    }

    /** 分块上传: 每块写到 _start 处, 收齐 _total 字节后作为一个文件保存 */
    private void chunk(HttpExchange ex, Map<String, String> p, byte[] data) throws IOException {
        String id = p.get("_fileid");
        long start = Long.parseLong(p.get("_start")), total = Long.parseLong(p.get("_total"));
        if (data == null || id == null || start < 0 || start + data.length > total) {
            json(ex, fail("上传数据不完整"));
            return;
        }
        byte[] buf = partial.get(id);
        if (buf == null) {
            partial.put(id, buf = new byte[(int) total]);
        }
        System.arraycopy(data, 0, buf, (int) start, data.length);
        long got = (received.containsKey(id) ? received.get(id) : 0) + data.length;
        received.put(id, got);
        if (got >= total) {
            partial.remove(id);
            received.remove(id);
            files.put(id, new FileItem(p.get("_filename"), p.get("KeyWord"), p.get("KeyValue"), buf));
            json(ex, ok("上传完成").fluentPut("fileid", id));
        } else {
            json(ex, ok("已接收" + got + "/" + total));
        }
    }

    private void sendFile(HttpExchange ex, String id) throws IOException {
        FileItem f = id == null ? null : files.get(id);
        if (f == null) {
            reply(ex, 404, "application/json; charset=utf-8", fail("文件不存在").toJSONString().getBytes(UTF8));
        } else {
            String type = URLConnection.guessContentTypeFromName(f.name);
            reply(ex, 200, type == null ? "application/octet-stream" : type, f.data);
        }
    }

    /** 标签页的网页: 当前用户和项目, 文件列表 (打开/下载), 上传和扫码按钮 */
    private void page(HttpExchange ex, Session s, String name) throws IOException {
        String title = seed.getJSONObject("pages").getString(name);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        if (title == null || s == null) {
            h.append(title == null ? "<p>页面不存在</p>" : "<p>登录超时,请重新登录</p>").append("</body></html>");
            reply(ex, title == null ? 404 : 401, "text/html; charset=utf-8", h.toString().getBytes(UTF8));
            return;
        }
        JSONObject proj = project(s.project);
        h.append("<h3>").append(esc(title)).append("</h3><p>").append(esc(s.user.getString("NAME"))).append(" · ")
                .append(esc(proj == null ? "" : proj.getString("project_name"))).append("</p><ul>");
        JSONArray acts = new JSONArray();
        for (Map.Entry<String, FileItem> e : files.entrySet()) {
            if (seed.getJSONObject("images").containsKey(e.getKey())) {
                continue;
            }
            String fname = e.getValue().name;
            for (String action : new String[]{"openfile", "downloadfile"}) {
                acts.add(new JSONObject(true).fluentPut("action", action)
                        .fluentPut("fileext", fname.contains(".") ? fname.substring(fname.lastIndexOf('.')) : "")
                        .fluentPut("url", action.equals("openfile") ? "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid=" + e.getKey()
                                : "/File/Download/default/" + e.getKey())
                        .fluentPut("title", fname).toJSONString());
            }
            h.append("<li>").append(esc(fname)).append(" <a href=\"javascript:app('appOpenNewWebView',").append(acts.size() - 2)
                    .append(",'')\">打开</a> <a href=\"javascript:app('appOpenNewWebView',").append(acts.size() - 1).append(",'')\">下载</a></li>");
        }
        JSONObject up = new JSONObject(true).fluentPut("keyword", "Project_GUID").fluentPut("keyvalue", s.project)
                .fluentPut("scale", 1).fluentPut("upload", "true");
        acts.add(new JSONObject().fluentPut("Number", 9).fluentPut("uploadServer", up).toJSONString());
        int u = acts.size() - 1;
        h.append("</ul><button onclick=\"app('appTakePhotos',").append(u).append(",'uploaded')\">拍照上传</button>")
                .append("<button onclick=\"app('appOpenImagesLibrary',").append(u).append(",'uploaded')\">相册上传</button>")
                .append("<button onclick=\"app('appTakeSelectFile',").append(u).append(",'uploaded')\">上传文件</button>")
                .append("<button onclick=\"m3app.AppCall('appOpenQRCode','','scanned')\">扫一扫</button><p id=\"r\"></p><script>var A=")
                .append(acts.toJSONString().replace("</", "<\\/"))
                .append(";function app(o,i,f){m3app.AppCall(o,A[i],f)}function uploaded(){location.reload()}")
                .append("function scanned(t){document.getElementById('r').textContent=t}</script></body></html>");
        reply(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(UTF8));
    }

    private JSONObject project(String guid) {
        for (Object o : projects) {
            if (((JSONObject) o).getString("project_guid").equals(guid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 会话: 参数 sessionid, 否则 Cookie 中值为已发放会话 id 的那一项 */
    private Session session(HttpExchange ex, String sid) {
        if (sid != null && sessions.containsKey(sid)) {
            return sessions.get(sid);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String c : cookies == null ? Collections.<String>emptyList() : cookies) {
            for (String pair : c.split(";")) {
                Session s = sessions.get(pair.substring(pair.lastIndexOf('=') + 1).trim());
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /** 还原客户端的凭据: 值先经 URL 编码 (表单编码之外再一层), 内容是逐字符的 RC4 (密钥 PowerM3) */
    static String rc4(String value) {
        try {
            return rc4(URLDecoder.decode(value, "UTF-8"), RC4_KEY);
        } catch (Exception e) {
            return "";
        }
    }

    /** 逐字符 RC4: 每个字符与密钥流异或, 同一密钥再做一次即还原 */
    static String rc4(String data, String key) {
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + key.charAt(i % key.length())) & 0xff;
            int t = box[i]; box[i] = box[j]; box[j] = t;
        }
        char[] out = new char[data.length()];
        for (int n = 0, i = 0, j = 0; n < out.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + box[i]) & 0xff;
            int t = box[i]; box[i] = box[j]; box[j] = t;
            out[n] = (char) (data.charAt(n) ^ box[(box[i] + box[j]) & 0xff]);
        }
        return new String(out);
    }

    /** 应用本地保存的凭据 (Public_Resources.Rc4key 的 RC4, 再 UTF-8 Base64) 还原为明文 */
    static String stored(String value) {
        try {
            return rc4(new String(Base64.getDecoder().decode(value), UTF8), Public_Resources.Rc4key);
        } catch (Exception e) {
            return "";
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: 字段放入 p, 返回文件部分的字节 */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        String s = new String(body, StandardCharsets.ISO_8859_1), b = "--" + boundary.replace("\"", "");
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        byte[] file = null;
        for (int i = s.indexOf(b); i >= 0 && !s.startsWith("--", i + b.length()); ) {
            int next = s.indexOf(b, i + b.length()), head = s.indexOf("\r\n\r\n", i);
            if (next < 0 || head < 0) {
                break;
            }
            String headers = new String(body, i, head - i, UTF8);
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher m = name.matcher(headers);
            if (headers.contains("filename=")) {
                file = data;
            } else if (m.find()) {
                p.put(m.group(1), new String(data, UTF8));
            }
            i = next;
        }
        return file;
    }

    /** 16x16 单色 PNG */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF8));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(UTF8));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject ok(String message) {
        return new JSONObject(true).fluentPut("success", true).fluentPut("message", message);
    }

    private static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("success", false).fluentPut("message", message);
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(UTF8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
