/*
 * Stand-in for the cloud photo servers (outside servers that can't be had), on loopback only:
 * - the share server ".../JPJX/ClientServlet": JSON {"code":N,"info":...}; it keeps each account's
 *   friends, shares with their receivers and states, and answers parameters (10), share
 *   create/update/delete/query (1-4), notices and reports (5, 9, 11), friends (6-8) and account
 *   checks (12) from what it stored;
 * - the storage server "rest.php" (nsp_svc form fields): upload auth, mkfile, getattr, rmfile, and
 *   the upload protocol up/up_init, up/up_blk, up/up_retcon; files are kept under a temp folder and
 *   served by GET with Range; a share link (share.mk) names the shared folder to its receivers.
 * - the gallery REST server ".../gallery[n]/rest/...": JSON bodies {"<bean>":{...}}, signed with
 *   the account token (auth/authuser) and then with the session it grants; albums and photos under
 *   /Netdisk kept with the storage's files; album list, photos, thumbnails (the photo itself),
 *   capacity, create, remove, rename, and upload parameters.
 * Accounts are told apart by the service token inside the Authorization head (or the Token head).
 * Start: CloudPhotoServer s = CloudPhotoServer.start(); s.shareUrl(), s.storageUrl() give the
 * addresses that CommonConstants.ZPLServer / NSP_URL (system properties photoshare.share.url /
 * photoshare.storage.url) are set to.
 */
