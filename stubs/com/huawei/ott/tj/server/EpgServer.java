package com.huawei.ott.tj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for the internet-video EDS/EPG server (the real one is the operator's and cannot be
 * had). It serves, on a loopback port, what the app asks for, from the catalogue data file
 * epg_catalogue.xml beside this class:
 * <ul>
 * <li>EDS: GET /EDS/jsp/AuthenticationURL?Action=Login&UserID=U answers 302 with a Location on this
 * server's EPG side.</li>
 * <li>OAuth: GET /EPG/oauth/v2/authorize?response_type=EncryToken&userid=U gives {"EncryToken"};
 * GET /EPG/oauth/v2/token?grant_type=EncryToken&UserID=U&authinfo=HEX gives
 * {"access_token","refresh_token"} only when HEX decrypts (DES/ECB/PKCS5, key = the user's password
 * bytes cut or '0'-filled to 8) with the catalogue password of a known user to
 * rand$EncryToken$U$imei$ip$mac$Reserved$OTT carrying the EncryToken last issued to U; otherwise 400
 * {"error","error_description"}. grant_type=refresh_token renews a token.</li>
 * <li>/EPG/interEpg/... (Authorization header = access token, else 401): category, video and series
 * entries, sub-categories, category contents, series episodes, search by name/credit/code within a
 * category tree, favourites per user (add 201, full list 499, delete 201 / 404, "all" clears),
 * play authorisation; lists are Atom feeds with openSearch paging (start-index from 1,
 * max-results).</li>
 * <li>Video URLs /vod/{cid}/index.m3u8 redirect (302) to an HLS master playlist
 * /hls/{cid}/master.m3u8 with three variants (BANDWIDTH 400000, 800000, 1500000), each a media
 * playlist of 10 s segments over the film's duration.</li>
 * </ul>
 * "{base}" in the catalogue stands for this server's own http://127.0.0.1:port.
 */
public class EpgServer {
    public static final String DEFAULT_CATALOGUE = "stubs/com/huawei/ott/tj/server/epg_catalogue.xml";
    public static final int FAVORITE_LIMIT = 20;
    private static final int[] BANDWIDTHS = {400000, 800000, 1500000};

    private final HttpServer http;
    private final String base;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> userStates = new HashMap<String, String>();
    /** cid -> category entry; parent cid -> child cids. */
    private final Map<String, Element> categories = new LinkedHashMap<String, Element>();
    private final Map<String, List<String>> children = new HashMap<String, List<String>>();
    /** cid -> video or series entry; category cid -> video cids; series cid -> episode cids. */
    private final Map<String, Element> videos = new LinkedHashMap<String, Element>();
    private final Map<String, List<String>> contents = new HashMap<String, List<String>>();
    private final Map<String, List<String>> episodes = new HashMap<String, List<String>>();
    private final Map<String, String> encryTokens = new HashMap<String, String>();
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    private final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private EpgServer(int port, File catalogue) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load(catalogue);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on a loopback port (0 picks a free one) with the given catalogue file. */
    public static EpgServer start(int port, File catalogue) throws Exception {
        return new EpgServer(port, catalogue);
    }

    public static EpgServer start(int port) throws Exception {
        return start(port, new File(DEFAULT_CATALOGUE));
    }

    /** "EDS:http://127.0.0.1:port", the form the app's ott_server_path.conf holds. */
    public String getEdsSetting() {
        return "EDS:" + base;
    }

    public String getBaseUrl() {
        return base;
    }

    /** Method, path and query of every request received, in order. */
    public List<String> getRequests() {
        return requests;
    }