package com.huawei.hicloud.photosharesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class CloudPhotoServer {
    private final HttpServer server;
    private final File root;

    /** token -> account name; account name -> uid. */
    private final Map<String, String> accountsByToken = new ConcurrentHashMap<String, String>();
    private final Map<String, String> uids = new ConcurrentHashMap<String, String>();
    /** owner -> friend account -> friend name. */
    private final Map<String, Map<String, String>> friends = new ConcurrentHashMap<String, Map<String, String>>();
    /** share path -> share. */
    private final Map<String, JSONObject> shares = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** cloud path -> stored file; directories. */
    private final Map<String, File> files = new ConcurrentHashMap<String, File>();
    private final List<String> dirs = new CopyOnWriteArrayList<String>();
    /** upload fid -> bytes received so far. */
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();
    /** Every share-server message received, in order (command codes). */
    public final List<Integer> shareCodes = new CopyOnWriteArrayList<Integer>();
    /** Every storage call received, in order (nsp_svc or up/ path). */
    public final List<String> storageCalls = new CopyOnWriteArrayList<String>();
    /** Range heads of the downloads served. */
    public final List<String> ranges = new CopyOnWriteArrayList<String>();

    private CloudPhotoServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts on a free loopback port. */
    public static CloudPhotoServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        File root = Files.createTempDirectory("cloudphoto").toFile();
        final CloudPhotoServer s = new CloudPhotoServer(http, root);
        http.createContext("/", exchange -> {
            try {
                s.handle(exchange);
            } catch (Exception e) {
                s.send(exchange, 500, "{\"code\":1,\"info\":\"" + e + "\"}");
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String shareUrl() {
        return base() + "/JPJX/ClientServlet";
    }

    public String storageUrl() {
        return base() + "/rest.php";
    }

    /** Registers an account of the service with its service token. */
    public void addAccount(String account, String token, String uid) {
        accountsByToken.put(token, account);
        uids.put(account, uid);
    }

    /** Adds a friend to the owner's list, as an earlier session would have. */
    public void addFriend(String owner, String account, String name) {
        myFriends(owner).put(account, name);
    }

    public Map<String, String> friendsOf(String owner) {
        Map<String, String> m = friends.get(owner);
        return m == null ? Collections.<String, String>emptyMap() : m;
    }

    public JSONObject share(String path) {
        return shares.get(path);
    }

    public File file(String cloudPath) {
        return files.get(norm(cloudPath));
    }

    /** share link -> the folder it shares. */
    private final Map<String, String> links = new ConcurrentHashMap<String, String>();

    /**
     * Cloud paths with repeated slashes name the same file; a path under a share link (as the
     * receivers name the share's files) names the file in the shared folder.
     */
    private String norm(String path) {
        if (path == null) {
            return null;
        }
        String first = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
        String folder = links.get(first);
        return (folder == null ? path : folder + path.substring(first.length())).replaceAll("/+", "/");
    }

    /** Puts a file in the account's storage, as an earlier upload would have. */
    public void putFile(String cloudPath, byte[] data) throws IOException {
        File f = new File(root, "f" + files.size() + "_" + System.nanoTime());
        Files.write(f.toPath(), data);
        files.put(norm(cloudPath), f);
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.endsWith("/JPJX/ClientServlet")) {
            send(ex, 200, shareServer(ex, new JSONObject(new String(body, StandardCharsets.UTF_8))).toString());
        } else if (path.endsWith("/rest.php")) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            storageCalls.add(form.get("nsp_svc"));
            send(ex, 200, String.valueOf(storage(form)));
        } else if (path.matches("/gallery[0-9]*/rest/.*")) {
            String call = path.substring(path.indexOf("/rest/") + 6);
            galleryCalls.add(call);
            send(ex, 200, gallery(call, new JSONObject(new String(body, StandardCharsets.UTF_8))).toString());
        } else if (path.startsWith("/up/")) {
            storageCalls.add(path.substring(1));
            send(ex, 200, upload(ex, path, body).toString());
        } else if (path.startsWith("/file/")) {
            download(ex, path.substring("/file".length()));
        } else {
            send(ex, 404, "{}");
        }
    }

    /** Every gallery call received, in order (path after /rest/). */
    public final List<String> galleryCalls = new CopyOnWriteArrayList<String>();
    /** gallery session id -> account, and its secret. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
    /** album path -> description. */
    private final Map<String, String> albums = new ConcurrentHashMap<String, String>();
    public static final long CAPACITY = 1L << 30;

    /** Adds an album with its description, as an earlier session would have. */
    public void addAlbum(String name, String desc) {
        albums.put("/Netdisk/" + name, desc);
        dirs.add("/Netdisk/" + name);
    }

    public boolean hasAlbum(String name) {
        return albums.containsKey("/Netdisk/" + name);
    }

    public String albumDesc(String name) {
        return albums.get("/Netdisk/" + name);
    }

    private JSONObject galleryOk() throws Exception {
        return new JSONObject().put("returnCode", "0").put("returnDesc", "ok");
    }

    private JSONObject gallery(String call, JSONObject body) throws Exception {
        JSONObject p = body.length() == 0 ? new JSONObject() : body.getJSONObject(body.keys().next());
        String ts = p.optString("ts");
        if (call.equals("auth/authuser")) {
            String token = p.optString("token");
            String account = accountsByToken.get(token);
            if (account == null || !p.optString("key").equals(md5((token + p.optString("deviceId") + ts).getBytes(StandardCharsets.UTF_8)))) {
                return new JSONObject().put("returnCode", "3").put("returnDesc", "authentication failed");
            }
            String sid = "gsid-" + Integer.toHexString(account.hashCode()) + "-" + sessions.size();
            sessions.put(sid, account);
            secrets.put(sid, "gsecret-" + sid);
            return galleryOk().put("sid", sid).put("secret", secrets.get(sid));
        }
        String sid = p.optString("sid");
        if (!sessions.containsKey(sid)
                || !p.optString("key").equals(md5((ts + sid + secrets.get(sid)).getBytes(StandardCharsets.UTF_8)))) {
            return new JSONObject().put("returnCode", "3").put("returnDesc", "authentication failed");
        }
        if (call.equals("album/getalbum")) {
            String dir = norm(p.optString("path"));
            JSONArray children = new JSONArray();
            if ("2".equals(p.optString("type"))) {
                for (Map.Entry<String, String> a : albums.entrySet()) {
                    children.put(new JSONObject().put("type", "Directory").put("name", a.getKey().substring("/Netdisk/".length()))
                            .put("fileCount", String.valueOf(photosIn(a.getKey()).size())).put("isHidden", "0")
                            .put("createTime", "2026-01-01 00:00:00").put("galleryDesc", a.getValue()));
                }
            } else {
                for (String photo : photosIn(dir)) {
                    File f = files.get(photo);
                    children.put(new JSONObject().put("type", "File").put("name", photo.substring(dir.length() + 1))
                            .put("size", String.valueOf(f.length())).put("url", base() + "/file" + photo)
                            .put("createTime", "2026-01-01 00:00:00").put("modifyTime", "2026-01-01 00:00:00")
                            .put("accessTime", "2026-01-01 00:00:00"));
                }
            }
            return galleryOk().put("childList", children);
        }
        if (call.equals("album/getthumbnail")) {
            JSONArray list = new JSONArray();
            JSONArray names = new JSONArray(p.optString("files", "[]"));
            for (int i = 0; i < names.length(); i++) {
                String n = norm(names.getString(i));
                if (files.containsKey(n)) {
                    list.put(new JSONObject().put("breviaryUrl", base() + "/file" + n).put("path", n));
                }
            }
            return galleryOk().put("list", list);
        }
        if (call.equals("albumattr/getcapacity")) {
            long used = 0;
            for (Map.Entry<String, File> f : files.entrySet()) {
                if (f.getKey().startsWith("/Netdisk/")) {
                    used += f.getValue().length();
                }
            }
            return galleryOk().put("total", String.valueOf(CAPACITY)).put("used", String.valueOf(used))
                    .put("free", String.valueOf(CAPACITY - used));
        }
        if (call.equals("album/addalbum")) {
            JSONArray entries = new JSONArray(p.optString("files", "[]"));
            JSONArray ok = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                String name = norm(e.getString("name"));
                if ("Directory".equals(e.optString("type"))) {
                    albums.put(name, e.optString("galleryDesc"));
                    dirs.add(name);
                } else {
                    File stored = uploadedBy(e.optString("md5", e.optString("nsp_fid")));
                    if (stored != null) {
                        files.put(name, stored);
                    }
                }
                ok.put(new JSONObject().put("name", name).put("type", e.optString("type", "File")));
            }
            return galleryOk().put("successList", ok).put("failList", new JSONArray());
        }
        if (call.equals("album/delalbum")) {
            JSONArray names = new JSONArray(p.optString("files", "[]"));
            JSONArray ok = new JSONArray();
            JSONArray fail = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                String n = norm(names.getString(i));
                if (albums.remove(n) != null) {
                    dirs.remove(n);
                    for (String photo : photosIn(n)) {
                        files.remove(photo);
                    }
                    ok.put(new JSONObject().put("name", n));
                } else if (files.remove(n) != null) {
                    ok.put(new JSONObject().put("name", n));
                } else {
                    fail.put(new JSONObject().put("name", n).put("errMsg", "not found"));
                }
            }
            return galleryOk().put("successList", ok).put("failList", fail);
        }
        if (call.equals("albumattr/setattr")) {
            JSONObject changes = new JSONObject(p.optString("files", "{}"));
            JSONArray ok = new JSONArray();
            java.util.Iterator<String> it = changes.keys();
            while (it.hasNext()) {
                String old = norm(it.next());
                JSONObject c = changes.getJSONObject(old);
                String from = albums.containsKey(old) ? old : "/Netdisk/" + old.replaceFirst("^/", "");
                if (!albums.containsKey(from)) {
                    continue;
                }
                String desc = c.optString("galleryDesc", albums.get(from));
                String to = "/Netdisk/" + c.optString("name", from.substring("/Netdisk/".length()));
                albums.remove(from);
                dirs.remove(from);
                albums.put(to, desc);
                dirs.add(to);
                for (String photo : photosIn(from)) {
                    files.put(to + photo.substring(from.length()), files.remove(photo));
                }
                ok.put(new JSONObject().put("name", to));
            }
            return galleryOk().put("successList", ok).put("failList", new JSONArray());
        }
        if (call.equals("upload/getparams")) {
            return galleryOk().put("nsp_tapp", "gallery").put("secret", "upsecret").put("nsp_tstr", "tstr")
                    .put("nsp_tver", "1.0").put("nsp_host", "127.0.0.1:" + server.getAddress().getPort());
        }
        return new JSONObject().put("returnCode", "2").put("returnDesc", "unknown call " + call);
    }

    private List<String> photosIn(String album) {
        List<String> out = new ArrayList<String>();
        String prefix = album + "/";
        for (String f : files.keySet()) {
            if (f.startsWith(prefix) && f.indexOf('/', prefix.length()) < 0) {
                out.add(f);
            }
        }
        Collections.sort(out);
        return out;
    }

    private String owner(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            String[] parts = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split(":");
            if (parts.length > 2) {
                token = parts[2];
            }
        }
        String account = token == null ? null : accountsByToken.get(token);
        return account == null ? "" : account;
    }

    private JSONObject ok(String info) throws Exception {
        return new JSONObject().put("code", 0).put("info", info);
    }

    private JSONObject shareServer(HttpExchange ex, JSONObject req) throws Exception {
        int code = req.optInt("code", -1);
        shareCodes.add(code);
        String me = owner(ex);
        switch (code) {
            case 10: {
                JSONObject values = new JSONObject();
                values.put("dbank_sid", "sid-" + me).put("dbank_secret", "secret-" + me);
                values.put("photo_num", "1000").put("photo_exp", "30");
                return ok("ClientGetParameterRsp").put("parasValue", values);
            }
            case 6: {
                JSONObject u = req.getJSONObject("friendUser");
                myFriends(me).put(u.getString("account"), u.optString("name"));
                return ok("ClientCreateFriendRsp");
            }
            case 7:
                myFriends(me).remove(req.optString("account"));
                return ok("ClientDeleteFriendRsp");
            case 8: {
                String who = req.optString("account", me);
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> f : myFriends(who.isEmpty() ? me : who).entrySet()) {
                    list.put(new JSONObject().put("account", f.getKey()).put("name", f.getValue()));
                }
                return ok("ClientQueryFriendRsp").put("friendList", list);
            }
            case 12: {
                JSONObject map = new JSONObject();
                JSONArray accs = req.optJSONArray("accList");
                for (int i = 0; accs != null && i < accs.length(); i++) {
                    String uid = uids.get(accs.getString(i));
                    map.put(accs.getString(i), uid == null ? "" : uid);
                }
                return ok("ClientAccountCheckRsp").put("accUidMap", map);
            }
            case 1: {
                JSONObject info = req.getJSONObject("shareInfo");
                info.put("sharer", me);
                info.put("createTime", System.currentTimeMillis());
                shares.put(info.getString("sharePath"), info);
                return ok("ClientCreateShareRsp");
            }
            case 2: {
                JSONObject s = shares.get(req.optString("sharePath"));
                if (s == null) {
                    return new JSONObject().put("code", 1).put("info", "no such share");
                }
                if (req.has("shareName") && !req.getString("shareName").isEmpty()) {
                    s.put("shareName", req.getString("shareName"));
                }
                JSONArray receivers = s.optJSONArray("receiverList");
                JSONArray kept = new JSONArray();
                List<String> del = strings(req.optJSONArray("delReceiverList"));
                for (int i = 0; receivers != null && i < receivers.length(); i++) {
                    if (!del.contains(receivers.getJSONObject(i).getString("account"))) {
                        kept.put(receivers.getJSONObject(i));
                    }
                }
                for (String a : strings(req.optJSONArray("addReceiverList"))) {
                    kept.put(new JSONObject().put("account", a).put("status", 0));
                }
                s.put("receiverList", kept);
                return ok("ClientUpdateShareRsp");
            }
            case 3:
                return shares.remove(req.optString("sharePath")) != null ? ok("ClientDeleteShareRsp")
                        : new JSONObject().put("code", 1).put("info", "no such share");
            case 4: {
                JSONArray out = new JSONArray();
                JSONArray in = new JSONArray();
                synchronized (shares) {
                    for (JSONObject s : shares.values()) {
                        if (req.optInt("scope") == 1 && !s.getString("sharePath").equals(req.optString("sharePath"))) {
                            continue;
                        }
                        if (me.equals(s.optString("sharer"))) {
                            out.put(s);
                        } else if (isReceiver(s, me)) {
                            in.put(s);
                        }
                    }
                }
                return ok("ClientQueryShareRsp").put("outShareList", out).put("inShareList", in);
            }
            case 9: {
                JSONObject s = shares.get(req.optString("sharePath"));
                JSONArray receivers = s == null ? null : s.optJSONArray("receiverList");
                for (int i = 0; receivers != null && i < receivers.length(); i++) {
                    JSONObject r = receivers.getJSONObject(i);
                    if (r.getString("account").equals(me) || r.getString("account").equals(req.optString("receiver"))) {
                        r.put("status", req.optInt("result") == 0 ? 1 : 2);
                    }
                }
                return ok("ClientShareResultReportRsp");
            }
            case 5:
            case 11:
            default:
                return ok("ClientBaseRsp");
        }
    }

    private boolean isReceiver(JSONObject share, String account) throws Exception {
        JSONArray receivers = share.optJSONArray("receiverList");
        for (int i = 0; receivers != null && i < receivers.length(); i++) {
            if (account.equals(receivers.getJSONObject(i).getString("account"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> myFriends(String owner) {
        Map<String, String> m = friends.get(owner);
        if (m == null) {
            m = new ConcurrentHashMap<String, String>();
            friends.put(owner, m);
        }
        return m;
    }

    private Object storage(Map<String, String> form) throws Exception {
        String svc = form.get("nsp_svc");
        if ("nsp.vfs.share.mk".equals(svc)) {
            // the share link comes back as a quoted string
            String link = "nsp_share_" + Integer.toHexString(form.get("path").hashCode()) + "_" + shares.size();
            dirs.add(form.get("path"));
            links.put(link, form.get("path"));
            return "\"" + link + "\"";
        }
        if ("nsp.vfs.lsdir".equals(svc)) {
            String dir = norm(form.get("path"));
            String prefix = dir.endsWith("/") ? dir : dir + "/";
            JSONArray children = new JSONArray();
            for (Map.Entry<String, File> f : files.entrySet()) {
                String rest = f.getKey().startsWith(prefix) ? f.getKey().substring(prefix.length()) : null;
                if (rest != null && !rest.isEmpty() && rest.indexOf('/') < 0) {
                    children.put(new JSONObject().put("name", rest).put("type", "File").put("size", f.getValue().length())
                            .put("createTime", "2026-01-01 00:00:00").put("modifyTime", "2026-01-01 00:00:00")
                            .put("md5", md5(Files.readAllBytes(f.getValue().toPath())))
                            .put("url", base() + "/file" + f.getKey()));
                }
            }
            return new JSONObject().put("childList", children);
        }
        if ("nsp.vfs.fpe.image.resize".equals(svc)) {
            // no resizing here: each thumbnail is the file itself
            JSONObject out = new JSONObject();
            JSONArray fail = new JSONArray();
            JSONArray names = new JSONArray(firstArray(form));
            for (int i = 0; i < names.length(); i++) {
                String n = names.getString(i);
                if (files.containsKey(norm(n))) {
                    out.put(n, base() + "/file" + norm(n));
                } else {
                    fail.put(n);
                }
            }
            return out.put("failList", fail);
        }
        if ("nsp.vfs.upauth".equals(svc)) {
            return new JSONObject().put("secret", "upsecret").put("nsp_tstr", "tstr")
                    .put("nsp_host", "127.0.0.1:" + server.getAddress().getPort());
        }
        if ("nsp.vfs.mkfile".equals(svc)) {
            JSONArray list = new JSONArray(firstArray(form));
            JSONArray ok = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject f = list.getJSONObject(i);
                if ("Directory".equals(f.optString("type"))) {
                    dirs.add(norm(f.getString("name")));
                } else {
                    File stored = uploadedBy(f.optString("md5"));
                    if (stored != null) {
                        files.put(norm(f.getString("name")), stored);
                    }
                }
                ok.put(new JSONObject().put("name", f.getString("name")));
            }
            return new JSONObject().put("successList", ok).put("failList", new JSONArray());
        }
        if ("nsp.vfs.getattr".equals(svc) || "nsp.vfs.rmfile".equals(svc)) {
            JSONArray names = new JSONArray(firstArray(form));
            JSONArray ok = new JSONArray();
            JSONArray fail = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                String n = names.getString(i);
                File f = files.get(norm(n));
                boolean dir = dirs.contains(norm(n));
                if (f == null && !dir) {
                    fail.put(new JSONObject().put("name", n).put("errCode", 404));
                    continue;
                }
                if ("nsp.vfs.rmfile".equals(svc)) {
                    files.remove(norm(n));
                    dirs.remove(norm(n));
                    ok.put(new JSONObject().put("name", n));
                } else {
                    JSONObject attr = new JSONObject().put("name", n).put("type", dir ? "Directory" : "File");
                    if (f != null) {
                        attr.put("size", f.length()).put("url", base() + "/file" + n);
                    }
                    ok.put(attr);
                }
            }
            return new JSONObject().put("successList", ok).put("failList", fail);
        }
        return new JSONObject().put("code", 0);
    }

    /** The call's file list: the "files" field, else the first JSON array among the values. */
    private String firstArray(Map<String, String> form) {
        if (form.get("files") != null) {
            return form.get("files");
        }
        for (String v : form.values()) {
            if (v != null && v.trim().startsWith("[")) {
                return v;
            }
        }
        return "[]";
    }

    private final Map<String, File> completed = new ConcurrentHashMap<String, File>();

    private File uploadedBy(String fid) {
        return fid == null ? null : completed.get(fid);
    }

    private JSONObject upload(HttpExchange ex, String path, byte[] body) throws Exception {
        Map<String, String> form;
        byte[] block = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            form = new LinkedHashMap<String, String>();
            block = parseMultipart(body, boundary, form);
        } else {
            form = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String fid = form.get("nsp_fid");
        long size = Long.parseLong(form.get("nsp_fsize"));
        ByteArrayOutputStream got = uploads.get(fid);
        if (got == null) {
            got = new ByteArrayOutputStream();
            uploads.put(fid, got);
        }
        if (path.endsWith("up_blk") && block != null) {
            got.write(block);
        }
        if (got.size() >= size) {
            byte[] all = got.toByteArray();
            if (!fid.equalsIgnoreCase(md5(all))) {
                uploads.remove(fid);
                return new JSONObject().put("nsp_upcmd", "ERROR").put("nsp_fid", fid);
            }
            File f = new File(root, fid);
            Files.write(f.toPath(), all);
            completed.put(fid, f);
            uploads.remove(fid);
            return new JSONObject().put("nsp_upcmd", "UPSTAT").put("nsp_fid", fid).put("nsp_path", "/up/" + fid);
        }
        long last = Math.min(size, got.size() + 512 * 1024L) - 1;
        return new JSONObject().put("nsp_upcmd", "REQTBLK").put("nsp_fid", fid).put("nsp_range", got.size() + "-" + last);
    }

    private void download(HttpExchange ex, String cloudPath) throws IOException {
        File f = files.get(norm(URLDecoder.decode(cloudPath, "UTF-8")));
        if (f == null) {
            send(ex, 404, "");
            return;
        }
        long len = f.length();
        long first = 0;
        long last = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            ranges.add(range);
            String[] r = range.substring(6).split("-");
            first = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                last = Math.min(len - 1, Long.parseLong(r[1].trim()));
            }
            status = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + first + "-" + last + "/" + len);
        }
        byte[] data = new byte[(int) Math.max(0, last - first + 1)];
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        try {
            raf.seek(first);
            raf.readFully(data);
        } finally {
            raf.close();
        }
        // The JDK's server leaves the length out of a HEAD reply: it is given here, as a storage server does.
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        }
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        if (!head) {
            os.write(data);
        }
        os.close();
    }

    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> form) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("-*" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                form.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static List<String> strings(JSONArray a) throws Exception {
        List<String> l = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.getString(i));
        }
        return l;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }
}