    public synchronized Set<String> getFavorites(String user) {
        return new LinkedHashSet<String>(favoritesOf(user));
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        EpgServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082,
                new File(args.length > 1 ? args[1] : DEFAULT_CATALOGUE));
        System.out.println("EPG stand-in at " + server.getEdsSetting());
    }

    // ---------------------------------------------------------------- catalogue

    private void load(File file) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        NodeList users = doc.getElementsByTagName("user");
        for (int i = 0; i < users.getLength(); i++) {
            Element u = (Element) users.item(i);
            passwords.put(u.getAttribute("name"), u.getAttribute("password"));
            userStates.put(u.getAttribute("name"), u.getAttribute("state"));
        }
        NodeList cats = doc.getElementsByTagName("category");
        for (int i = 0; i < cats.getLength(); i++) {
            Element c = (Element) cats.item(i);
            String cid = c.getAttribute("cid");
            categories.put(cid, c);
            listOf(children, c.getAttribute("parent")).add(cid);
        }
        NodeList entries = doc.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element e = (Element) entries.item(i);
            String cid = text(e, "itv:cid");
            videos.put(cid, e);
            for (String cat : e.getAttribute("category").split(",")) {
                if (!cat.trim().isEmpty()) {
                    listOf(contents, cat.trim()).add(cid);
                }
            }
            if (!e.getAttribute("series").isEmpty()) {
                listOf(episodes, e.getAttribute("series")).add(cid);
            }
        }
    }

    private static List<String> listOf(Map<String, List<String>> map, String key) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(key, list);
        }
        return list;
    }

    private static String text(Element e, String tag) {
        NodeList list = e.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    // ---------------------------------------------------------------- dispatch

    private static final Pattern ITEM = Pattern.compile("/EPG/interEpg/(category|video|series)/([^/]+)/(entry|categories|contents|episodes)");
    private static final Pattern FAVORITE = Pattern.compile("/EPG/interEpg/favorite/([^,/]+),([^/]+)/entry");
    private static final Pattern HLS = Pattern.compile("/hls/([^/]+)/(master|(\\d+)/index)\\.m3u8");
    private static final Pattern VOD = Pattern.compile("/vod/([^/]+)/index\\.m3u8");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            String body = readBody(ex.getRequestBody());
            requests.add(method + " " + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            synchronized (this) {
                route(ex, method, path, q, body);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q, String body) throws Exception {
        if (path.equals("/EDS/jsp/AuthenticationURL")) {
            ex.getResponseHeaders().add("Location", base + "/EPG/jsp/AuthenticationURL?UserID=" + nz(q.get("UserID")));
            send(ex, 302, "text/plain", "");
            return;
        }
        if (path.equals("/EPG/oauth/v2/authorize")) {
            authorize(ex, q);
            return;
        }
        if (path.equals("/EPG/oauth/v2/token")) {
            token(ex, q);
            return;
        }
        Matcher m = VOD.matcher(path);
        if (m.matches() && videos.containsKey(m.group(1))) {
            ex.getResponseHeaders().add("Location", base + "/hls/" + m.group(1) + "/master.m3u8");
            send(ex, 302, "text/plain", "");
            return;
        }
        m = HLS.matcher(path);
        if (m.matches() && videos.containsKey(m.group(1))) {
            send(ex, 200, "application/vnd.apple.mpegurl", m.group(3) == null ? master() : media(m.group(1)));
            return;
        }
        if (!path.startsWith("/EPG/interEpg/")) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String user = accessTokens.get(nz(ex.getRequestHeaders().getFirst("Authorization")));
        if (user == null) {
            send(ex, 401, "text/plain", "Unauthorized");
            return;
        }
        if (path.equals("/EPG/interEpg/user/default/favorites")) {
            if ("POST".equals(method)) {
                addFavorite(ex, user, new JSONObject(body).optString("cid"));
            } else {
                sendFeed(ex, "favorites", new ArrayList<String>(favoritesOf(user)), q, false);
            }
            return;
        }
        if (path.equals("/EPG/interEpg/user/default/authorize")) {
            String cid = new JSONObject(body).optString("cid");
            JSONObject json = new JSONObject();
            boolean known = videos.containsKey(cid);
            json.put("returncode", known ? "0" : "117440517");
            json.put("description", known ? "success" : "unknown content");
            json.put("productlist", "{}");
            send(ex, 200, "application/json", json.toString());
            return;
        }
        if (path.equals("/EPG/interEpg/feeds/search/contents")) {
            sendFeed(ex, "search", search(q), q, false);
            return;
        }
        m = FAVORITE.matcher(path);
        if (m.matches() && "DELETE".equals(method)) {
            if (!m.group(1).equals(user)) {
                send(ex, 401, "text/plain", "Unauthorized");
            } else if ("all".equals(m.group(2))) {
                favoritesOf(user).clear();
                send(ex, 201, "text/plain", "");
            } else {
                send(ex, favoritesOf(user).remove(m.group(2)) ? 201 : 404, "text/plain", "");
            }
            return;
        }
        m = ITEM.matcher(path);
        if (!m.matches()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String kind = m.group(1), cid = m.group(2), what = m.group(3);
        if ("category".equals(kind) && categories.containsKey(cid)) {
            if ("entry".equals(what)) {
                sendXml(ex, categoryEntry(newDoc(), cid));
            } else if ("categories".equals(what)) {
                sendFeed(ex, "category-" + cid, children.containsKey(cid) ? children.get(cid) : new ArrayList<String>(), q, true);
            } else if ("contents".equals(what)) {
                sendFeed(ex, "contents-" + cid, contents.containsKey(cid) ? contents.get(cid) : new ArrayList<String>(), q, false);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } else if (!"category".equals(kind) && videos.containsKey(cid)) {
            if ("entry".equals(what)) {
                sendXml(ex, videoEntry(newDoc(), cid));
            } else if ("episodes".equals(what) && "series".equals(kind)) {
                sendFeed(ex, "episodes-" + cid, episodes.containsKey(cid) ? episodes.get(cid) : new ArrayList<String>(), q, false);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    // ---------------------------------------------------------------- OAuth

    private void authorize(HttpExchange ex, Map<String, String> q) throws Exception {
        String user = nz(q.get("userid"));
        if (!"EncryToken".equals(q.get("response_type")) || user.isEmpty()) {
            sendError(ex, "invalid_request", "response_type=EncryToken and userid are required");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        encryTokens.put(user, token);
        send(ex, 200, "application/json", new JSONObject().put("EncryToken", token).toString());
    }

    private void token(HttpExchange ex, Map<String, String> q) throws Exception {
        String grant = nz(q.get("grant_type"));
        if ("refresh_token".equals(grant)) {
            String user = refreshTokens.remove(nz(q.get("refresh_token")));
            if (user == null) {
                sendError(ex, "invalid_grant", "unknown refresh token");
            } else {
                issueTokens(ex, user);
            }
            return;
        }
        if (!"EncryToken".equals(grant)) {
            sendError(ex, "unsupported_grant_type", grant);
            return;
        }
        String user = nz(q.get("UserID"));
        String password = passwords.get(user);
        if (password == null) {
            sendError(ex, "user_notexist", "no such user: " + user);
            return;
        }
        String issued = encryTokens.remove(user);
        String[] fields = decrypt(password, nz(q.get("authinfo")));
        if (fields == null || fields.length != 8 || !"OTT".equals(fields[7])) {
            sendError(ex, "invalid_password", "authinfo does not decrypt with the user's password");
            return;
        }
        if (issued == null || !issued.equals(fields[1]) || !user.equals(fields[2])) {
            sendError(ex, "invalid_grant", "EncryToken or user does not match");
            return;
        }
        String state = userStates.get(user);
        if (state != null && !state.isEmpty()) {
            sendError(ex, "userstate_" + state, "user state " + state);
            return;
        }
        issueTokens(ex, user);
    }

    private void issueTokens(HttpExchange ex, String user) throws Exception {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        send(ex, 200, "application/json",
                new JSONObject().put("access_token", access).put("refresh_token", refresh).put("expires_in", 3600).toString());
    }

    private void sendError(HttpExchange ex, String tag, String description) throws Exception {
        send(ex, 400, "application/json", new JSONObject().put("error", tag).put("error_description", description).toString());
    }

    /** The '$' fields of the authinfo, or null when it is not hex or does not decrypt. */
    private static String[] decrypt(String password, String hex) {
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) (hi * 16 + lo);
        }
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[8];
        for (int i = 0; i < 8; i++) {
            key[i] = i < pw.length ? pw[i] : (byte) '0';
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8).split("\\$", -1);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- favourites, search

    private Set<String> favoritesOf(String user) {
        Set<String> set = favorites.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            favorites.put(user, set);
        }
        return set;
    }

    private void addFavorite(HttpExchange ex, String user, String cid) throws Exception {
        Set<String> set = favoritesOf(user);
        if (!videos.containsKey(cid)) {
            send(ex, 404, "text/plain", "no such content");
        } else if (!set.contains(cid) && set.size() >= FAVORITE_LIMIT) {
            send(ex, 499, "text/plain", "favourite list full");
        } else {
            set.add(cid);
            send(ex, 201, "text/plain", "");
        }
    }

    /** Videos (not episodes) whose title or credits hold search_name/credit, or whose cid is search_code, within the categorys tree. */
    private List<String> search(Map<String, String> q) {
        String name = nz(q.get("search_name")).toLowerCase(Locale.ROOT);
        String credit = nz(q.get("credit")).toLowerCase(Locale.ROOT);
        String code = nz(q.get("search_code"));
        Set<String> within = null;
        if (!nz(q.get("categorys")).isEmpty()) {
            within = new LinkedHashSet<String>();
            for (String root : q.get("categorys").split(",")) {
                collect(root.trim(), within);
            }
        }
        List<String> found = new ArrayList<String>();
        for (Map.Entry<String, Element> e : videos.entrySet()) {
            Element entry = e.getValue();
            if (!entry.getAttribute("series").isEmpty()) {
                continue;
            }
            if (within != null && !inAny(entry.getAttribute("category"), within)) {
                continue;
            }
            boolean hit = !code.isEmpty() && code.equals(e.getKey());
            if (!name.isEmpty() && text(entry, "media:title").toLowerCase(Locale.ROOT).contains(name)) {
                hit = true;
            }
            if (!credit.isEmpty()) {
                NodeList credits = entry.getElementsByTagName("media:credit");
                for (int i = 0; i < credits.getLength(); i++) {
                    if (credits.item(i).getTextContent().toLowerCase(Locale.ROOT).contains(credit)) {
                        hit = true;
                    }
                }
            }
            if (hit) {
                found.add(e.getKey());
            }
        }
        return found;
    }

    private void collect(String cid, Set<String> into) {
        if (into.add(cid) && children.containsKey(cid)) {
            for (String child : children.get(cid)) {
                collect(child, into);
            }
        }
    }

    private static boolean inAny(String cats, Set<String> within) {
        for (String c : cats.split(",")) {
            if (within.contains(c.trim())) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- Atom output

    private static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:openSearch=\"http://a9.com/-/spec/opensearch/1.1/\" xmlns:itv=\"urn:itv:epg\"";

    private static Document newDoc() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    private Element categoryEntry(Document doc, String cid) {
        Element c = categories.get(cid);
        Element entry = doc.createElement("entry");
        add(doc, entry, "id", "category-" + cid);
        Element group = add(doc, entry, "media:group", null);
        add(doc, group, "media:title", c.getAttribute("title"));
        add(doc, group, "media:description", c.getAttribute("description"));
        add(doc, group, "itv:cid", cid);
        return entry;
    }

    private Element videoEntry(Document doc, String cid) {
        Element entry = (Element) doc.importNode(videos.get(cid), true);
        entry.removeAttribute("category");
        entry.removeAttribute("series");
        NodeList contentsList = entry.getElementsByTagName("media:content");
        for (int i = 0; i < contentsList.getLength(); i++) {
            Element c = (Element) contentsList.item(i);
            c.setAttribute("url", c.getAttribute("url").replace("{base}", base));
        }
        return entry;
    }

    private static Element add(Document doc, Element parent, String tag, String text) {
        Element e = doc.createElement(tag);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    private void sendFeed(HttpExchange ex, String id, List<String> cids, Map<String, String> q, boolean ofCategories) throws Exception {
        int start = Math.max(1, parse(q.get("start-index"), 1));
        int max = Math.max(1, parse(q.get("max-results"), 10));
        Document doc = newDoc();
        Element feed = doc.createElement("feed");
        doc.appendChild(feed);
        add(doc, feed, "id", id);
        add(doc, feed, "title", id);
        String self = base + ex.getRequestURI().getPath();
        link(doc, feed, "self", self + "?start-index=" + start + "&max-results=" + max);
        if (start > 1) {
            link(doc, feed, "prev", self + "?start-index=" + Math.max(1, start - max) + "&max-results=" + max);
        }
        if (start - 1 + max < cids.size()) {
            link(doc, feed, "next", self + "?start-index=" + (start + max) + "&max-results=" + max);
        }
        add(doc, feed, "openSearch:totalResults", String.valueOf(cids.size()));
        add(doc, feed, "openSearch:startIndex", String.valueOf(start));
        add(doc, feed, "openSearch:itemsPerPage", String.valueOf(max));
        for (int i = start - 1; i < cids.size() && i < start - 1 + max; i++) {
            feed.appendChild(ofCategories ? categoryEntry(doc, cids.get(i)) : videoEntry(doc, cids.get(i)));
        }
        sendXml(ex, feed);
    }

    private static void link(Document doc, Element feed, String rel, String href) {
        Element l = add(doc, feed, "link", null);
        l.setAttribute("rel", rel);
        l.setAttribute("href", href);
    }

    private void sendXml(HttpExchange ex, Element root) throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        write(root, sb, true);
        send(ex, 200, "application/atom+xml; charset=UTF-8", sb.toString());
    }

    /** Writes an element as XML text; the root gets the Atom, media, openSearch and itv namespaces. */
    private static void write(Node node, StringBuilder sb, boolean root) {
        if (node.getNodeType() == Node.TEXT_NODE) {
            sb.append(escape(node.getNodeValue()));
            return;
        }
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        Element e = (Element) node;
        sb.append('<').append(e.getTagName());
        if (root) {
            sb.append(NS);
        }
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            sb.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue())).append('"');
        }
        sb.append('>');
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
            write(child, sb, false);
        }
        sb.append("</").append(e.getTagName()).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- HLS

    private static String master() {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (int bw : BANDWIDTHS) {
            sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(bw).append('\n').append(bw).append("/index.m3u8\n");
        }
        return sb.toString();
    }

    private String media(String cid) {
        int duration = 0;
        NodeList list = videos.get(cid).getElementsByTagName("media:content");
        for (int i = 0; i < list.getLength(); i++) {
            duration = Math.max(duration, parse(((Element) list.item(i)).getAttribute("duration"), 0));
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int s = 0, n = 0; s < Math.max(duration, 10); s += 10, n++) {
            sb.append("#EXTINF:").append(Math.min(10, Math.max(duration, 10) - s)).append(".0,\nseg").append(n).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    // ---------------------------------------------------------------- plumbing

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
        ex.close();
    }
}
